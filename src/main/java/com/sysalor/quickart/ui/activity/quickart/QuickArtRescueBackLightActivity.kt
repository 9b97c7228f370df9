/*
 * Lets the user pick an image, apply a backlight-rescue effect at one of five strength steps,
 * preview the result and export it. init decodes the image passed in the intent, builds a
 * QuickArtView for it and gives the bitmap to RescueBackLightApi. The processor's onEffectChanged
 * callback pushes each result into the view, then hides the processing overlay and re-enables the
 * controls. moveProgressToStep moves the step indicator and sets the effect intensity in the same
 * call. Export goes through a VIP or ad check before save writes resultBitmap and opens
 * ShareActivity, and picking another gallery image replaces both the view and the processor's
 * source.
 */
package com.sysalor.quickart.ui.activity.quickart

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.updateLayoutParams
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.ToastUtil
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.extensions.requestPermission
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.postGoneDelayed
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.quickart.App
import com.sysalor.quickart.ui.activity.GalleryActivity
import com.sysalor.quickart.ui.activity.ShareActivity
import com.sysalor.quickart.util.GalleryBitmapHelper
import com.sysalor.quickart.viewmodels.quickart.QuickArtViewModel
import com.sysalor.quickarte.R
import com.sysalor.quickartlib.RescueBackLightApi
import com.sysalor.quickartlib.view.quickart.QuickArtView
import kotlinx.android.synthetic.main.activity_quick_art_rescue_backlight.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuickArtRescueBackLightActivity : BaseQuickArtActivity(), View.OnClickListener {

    /**
     * Replaced whenever a new picture comes back from the gallery. If the intent carries no image,
     * an empty GalleryImage is used, and init expects it to fail the usefulness check.
     */
    private lateinit var galleryImage: GalleryImage
    private lateinit var quickArtView: QuickArtView
    /**
     * The decoded bitmap for the current image, recycled in onDestroy.
     */
    private var originalBitmap: Bitmap? = null

    /**
     * These request codes are compared in onActivityResult. Only galleryRequestCode is used here
     * to start an activity.
     */
    private val saveRequestCode = 1002
    private val vipRequestCode = 1004
    private val galleryRequestCode = 1003
    /**
     * Holds the source bitmap and exposes resultBitmap, which save exports. Its onEffectChanged
     * callback is set once in init and stays in use when the source is swapped.
     */
    private var effectProcessor: RescueBackLightApi = RescueBackLightApi()

    private val viewModel by viewModels<QuickArtViewModel>()

    override fun setupContentView() {
        setContentView(R.layout.activity_quick_art_rescue_backlight)
    }

    override fun enableShots(): Boolean {
        return false
    }

    override fun init() {
        galleryImage = intent.getParcelableExtra("image_bean") ?: GalleryImage()

        // Back, export and album stay disabled until the first effect result reaches
        // onEffectChanged.
        disableControls()

        step_1.setOnClickListener(this)
        step_2.setOnClickListener(this)
        step_3.setOnClickListener(this)
        step_4.setOnClickListener(this)
        step_5.setOnClickListener(this)
        iv_back.setOnClickListener(this)
        export.setOnClickListener(this)
        iv_photo_album.setOnClickListener(this)
        cl_loading.setBackgroundColor(ContextCompat.getColor(context, R.color.processing_background))

        originalBitmap = GalleryBitmapHelper.loadBitmap(galleryImage)
        // An image that cannot be decoded closes the screen before the view or processor is set
        // up.
        if (!BitmapUtil.isUseful(originalBitmap)) {
            finish()
            return
        }
        originalBitmap?.let {
            quickArtView = QuickArtView(context, it).apply {
                setOriginTextView(this@QuickArtRescueBackLightActivity, tv_original)
                fl_container.addView(this)
                // The view observes the activity lifecycle. It is removed as an observer before
                // being replaced in onActivityResult.
                lifecycle.addObserver(this)
            }

            effectProcessor.setSourceBitmap(it)
            // Each processed bitmap is shown at once. The delayed callback then closes any exit
            // dialog, hides the processing overlay and re-enables the three controls that
            // disableControls turned off.
            effectProcessor.onEffectChanged = { bitmap ->
                quickArtView.setBitmap(bitmap)
                layout_processing.postGoneDelayed({ view ->
                    dismissExitDialog()
                    view.visibility = View.GONE
                    iv_back.isEnabled = true
                    export.isEnabled = true
                    iv_photo_album.isEnabled = true
                }, 2000)
            }

            // Step 2 is the starting position, so setEffectIntensity receives 2 for a freshly
            // loaded image.
            moveProgressToStep(2)
        }
        loadBannerAd(fl_ad_content, "Main_interface_banner")
        previewAd()
    }

    private fun disableControls() {
        iv_back.isEnabled = false
        export.isEnabled = false
        iv_photo_album.isEnabled = false
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so a cancelled pick or purchase leaves the screen unchanged.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == saveRequestCode) {
                if (App.getApp().isVip) {
                    save()
                }
            } else if (requestCode == vipRequestCode) {
                if (App.getApp().isVip) {
                    save()
                } else {
                    launchRewardedAd(buildRewardedAdInfo(10033), RewardedAdResultCallback(this))
                }
            } else if (requestCode == galleryRequestCode) {
                data?.let {
                    // This repeats the first-load state. The overlay and the disabled controls are
                    // cleared by the onEffectChanged callback once the new source has been
                    // processed.
                    layout_processing.visibility = View.VISIBLE
                    disableControls()
                    galleryImage = it.getParcelableExtra("sysalor.gallery.image")!!
                    val bitmap = GalleryBitmapHelper.loadBitmap(galleryImage)
                    // If decoding fails, the previous image and view stay in place. The controls
                    // are restored here because no new processing has been started.
                    if (bitmap == null) {
                        layout_processing.visibility = View.GONE
                        iv_back.isEnabled = true
                        export.isEnabled = true
                        iv_photo_album.isEnabled = true
                        return
                    }
                    originalBitmap = bitmap
                    bitmap?.let {
                        // The old view is detached from the lifecycle and cleared before a new one
                        // is built for the new bitmap.
                        lifecycle.removeObserver(quickArtView)
                        quickArtView.clear()
                        quickArtView = QuickArtView(this, bitmap).apply {
                            setOriginTextView(this@QuickArtRescueBackLightActivity, tv_original)
                        }
                        fl_container.removeAllViews()
                        fl_container.addView(quickArtView)
                        lifecycle.addObserver(quickArtView)

                        effectProcessor.setSourceBitmap(bitmap)
                        // The step resets to 2 for the new image, whatever step was selected
                        // before.
                        moveProgressToStep(2)
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.step_1 -> {
                moveProgressToStep(1)
            }
            R.id.step_2 -> {
                moveProgressToStep(2)
            }
            R.id.step_3 -> {
                moveProgressToStep(3)
            }
            R.id.step_4 -> {
                moveProgressToStep(4)
            }
            R.id.step_5 -> {
                moveProgressToStep(5)
            }
            R.id.iv_back -> {
                showExitDialog()
            }
            com.sysalor.common.R.id.export -> {
                // Export taps within 1000 ms of the previous one are ignored.
                if (ClickUtil.isFastDoubleClick(com.sysalor.common.R.id.export, 1000L)) {
                    return
                }
                analysis(
                    com.sysalor.editor.R.string.anal_rescue_backlight_photo,
                    com.sysalor.common.R.string.anal_edit_photo,
                    com.sysalor.common.R.string.anal_export_click
                )
                // VIP users save directly. Everyone else is routed by getVipSwitchType to one of
                // four callbacks: save with no condition, a VIP offer that saves only if bought, a
                // rewarded ad, or a VIP offer that falls back to a rewarded ad.
                if (App.getApp().isVip) {
                    save()
                } else {
                    AdServiceWrap.getFunVipConfig().niguanzhao.getVipSwitchType(
                        {
                            save()
                        },
                        {
                            toVip(10033) { isVip ->
                                if(isVip) {
                                    save()
                                }
                            }
                        },
                        {
                            launchRewardedAd(buildRewardedAdInfo(10033), RewardedAdResultCallback(this))
                        },
                        {
                            toVip(10033) { isVip ->
                                if(isVip) {
                                    save()
                                } else {
                                    launchRewardedAd(buildRewardedAdInfo(10033), RewardedAdResultCallback(this))
                                }
                            }
                        }
                    )
                }
            }
            R.id.iv_photo_album -> {
                // Album taps are debounced with a 2000 ms window.
                if (ClickUtil.isFastDoubleClick(R.id.iv_photo_album, 2000L)) {
                    return
                }
                // The gallery opens with the images from getSimpleImageById(6) added at the top.
                // Its pick comes back to onActivityResult under galleryRequestCode.
                launch {
                    val list = viewModel.getSimpleImageById(6)
                    val intent = Intent()
                    val bundle = Bundle().apply {
                        putBoolean("sysalor.gallery.showSample", true)
                        putParcelableArrayList("sysalor.gallery.customAddDataToTheTop", list)
                    }
                    intent.putExtra("intent_click_position", 10033)
                    bundle.putBoolean("sysalor.gallery.showCameraAndAlbum", true)
                    intent.setClass(this@QuickArtRescueBackLightActivity, GalleryActivity::class.java)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, galleryRequestCode)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ad views are removed and both the original and the processor's source bitmaps are
        // recycled.
        fl_ad_content?.removeAllViews()
        originalBitmap?.recycle()
        effectProcessor.sourceBitmap?.recycle()
    }

    /**
     * Maps steps 1 to 5 to a horizontal offset for step_progress, and any other value uses the x33
     * dimension. For example, step 4 reads the x715 dimension and animates to -x715 when the
     * layout is RTL, over 400 ms.
     */
    private fun moveProgressToStep(step: Int) {
        val radio = when (step) {
            1 -> resources.getDimension(com.sysalor.common.R.dimen.x30)
            2 -> resources.getDimension(com.sysalor.common.R.dimen.x256)
            3 -> resources.getDimension(com.sysalor.common.R.dimen.x486)
            4 -> resources.getDimension(com.sysalor.common.R.dimen.x715)
            5 -> resources.getDimension(com.sysalor.common.R.dimen.x945)
            else -> resources.getDimension(com.sysalor.common.R.dimen.x33)
        }
        // Re-applies the current layout params unchanged
        step_progress.updateLayoutParams<ConstraintLayout.LayoutParams> {}
        // In RTL the indicator runs from the right, so the offset is negated.
        val currentX = if (AppUtil.isRtl()) -radio else radio
        step_progress.animate().translationX(currentX)
                .setDuration(400)
                .setInterpolator(FastOutSlowInInterpolator())
                .start()

        // The step number itself is passed as the effect intensity.
        effectProcessor.setEffectIntensity(step)
    }

    override fun pageName(): Int = R.string.page_quick_art_rescue_backlight_photo_edit

    /**
     * Export needs write-storage permission, and the other two permission callbacks do nothing.
     */
    fun save() {
        requestPermission(
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            {
                // The loading overlay is shown while the bitmap is written off the main thread.
                // Work switches back to Main only to update views.
                cl_loading?.isGone = false
                GlobalScope.launch {
                    // Nothing is written when the processor has no result yet.
                    effectProcessor.resultBitmap?.let { bitmap ->
                        val imageUri = GalleryBitmapHelper.saveBitmap(context, bitmap)
                        withContext(Dispatchers.Main) {
                            cl_loading.visibility = View.GONE

                            // A null URI means the write failed, which is reported with a toast.
                            // Otherwise the share screen opens with the saved image.
                            imageUri?.let {
                                ShareActivity.startActivity(
                                    this@QuickArtRescueBackLightActivity,
                                    10033,
                                    imageUri
                                )
                            } ?: ToastUtil.longCenter(com.sysalor.common.R.string.save_fail)
                        }
                    }
                }
            },
            {
            },
            {
            }
        )
    }
}
