/*
 * Shows a sketch-style version of a gallery image and lets the user adjust it, swap in another
 * image and export the result. init loads the bitmap named in the intent, puts a QuickArtView in
 * the container and sets SketchApi's callback, which shows each finished sketch and turns back on
 * the controls that showProcessing turned off. Releasing the seek bar and picking an album image
 * both call showProcessing and then sketch again with the current progress. Export goes through
 * the VIP or ad choice in onClick or the result codes in onActivityResult, and ends in save, which
 * writes sketchApi.resultBitmap and opens ShareActivity.
 */
package com.sysalor.quickart.ui.activity.quickart

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.ToastUtil
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.extensions.requestPermission
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.postGoneDelayed
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.ShareActivity
import com.sysalor.quickart.util.GalleryBitmapHelper
import com.sysalor.quickart.util.GalleryImageLoader
import com.sysalor.quickart.viewmodels.quickart.QuickArtViewModel
import com.sysalor.quickartlib.SketchApi
import com.sysalor.quickartlib.SketchHolder
import com.sysalor.quickartlib.view.quickart.QuickArtView
import kotlinx.android.synthetic.main.activity_quick_art_sketch.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuickArtSketchActivity : BaseQuickArtActivity(), View.OnClickListener {

    /**
     * 相册Activity请求码
     */
    private val requestCodeAlbum: Int = 1003

    /**
     * 导出时的请求码
     */
    private val requestCodeExport: Int = 104

    /**
     * 保存时的请求码
     */
    private val requestCodeSave: Int = 1002

    /**
     * 当前图片
     */
    private lateinit var galleryImage: GalleryImage

    /**
     * Bitmap loaded from galleryImage; if init finds it null or not useful, the activity finishes
     * before any view is built.
     */
    private var sourceBitmap: Bitmap? = null

    /**
     * 显示View
     */
    private lateinit var quickView: QuickArtView

    //loading cartoon 默认是 2s
    private var loadingDelay = 2000L

    /**
     * Holds the source bitmap and reports each sketch through callback; save reads its
     * resultBitmap.
     */
    private val sketchApi = SketchApi()

    /**
     * Supplies the sample images that the album picker shows.
     */
    private val viewModel: QuickArtViewModel by viewModels()

    override fun setupContentView() {
        setContentView(R.layout.activity_quick_art_sketch)
    }

    override fun enableShots(): Boolean {
        return false
    }

    override fun init() {
        // Falls back to an empty GalleryImage when the extra is missing; the loaded bitmap is
        // checked just below.
        galleryImage = intent.getParcelableExtra("image_bean") ?: GalleryImage()
        iv_back.setOnClickListener(this)
        export.setOnClickListener(this)
        iv_photo_album.setOnClickListener(this)
        cl_loading.setBackgroundColor(ContextCompat.getColor(context, R.color.processing_background))

        sourceBitmap = GalleryBitmapHelper.loadBitmap(galleryImage)

        // Finishing here means quickView is never created, so the non-null assert below is reached
        // only with a usable bitmap.
        if (!BitmapUtil.isUseful(sourceBitmap)) {
            finish()
            return
        }

        quickView = QuickArtView(context, sourceBitmap!!)

        // Both -1 values are MATCH_PARENT, so the view fills the container.
        fl_container.addView(quickView, -1, -1)
        // Lets the view follow the activity lifecycle; the album path removes this observer before
        // replacing the view.
        lifecycle.addObserver(quickView)
        quickView.setOriginTextView(this, tv_original)

        sketchApi.setSourceBitmap(sourceBitmap)
        // Seek bar and labels come back at once, but back, export and album stay disabled until
        // the processing layout is hidden after loadingDelay. After that delay, loadingDelay drops
        // to 500, so a rerun from the slider hides the layout sooner than the first run (2000 ms).
        sketchApi.callback = { qresultBitmap ->
            quickView.setBitmap(qresultBitmap)
            layout_processing.postGoneDelayed({ view ->
                dismissExitDialog()
                iv_back.isEnabled = true
                export.isEnabled = true
                iv_photo_album.isEnabled = true
                view.visibility = View.GONE
                loadingDelay = 500
                layout_processing.setBackgroundColor(
                    ContextCompat.getColor(view.context, R.color.processing_background)
                )
            }, loadingDelay)
            seek_bar.isEnabled = true
            tv_adjustment.visibility = View.VISIBLE
            seek_bar.visibility = View.VISIBLE
        }

        // Controls are turned off before the first sketch and come back only through the callback.
        showProcessing()
        sketchApi.sketch(seek_bar.getProgress().toInt())
        seek_bar.setOnSeekBarChangeListener(object :
            GreatSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean
            ) {
                // Back stays off while dragging; it is turned on again only by the callback after
                // the sketch that the release starts.
                iv_back.isEnabled = false
            }

            override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
            }

            // Sketching runs once, on release, not on every progress change.
            override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
                seekBar?.let { s ->
                    val index = s.getProgress()
                    showProcessing()
                    sketchApi.sketch(index.toInt())
                }
            }
        })

        loadBannerAd(fl_ad_content, "Main_interface_banner")
        previewAd()
    }

    /**
     * Counterpart of the callback: the callback undoes every change made here, after its delay.
     */
    private fun showProcessing() {
        layout_processing.visibility = View.VISIBLE
        seek_bar.isEnabled = false
        iv_back.isEnabled = false
        export.isEnabled = false
        iv_photo_album.isEnabled = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored for every request code.
        if (resultCode == Activity.RESULT_OK) {
            // A save request only saves for VIP users; the export request gives non-VIP users a
            // rewarded ad instead.
            if (requestCode == requestCodeSave) {
                if (App.getApp().isVip) {
                    save()
                }
            } else if (requestCode == requestCodeExport) {
                if (App.getApp().isVip) {
                    save()
                } else {
                    launchRewardedAd(
                        buildRewardedAdInfo(10039),
                        RewardedAdResultCallback(this),
                    )
                }
            } else if (requestCode == requestCodeAlbum) {
                data?.let {
                    // A new image gets the long 2000 ms loading screen again, on the dark
                    // background, as on first entry.
                    loadingDelay = 2000
                    layout_processing.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.dark_background_color)
                    )
                    galleryImage =
                        it.getParcelableExtra("sysalor.gallery.image")
                    sourceBitmap = GalleryBitmapHelper.loadBitmap(galleryImage)
                    // If the picked image fails to load, the current view and sketch stay as they
                    // are.
                    sourceBitmap?.let { bitmap ->
                        showProcessing()
                        // The old view is cleared and detached from the lifecycle before it is
                        // replaced, so only one view observes the lifecycle.
                        quickView.clear()
                        lifecycle.removeObserver(quickView)
                        quickView = QuickArtView(this, bitmap)
                        fl_container.removeAllViews()
                        fl_container.addView(quickView)
                        lifecycle.addObserver(quickView)
                        quickView.setOriginTextView(this, tv_original)
                        // The unprocessed image is shown until the sketch callback replaces it.
                        quickView.setBitmap(bitmap)
                        sketchApi.setSourceBitmap(bitmap)
                        // Reuses the slider's current value, so the new image gets the same
                        // strength.
                        sketchApi.sketch(seek_bar.getProgress().toInt())
                    }
                }
            }
        }
    }

    /**
     * Back goes through the exit dialog instead of closing at once.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                showExitDialog()
            }
            R.id.export -> {
                // A second tap within 1000 ms of the last one is ignored.
                if (ClickUtil.isFastDoubleClick(R.id.export, 1000L)) {
                    return
                }
                analysis(
                    R.string.anal_sketch_effects,
                    R.string.anal_edit_photo,
                    R.string.anal_export_click
                )
                // VIP users save directly. Otherwise getVipSwitchType receives four handlers: save
                // at once, VIP page then save on success, rewarded ad, or VIP page with the ad as
                // fallback when declined.
                if (App.getApp().isVip) {
                    save()
                } else {
                    // 根据VIP开关类型决定导出方式
                    AdServiceWrap.getFunVipConfig().sumiao.getVipSwitchType(
                        {
                            save()
                        },
                        {
                            toVip(10039) { flag ->
                                if (flag) {
                                    save()
                                }
                            }
                        },
                        {
                            launchRewardedAd(
                                buildRewardedAdInfo(10039),
                                RewardedAdResultCallback(this),
                            )
                        },
                        {
                            toVip(10039) { flag ->
                                if (flag) {
                                    save()
                                } else {
                                    launchRewardedAd(
                                        buildRewardedAdInfo(10039),
                                        RewardedAdResultCallback(this),
                                    )
                                }
                            }
                        }
                    )
                }
            }

            R.id.iv_photo_album -> {
                // Taps within 2000 ms are ignored, since building the picker loads images.
                if (ClickUtil.isFastDoubleClick(R.id.iv_photo_album, 2000L)) {
                    return
                }
                // The sample list is fetched inside the coroutine. The picker returns through
                // onActivityResult with requestCodeAlbum.
                launch {
                    val util = GalleryImageLoader()
                    util.init()
                    util.setList(viewModel.getSimpleImageById(1))
                    util.circle(10039)
                    util.hideGif()
                    util.showCamera(this@QuickArtSketchActivity, requestCodeAlbum)
                }
            }

            else -> {
            }
        }
    }

    /**
     * Clears the banner container and the holder's items when the page closes.
     */
    override fun onDestroy() {
        super.onDestroy()
        fl_ad_content?.removeAllViews()
        sketchHolder?.items?.clear()
    }

    override fun pageName(): Int {
        return R.string.page_quick_art_sketch_edit
    }

    /**
     * Wraps sketchApi; in this class it is touched only in onDestroy.
     */
    private var sketchHolder: SketchHolder<Bitmap>? = SketchHolder(sketchApi)

    fun save() {
        // 申请存储权限后导出结果
        requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", {
            cl_loading.visibility = View.VISIBLE
            // Saving runs in GlobalScope, off the main thread, so it is not tied to the activity's
            // own scope.
            GlobalScope.launch {
                sketchApi.resultBitmap?.let { bitmap ->
                    val imageUri = GalleryBitmapHelper.saveBitmap(context, bitmap)
                    // UI changes go back to the main thread; a null uri means the save failed and
                    // shows a toast instead of opening ShareActivity.
                    withContext(Dispatchers.Main) {
                        cl_loading.visibility = View.GONE
                        imageUri?.let { uri ->
                            ShareActivity.startActivity(this@QuickArtSketchActivity, 10039, uri)
                        } ?: ToastUtil.longCenter(com.sysalor.common.R.string.save_fail)
                    }
                }
            }
        }, {}, {})
    }
}
