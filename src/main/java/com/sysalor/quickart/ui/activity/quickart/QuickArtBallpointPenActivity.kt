/*
 * Loads a picked gallery image, renders it as a ballpoint-pen drawing through BallpointRenderer,
 * and shows the result in a QuickArtView inside fl_content. The user can change pen colour, paper
 * texture and pen size, and each change is applied to the shared renderer and pushed to the view
 * as a new bitmap. Paper changes arrive through BallpointPenViewModel's LiveData as a pair of
 * paper bitmap and unlock mode, and the mode decides how export proceeds. On export, VIP users
 * save at once; otherwise mode 1 shows a rewarded ad, mode 2 shows a payment dialog, and any other
 * mode saves directly. Picking a new image through the gallery (request 777) clears the menu
 * selections, restores the default paper and pen size, and rebuilds the canvas with renderCanvas.
 */
package com.sysalor.quickart.ui.activity.quickart

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.ToastUtil
import com.sysalor.common.analytics.applyMaterialAnalytics
import com.sysalor.common.analytics.clearMaterialAnalRecord
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.extensions.isEnabled
import com.sysalor.common.extensions.postGoneDelayed
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.uriIsExists
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.material.util.MaterialCategory
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickart.ui.activity.GalleryActivity
import com.sysalor.quickart.ui.activity.ShareActivity
import com.sysalor.quickart.ui.fragment.quickart.bollpointpen.ColorPickerFragment
import com.sysalor.quickart.ui.fragment.quickart.bollpointpen.PaperListFragment
import com.sysalor.quickart.util.GalleryBitmapHelper
import com.sysalor.quickart.viewmodels.quickart.BallpointPenViewModel
import com.sysalor.quickart.viewmodels.quickart.QuickArtViewModel
import com.sysalor.quickartlib.ballpoint.BallpointRenderer
import com.sysalor.quickartlib.view.quickart.QuickArtView
import kotlinx.android.synthetic.main.activity_quick_art_ballpoint_pen.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Acts as the click listener for five views: back, album, export, colour and paper.
 */
class QuickArtBallpointPenActivity : BaseQuickArtActivity(), View.OnClickListener {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    private var galleryImage: GalleryImage? = null
    /**
     * Source image for rendering, loaded from galleryImage; renderCanvas builds both the renderer
     * and the view from it, and onDestroy recycles it.
     */
    private var bitmap: Bitmap? = null

    private var quickArtView: QuickArtView? = null

    private var colorPickerFragment: ColorPickerFragment? = null
    private var paperListFragment: PaperListFragment? = null

    /**
     * Rebuilt on each renderCanvas call; the paper, colour and size callbacks check it for null,
     * so they do nothing until it exists.
     */
    private var ballpointRenderer: BallpointRenderer? = null

    //解锁的方式，0:不用解锁，1广告解锁，2vip解锁
    private var unlockMode = DEFAULT_INDEX

    /**
     * Request code checked in onActivityResult; a result of RESULT_OK with this code saves only if
     * the user is now VIP.
     */
    private val payRequestCode = 1003

    /**
     * Floor of the pen size; seek-bar progress 0 maps to exactly this value.
     */
    private val minPenSize = 10
    private val paperViewModel by viewModels<BallpointPenViewModel>()
    private val quickArtViewModel by viewModels<QuickArtViewModel>()

    /**
     * Milliseconds before the processing overlay hides after a render; 2000 for the first render,
     * then set to 500 by the delayed callback.
     */
    private var unlockDelay = 2000L

    /**
     * Set from seek-bar progress and divided by 80 to give the scale passed to generatePaintJob.
     */
    private var penSize = 25

    override fun setupContentView() {
        setContentView(R.layout.activity_quick_art_ballpoint_pen)
    }

    override fun enableShots(): Boolean {
        return false
    }

