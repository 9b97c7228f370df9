/*
 * Decodes the image whose URI arrives as the intent data, shows it in a QuickArtView, and exports
 * it to public storage when the export button is clicked. The bitmap is decoded off the main
 * thread in setupContentView. The click handlers are attached only after decoding succeeds. If
 * decoding fails or the bitmap is unusable, setupQuickArtView throws and the activity finishes.
 * Export saves straight away for VIP users. For others, the configured switch picks a paid,
 * rewarded-ad or free path that ends in save().
 */
package com.sysalor.quickart.ui.activity.quickart

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.isUseful
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.saveImageToExternalPublicDirectory
import com.sysalor.common.view.NoCrashImageView
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.export.wrap.ExportImageServiceImplWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.quickart.App
import com.sysalor.quickart.R
import com.sysalor.quickartlib.view.quickart.QuickArtView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class QuickArtCartoonPreviewActivity : BaseQuickArtActivity(), View.OnClickListener {

    private var imageUri: Uri? = null
    private var quickArtView: QuickArtView? = null
    /**
     * Holds the decoded source image. save() writes this bitmap, not anything read back from the
     * view, and onDestroy recycles it.
     */
    private var bitmap: Bitmap? = null

    /**
     * Runs in the constructor, so both launchers are set up before onCreate.
     */
    init {
        AdServiceWrap.rewardedVideoTipsLauncher(this)
        SubscriptionVipServiceImplWrap.vipMainActivityLauncher(this)
    }

    override fun enableShots() = false

    override fun pageName(): Int = com.sysalor.quickarte.R.string.page_quick_art_oil_paint_preview

    override fun init() {

    }

    override fun setupContentView() {
        setContentView(com.sysalor.quickarte.R.layout.activity_cartoon_paint_preview)
        launch {
            try {
                withContext(Dispatchers.IO) {
                    // A decode failure is swallowed here and leaves bitmap null. setupQuickArtView
                    // then rejects the null, so the outer catch finishes the activity.
                    bitmap = try {
                        imageUri = intent.data
                        BitmapUtil.decodeUriAndCorrectDirection(this@QuickArtCartoonPreviewActivity, imageUri)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        null
                    }
                }
                findViewById<NoCrashImageView>(R.id.iv_photo_album).visibility = View.GONE
                findViewById<NoCrashImageView>(R.id.iv_back)?.setOnClickListener(this@QuickArtCartoonPreviewActivity)
                findViewById<View>(R.id.export)?.setOnClickListener(this@QuickArtCartoonPreviewActivity)
                // Throws when the bitmap is unusable, which the catch below turns into finish().
                setupQuickArtView()
            } catch (e: Throwable) {
                e.printStackTrace()
                finish()
            }
        }
    }

    override fun onClick(v: View) {
        if (ClickUtil.isFastDoubleClick()) {
            return
        }
        when (v.id) {
            com.sysalor.quickarte.R.id.iv_back -> onBackPressed()
            com.sysalor.common.R.id.export -> {
                // A second debounce keyed to the export id with a 1000 window, on top of the
                // general check at the top of onClick.
                if (ClickUtil.isFastDoubleClick(com.sysalor.common.R.id.export, 1000)) {
                    return
                }
                analysis(
                        com.sysalor.editor.R.string.anal_cartoon_contrast,
                        com.sysalor.common.R.string.anal_edit_photo,
                        com.sysalor.common.R.string.anal_export_click
                )
                // VIP users skip the config switch and save immediately.
                if (App.getApp().isVip) {
                    save()
                    return
                }
                // Four callbacks, and the config decides which one runs. They are: save directly;
                // pay, then save only if now VIP; watch a rewarded ad, then save; pay, then fall
                // back to the rewarded ad if still not VIP.
                AdServiceWrap.getFunVipConfig().cartoon.getVipSwitchType({ save() }, {
                    launchVipPayment {
                        if (App.getApp().isVip) {
                            save()
                        }
                    }
                }, {
                    launchRewardedAd(buildMaterialRewardedInfo(10037)) { save() }
                }, {
                    launchVipPayment {
                        if (App.getApp().isVip) {
                            save()
                        } else {
                            launchRewardedAd(buildMaterialRewardedInfo(10037)) { save() }
                        }
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        // Recycles the decoded bitmap and both bitmaps held by the view before the base teardown.
        bitmap?.recycle()
        quickArtView?.sourceBitmap?.recycle()
        quickArtView?.getBitmap()?.recycle()
        super.onDestroy()
    }

    fun save() {
        lifecycleScope.launch {
            val uri = withContext(Dispatchers.IO) {
                // Yields null when there is no bitmap or the write returns no URI. The export
                // below is then skipped.
                bitmap?.let { saveImageToExternalPublicDirectory(this@QuickArtCartoonPreviewActivity, it) }
            }
            if (uri == null) return@launch
            ExportImageServiceImplWrap.exportImage(this@QuickArtCartoonPreviewActivity, clickPosition, uri)
        }
    }

    private fun setupQuickArtView() {
        // Any bitmap that fails this check ends in a throw rather than an empty editor.
        if (bitmap.isUseful()) {
            QuickArtView(this,
                    bitmap!!
            ).let {
                quickArtView = it
                // -1 is MATCH_PARENT, so the view fills the container in both width and height.
                findViewById<FrameLayout>(R.id.fl_editor).addView(it, -1, -1)
                quickArtView?.let { view ->
                    lifecycle.addObserver(view)
                }
            }
        } else {
            throw Throwable("bitmap 无效!!!")
        }
    }

    /**
     * The listener runs when the dialog reports back, whatever the outcome. This is why every
     * caller re-checks isVip before saving.
     */
    private fun launchVipPayment(listener: () -> Unit) {
        SubscriptionVipServiceImplWrap.quickPaymentDialog(
                supportFragmentManager,
                10037
        ) {
            listener()
        }
    }
}
