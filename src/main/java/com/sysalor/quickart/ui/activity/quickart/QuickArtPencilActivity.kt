/*
 * Runs the pencil-sketch editing screen: it loads the picture passed in the intent, shows it in a
 * QuickArtView and hands it to PencilApi, whose callback puts each processed bitmap back into the
 * view. While PencilApi works, showProcessingState disables the buttons and slider and shows the
 * processing layer, and unlockControls undoes this after delayMillis. Picking another picture goes
 * through GalleryActivity and onActivityResult, which rebuilds the view around the new bitmap.
 * Export is gated by VIP status, a remote switch or a rewarded ad before save writes PencilApi's
 * result and opens ShareActivity.
 */
package com.sysalor.quickart.ui.activity.quickart

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isGone

import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.ToastUtil
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.extensions.requestPermission
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.postGoneDelayed
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.GalleryActivity
import com.sysalor.quickart.ui.activity.ShareActivity
import com.sysalor.quickart.util.GalleryBitmapHelper
import com.sysalor.quickart.viewmodels.quickart.QuickArtViewModel
import com.sysalor.quickartlib.PencilApi
import com.sysalor.quickartlib.view.quickart.QuickArtView

import kotlinx.android.synthetic.main.activity_quick_art_sketch.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuickArtPencilActivity : BaseQuickArtActivity(), View.OnClickListener {

    /**
     * Bitmap loaded from galleryImage; it is replaced, possibly with null, when a new picture is
     * picked.
     */
    private var sourceBitmap: Bitmap? = null
    /**
     * Created in init and recreated for each picture returned from the gallery.
     */
    private lateinit var quickView: QuickArtView
    private lateinit var galleryImage: GalleryImage

    /**
     * Request codes that onActivityResult uses to tell which started screen returned.
     */
    private val galleryRequestCode = 1003
    private val saveRequestCode = 1002
    private val vipRequestCode = 1004

    /**
     * Holds the source and processed bitmaps; its callback drives the UI unlock, and onDestroy
     * recycles both bitmaps.
     */
    private var pencilApi = PencilApi()

    /**
     * Reset to 2000 for each new gallery picture and dropped to 500 after the first unlock, so
     * later slider changes unlock sooner.
     */
    private var delayMillis = 2000L//进入页面的时候，首次展示进度条2000ms

    private val viewModelDelegate by viewModels<QuickArtViewModel>()

    override fun setupContentView() {
        setContentView(R.layout.activity_quick_art_sketch)
    }

    override fun pageName(): Int = R.string.page_quick_art_pencil_edit

    override fun enableShots(): Boolean = false

    override fun init() {
        // The non-null assertion throws if the launching intent has no image_bean extra, so
        // callers must always supply it.
        galleryImage = intent.getParcelableExtra("image_bean")!!

        showProcessingState()

        iv_back.setOnClickListener(this)
        export.setOnClickListener(this)
        iv_photo_album.setOnClickListener(this)

        cl_loading.setBackgroundColor(ContextCompat.getColor(context, R.color.processing_background))

        sourceBitmap = GalleryBitmapHelper.loadBitmap(galleryImage)

        // sourceBitmap!! throws here if GalleryBitmapHelper could not load the image.
        quickView = QuickArtView(context, sourceBitmap!!)
        fl_container.addView(quickView)
        // The gallery path removes this observer again before it replaces the view.
        lifecycle.addObserver(quickView)
        quickView.setOriginTextView(this, tv_original)

        pencilApi.setSourceBitmap(sourceBitmap)
        // Invoked with each processed result: the view is updated, controls are unlocked, and the
        // slider and its label are shown.
        pencilApi.callback = { resultBitmap ->
            quickView.setBitmap(resultBitmap)
            unlockControls()
            seek_bar?.let { it.isGone = false }
            tv_adjustment?.let { it.isGone = false }
        }
        // Starts at intensity 50, the same value the slider is set to below.
        pencilApi.setEffectIntensity(50)

        seek_bar.setOnSeekBarChangeListener(
            object : GreatSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: GreatSeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Only back is disabled while dragging; the full lock waits until the finger
                    // lifts.
                    iv_back.isEnabled = false
                }

                override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {

                }

                // Processing runs once per drag, on release: releasing at 73 locks the UI and
                // calls setEffectIntensity(73), and the callback later unlocks it. Any fraction in
                // the progress is dropped, so 73.6 becomes 73.
                override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
                    seekBar?.apply {
                        val progress: Float = getProgress().toFloat()

                        showProcessingState()

                        pencilApi.setEffectIntensity(progress.toInt())
                    }
                }
            })

        seek_bar.setProgress(50f)

        loadBannerAd(fl_ad_content, "Main_interface_banner")
        previewAd()
    }

    /**
     * Locks every control and shows the processing layer; each call has to be followed by a
     * PencilApi callback or a direct unlockControls call, or the screen stays locked.
     */
    private fun showProcessingState() {
        iv_back.isEnabled = false
        export.isEnabled = false
        iv_photo_album.isEnabled = false
        layout_processing.visibility = View.VISIBLE
        seek_bar.isEnabled = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled results are ignored in all three branches.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == saveRequestCode) {
                if (App.getApp().isVip) {
                    save()
                }
            } else if (requestCode == vipRequestCode) {
                if (App.getApp().isVip) {
                    save()
                } else {
                    // A non-VIP return from the VIP screen falls back to a rewarded ad.
                    launchRewardedAd(
                        buildRewardedAdInfo(10034),
                        RewardedAdResultCallback(this)
                    )
                }
            } else if (requestCode == galleryRequestCode) {
                data?.let {
                    // A new picture gets the long first-load delay and a dark processing
                    // background; unlockControls restores the usual background when the layer
                    // hides.
                    delayMillis = 2000L

                    layout_processing.setBackgroundColor(
                        ContextCompat.getColor(context, R.color.dark_background_color)
                    )

                    showProcessingState()

                    val imageUri = it.getParcelableExtra<GalleryImage>("sysalor.gallery.image")

                    galleryImage = imageUri!!

                    val bitmap = GalleryBitmapHelper.loadBitmap(galleryImage)
                    sourceBitmap = bitmap

                    // The old view is cleared and detached from the lifecycle before the
                    // replacement is added, so the container and observer list each hold only the
                    // new view. If loading returned null, controls are still unlocked and the
                    // previous view stays in place.
                    bitmap?.let { b ->
                        quickView.clear()
                        lifecycle.removeObserver(quickView)
                        quickView = QuickArtView(this, b)
                        fl_container.removeAllViews()
                        fl_container.addView(quickView)
                        lifecycle.addObserver(quickView)
                        quickView.setOriginTextView(this, tv_original)
                        pencilApi.setSourceBitmap(b)
                        // Intensity goes back to 50 for the new picture.
                        pencilApi.setEffectIntensity(50)
                        unlockControls()
                    } ?: unlockControls()
                }
            }
        }
    }

    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                showExitDialog()
            }

            R.id.export -> {
                // Taps within 1000 ms of the previous export tap are dropped.
                if (ClickUtil.isFastDoubleClick(R.id.export, 1000)) {
                    return
                }
                analysis(
                    R.string.anal_pencil_effect,
                    R.string.anal_edit_photo,
                    R.string.anal_export_click)
                if (App.getApp().isVip) {
                    save()
                    return
                }

                // The four lambdas are, in order: save at once; open the VIP page and save when
                // its callback reports true; launch a rewarded ad; open the VIP page and fall back
                // to a rewarded ad when its callback reports false.
                AdServiceWrap.getFunVipConfig().qianbihua.getVipSwitchType(
                    {
                        save()
                    },
                    {
                        toVip(10034) {
                            if (it){
                                save()
                            }
                        }
                    },
                    {
                        launchRewardedAd(
                            buildRewardedAdInfo(10034),
                            RewardedAdResultCallback(this)
                        )
                    },
                    {
                        toVip(10034) {
                            if (it){
                                save()
                            }else{
                                launchRewardedAd(
                                    buildRewardedAdInfo(10034),
                                    RewardedAdResultCallback(this)
                                )
                            }
                        }
                    }
                )
            }
            R.id.iv_photo_album -> {
                if (ClickUtil.isFastDoubleClick(R.id.iv_photo_album, 2000)) {
                    return
                }
                // Loads sample images in a coroutine, then opens GalleryActivity with them added
                // at the top; the chosen image comes back through the galleryRequestCode branch of
                // onActivityResult.
                launch {
                    val imageBeanList = viewModelDelegate.getSimpleImageById(2)
                    val galleryIntent = Intent()
                    val bundle = Bundle()
                    bundle.putBoolean("sysalor.gallery.showSample", true)
                    bundle.putParcelableArrayList("sysalor.gallery.customAddDataToTheTop", imageBeanList)
                    galleryIntent.putExtra("intent_click_position", 10034)
                    bundle.putBoolean("sysalor.gallery.showCameraAndAlbum", true)
                    galleryIntent.setClass(this@QuickArtPencilActivity, GalleryActivity::class.java)
                    galleryIntent.putExtras(bundle)
                    startActivityForResult(galleryIntent, galleryRequestCode)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        fl_ad_content?.removeAllViews()
        // Both bitmaps held by pencilApi are recycled here, after which they must not be drawn.
        pencilApi.sourceBitmap?.recycle()
        pencilApi.resultBitmap?.recycle()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * The buttons are re-enabled only after delayMillis, when the processing layer hides, while
     * the slider is re-enabled at once. The first unlock waits 2000 ms, later ones 500 ms until a
     * new picture resets the delay.
     */
    private fun unlockControls() {
        layout_processing.postGoneDelayed({
            dismissExitDialog()
            it.visibility = View.GONE
            delayMillis = 500L
            iv_back.isEnabled = true
            export.isEnabled = true
            iv_photo_album.isEnabled = true
            layout_processing.setBackgroundColor(
                ContextCompat.getColor(it.context, R.color.processing_background)
            )
        }, delayMillis)
        seek_bar.isEnabled = true
    }

    /**
     * Once write permission is granted, shows the loading layer and saves pencilApi's current
     * result off the main thread. It then returns to the main thread to hide the layer and open
     * ShareActivity with the saved image, or shows a failure toast when saving returned null. The
     * two remaining permission callbacks are empty.
     */
    fun save() {
        requestPermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            {
                cl_loading.visibility = View.VISIBLE
                //保存到本地
                GlobalScope.launch {
                    val resultBitmap = pencilApi.resultBitmap
                    resultBitmap?.let {
                        val imageUri = GalleryBitmapHelper.saveBitmap(context, it)
                        withContext(Dispatchers.Main) {
                            cl_loading.visibility = View.GONE
                            imageUri?.let { uri ->
                                ShareActivity.startActivity(this@QuickArtPencilActivity, 10034, uri)
                            } ?: ToastUtil.longCenter(com.sysalor.common.R.string.save_fail)
                        }
                    }
                }
            },
            {},
            {}
        )
    }
}