    override fun init() {
        cl_loading.setBackgroundColor(ContextCompat.getColor(context, R.color.processing_background))
        layout_processing.setBackgroundColor(ContextCompat.getColor(context, R.color.dark_background_color))

        showLoading()
        // If the extra is missing or the bitmap cannot be loaded, the activity finishes before any
        // observer, fragment or listener is set up.
        galleryImage = intent.getParcelableExtra("image_bean")
        galleryImage?.let {
            bitmap = GalleryBitmapHelper.loadBitmap(it)
        }

        if (!BitmapUtil.isUseful(bitmap)) {
            finish()
            return
        }

        // The pair holds the paper bitmap and its unlock mode; the mode is kept for export, the
        // paper is set on the renderer's filter, the GL image is saved again and shown, and the
        // paper is also loaded as a thumbnail into iv_paper.
        paperViewModel.paperLiveData.observe(this, {
            unlockMode = it.second
            ballpointRenderer?.let { renderer ->
                renderer.filter.setPaper(it.first)
                val paintBitmap = renderer.glImage.save()
                quickArtView?.replaceBitmap(paintBitmap)
            }

            Glide.with(context).load(it.first).centerCrop().into(iv_paper)
        })

        // The default paper carries mode 0, so export saves without unlocking until a different
        // paper is chosen.
        paperViewModel.paperLiveData.value = Pair(
            BitmapUtil.decodeResource(this, R.drawable.bg_cs_01),
            0
        )

        // Colour picks update both the renderer's colour field and its filter before the image is
        // re-saved into the view.
        colorPickerFragment = ColorPickerFragment().apply {
            colorPickedListener = {
                ballpointRenderer?.let { renderer ->
                    renderer.color = it
                    renderer.filter.setColor(it)
                    val paintBitmap = renderer.glImage.save()
                    quickArtView?.replaceBitmap(paintBitmap)
                }
            }
            backListener = {
                fl_menu_content.visibility = View.GONE
            }
        }

        paperListFragment = PaperListFragment().apply {
            onBackClick = {
                fl_menu_content.visibility = View.GONE
            }
        }

        // Both fragments share fl_menu_content; the colour and paper buttons show one and hide the
        // other within that one container.
        supportFragmentManager.beginTransaction()
            .add(
                fl_menu_content.id,
                colorPickerFragment!!,
                colorPickerFragment?.javaClass?.simpleName
            )
            .add(
                fl_menu_content.id,
                paperListFragment!!,
                paperListFragment?.javaClass?.simpleName
            )
            .commitAllowingStateLoss()

        //笔刷大小
        sb_size.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: GreatSeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // Worked example: progress 18 gives 10 + 12.6 = 22.6, truncated to 22.
                penSize = ((minPenSize + progress * 0.7f).toInt())
            }

            override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
                // Back, album and export stay disabled while the bar is dragged, and the image is
                // re-rendered only on release.
                isEnabled(false, iv_back, iv_photo_album, export)
            }

            override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
                isEnabled(true, iv_back, iv_photo_album, export)

                ballpointRenderer?.let {
                    // With penSize 25 the scale is 25 / 80 = 0.3125.
                    val paintBitmap = it.generatePaintJob(penSize / 80f)
                    quickArtView?.replaceBitmap(paintBitmap)
                }
            }
        })

        //画笔初始大小
        sb_size.setProgress(18f)

        // Called after the listeners are set, so the seek-bar progress that renderCanvas sets goes
        // through the listener above.
        renderCanvas()

        //操作栏返回
        iv_back.setOnClickListener(this)

        //操作栏相册
        iv_photo_album.setOnClickListener(this)

        //操作栏导出
        export.setOnClickListener(this)

        //颜色选择
        cv_color.setOnClickListener(this)

        //纹理选择
        cv_paper.setOnClickListener(this)

        loadBannerAd(fl_ad_content, "Main_interface_banner")

        previewAd("materialunlock_ad_rewarded")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // 777 is the request code used by the album button.
            if (requestCode == 777) {
                showLoading()
                galleryImage = data?.getParcelableExtra("sysalor.gallery.image")
                galleryImage?.also {
                    bitmap = GalleryBitmapHelper.loadBitmap(it)
                    // Before rebuilding, every selected colour and paper item is deselected, so
                    // the menus match the default paper and colour that the new render uses.
                    bitmap?.also { bmp ->
                        //移除选中的画笔颜色
                        colorPickerFragment
                            ?.colorAdapter
                            ?.let {
                                for (bean in it.data) {
                                    if (bean.isSelect) {
                                        bean.isSelect = false
                                    }
                                }
                                it.notifyDataSetChanged()
                            }

                        //移除选中的纸张
                        paperListFragment
                            ?.adapter
                            ?.let {
                                for (bean in it.data) {
                                    if (bean.select) {
                                        bean.select = false
                                    }
                                }
                                it.notifyDataSetChanged()
                            }

                        //选中默认的纸张
                        paperViewModel.paperLiveData.value = Pair(
                            BitmapUtil.decodeResource(this, R.drawable.bg_cs_01),
                            0
                        )
                        // Restores the starting pen size; renderCanvas turns it back into seek-bar
                        // progress.
                        penSize = 25
                        renderCanvas()
                    }
                }
                // When nothing loads, renderCanvas does not run, so its delayed callback never
                // hides the overlay or re-enables the buttons; this is done here instead.
                if (galleryImage == null || bitmap == null) {
                    layout_processing.visibility = View.GONE
                    isEnabled(true, iv_back, iv_photo_album, export)
                }
            } else {
                if (requestCode == payRequestCode) {
                    //支付成功
                    if (App.getApp().isVip) {
                        //保存图片
                        save()
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back first closes an open colour or paper menu, and asks about exiting only when no menu
        // is shown.
        if (fl_menu_content.visibility == View.VISIBLE) {
            fl_menu_content.visibility = View.GONE
        } else {
            showExitDialog()
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                onBackPressed()
            }

            //底部导航 相册
            R.id.iv_photo_album -> {
                // The sample lookup and the launch of GalleryActivity run in lifecycleScope, tied
                // to this activity's lifecycle.
                lifecycleScope.launch {
                    // The function's sample picture (quick-art id 16) is placed at the top of the picker.
                    val photoList = quickArtViewModel.getSimpleImageById(16)

                    val intent = Intent()
                    val bundle = Bundle()
                    // The same 10046 value is passed to the rewarded-ad info and to the payment
                    // dialog on export.
                    intent.putExtra("intent_click_position", 10046)
                    bundle.putBoolean("sysalor.gallery.showCameraAndAlbum", true)
                    bundle.putParcelableArrayList(
                        "sysalor.gallery.customAddDataToTheTop",
                        photoList
                    )
                    bundle.putBoolean("sysalor.gallery.showSample", true)
                    intent.setClass(this@QuickArtBallpointPenActivity, GalleryActivity::class.java)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 777)
                }
            }

            //底部导航 导出
            R.id.export -> {
                analysis(
                    R.string.anal_ballpoint_effects,
                    R.string.anal_edit_photo,
                    R.string.anal_export_click
                )
                applyMaterialAnalytics()

                // VIP users skip every unlock path, whatever paper is selected.
                if (App.getApp().isVip) {
                    //保存图片
                    save()
                    return
                }

                // unlockMode comes from the most recent paper pushed through paperLiveData.
                when (unlockMode) {
                    1 -> {
                        buildMaterialRewardedInfo(10046).let {
                            launchRewardedAd(it) { result ->
                                if (result.isVip || result.hasRewarded) {
                                    // After an unlock, the mode drops to 0, so further exports
                                    // save directly until a locked paper is picked again.
                                    unlockMode = 0
                                    save()
                                }
                            }
                        }
                    }
                    2 -> {
                        // The callback saves only if the user is VIP after the dialog, so closing
                        // the dialog without paying saves nothing.
                        SubscriptionVipServiceImplWrap.quickPaymentDialog(
                            supportFragmentManager,
                            10046
                        ) {
                            //判断是否会员
                            if (App.getApp().isVip) {
                                //保存图片
                                save()
                            }
                        }
                    }
                    else -> {
                        save()
                    }
                }
            }

            //底部导航颜色选择
            R.id.cv_color -> {
                // commitAllowingStateLoss returns an Int, so the also block runs whenever the
                // colour fragment exists.
                colorPickerFragment?.let {
                    supportFragmentManager.beginTransaction()
                        .show(it)
                        .hide(paperListFragment!!)
                        .commitAllowingStateLoss()

                }?.also {
                    fl_menu_content.visibility = View.VISIBLE
                }
            }

            //底部导航纸张
            R.id.cv_paper -> {
                paperListFragment?.let {
                    supportFragmentManager.beginTransaction()
                        .show(it)
                        .hide(colorPickerFragment!!)
                        .commitAllowingStateLoss()
                }?.also {
                    fl_menu_content.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun onDestroy() {
        // Recycles the bitmap that the renderer and view were built from.
        bitmap?.recycle()
        fl_ad_content?.removeAllViews()

        clearMaterialAnalRecord(MaterialCategory.Frame.name)
        super.onDestroy()
    }

    override fun pageName(): Int = R.string.page_quick_art_ballpoint_pen_edit

    /**
     * Replaces any earlier canvas with a new renderer and view for the current bitmap, drawing in
     * blue at the current pen size; quickArtView is updated only at the end.
     */
    private fun renderCanvas() {
        fl_content.removeAllViews()
        bitmap?.let {
            ballpointRenderer = BallpointRenderer(context, it)
            QuickArtView(context, it).apply {
                setOriginTextView(this@QuickArtBallpointPenActivity, tv_original)
                fl_content.addView(this)

                ballpointRenderer?.apply {
                    color = ContextCompat.getColor(
                        this@QuickArtBallpointPenActivity.context,
                        R.color.ballpoint_pen_color_blue
                    )
                    filter.setColor(color)
                    replaceBitmap(glImage.save())

                    // 按当前笔刷大小换算笔刷进度
                    // Progress is the pen size above minPenSize divided by 0.7. For example,
                    // penSize 25 gives about 21.4; the bar's listener then sets penSize from it.
                    sb_size.setProgress((penSize - minPenSize) / 0.7f)

                    // The initial stroke scale comes from penSize, as on release of the bar.
                    replaceBitmap(generatePaintJob(penSize / 80f))
                }

                // After unlockDelay, the processing overlay is hidden, the top buttons are enabled
                // again, and later renders wait only 500 ms.
                layout_processing.postGoneDelayed({
                    val view = this
                    unlockDelay = 500
                    isEnabled(true, iv_back, iv_photo_album, export)
                    view.setBackgroundColor(ContextCompat.getColor(view.context, R.color.processing_background))
                    view.visibility = View.GONE
                }, unlockDelay)

                // Hides only the save overlay; the processing overlay stays up until the delayed
                // callback above runs.
                hideLoading()

                // The paper, colour and size callbacks and save all read this field, so they act
                // on the newest view.
                quickArtView = this
            }
        }
    }


    /**
     * Disables back, album and export, and shows the processing overlay until a render's delayed
     * callback clears it.
     */
    private fun showLoading() {
        isEnabled(false, iv_back, iv_photo_album, export)
        layout_processing.visibility = View.VISIBLE
    }

    /** The save overlay goes; the processing overlay goes with the delayed call of renderCanvas. */
    private fun hideLoading() {
        cl_loading.visibility = View.GONE
    }

    /**
     * Shows the save overlay, saves the view's bitmap off the main thread, checks that the saved
     * URI exists, and then opens ShareActivity or shows a failure toast.
     */
    private fun save() {
        cl_loading.visibility = View.VISIBLE

        lifecycleScope.launch {
            try {
                // Waits 500 ms after the overlay is shown, before the save begins.
                delay(500)
                val saveImageUri = withContext(Dispatchers.IO) {
                    quickArtView?.let {
                        GalleryBitmapHelper.saveBitmap(context, it.getBitmap())
                    }
                }
                val uriIsExists = withContext(Dispatchers.IO) {
                    // A null URI, from a missing view or a failed save, counts as not existing and
                    // leads to the failure toast.
                    saveImageUri?.uriIsExists(context) ?: false
                }

                if (uriIsExists) {
                    ShareActivity
                        .startActivity(this@QuickArtBallpointPenActivity, clickPosition, saveImageUri!!)
                } else {
                    ToastUtil.longCenter(com.sysalor.common.R.string.save_fail)
                }
                delay(300)
                cl_loading.visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
                cl_loading.visibility = View.GONE
            }
        }
    }

}
