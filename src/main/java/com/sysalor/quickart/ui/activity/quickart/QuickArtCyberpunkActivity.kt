/*
 * Shows a photo on a GL surface through four stacked color-lookup filters, lets the user swap the
 * photo through the gallery, and exports the filtered result to the share screen. At startup the
 * intent's image is loaded into a GLImageView whose filter group holds all four lookup filters,
 * with only the cyberpunk one at full intensity. The list and the slider get listener objects that
 * receive this activity. Export runs through a VIP check, a four-way switch of VIP, ad or free
 * paths, and the request codes handled in onActivityResult. Each successful path ends in save(),
 * which reads back the rendered image off the main thread.
 */
package com.sysalor.quickart.ui.activity.quickart

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup

import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager

import com.sysalor.common.analytics.analysis
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.util.ToastUtil
import com.sysalor.common.util.exists
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.jump.wrap.JumpServiceImplWrap
import com.sysalor.quickart.App
import com.sysalor.quickart.adapter.quickart.QuickArtCyberpunkAdapter
import com.sysalor.quickart.bean.quickart.QuickArtCyberpunkBean
import com.sysalor.quickart.ui.activity.GalleryActivity
import com.sysalor.quickart.ui.activity.ShareActivity
import com.sysalor.quickart.util.GalleryImageLoader
import com.sysalor.quickart.util.GalleryBitmapHelper
import com.sysalor.quickart.viewmodels.quickart.QuickArtViewModel
import com.sysalor.quickarte.R
import com.hilyfux.gles.GLImageView
import com.hilyfux.gles.colorTable.ColorTable
import com.hilyfux.gles.filter.GLFilterGroup
import com.hilyfux.gles.filter.GLLookupFilter
import com.sysalor.photolab.utils.TouchUtil

import kotlinx.android.synthetic.main.activity_quick_art_cyberpunk.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class QuickArtCyberpunkActivity : BaseQuickArtActivity() {

    /**
     * Used here only to fetch the sample images passed to the gallery.
     */
    val viewModel: QuickArtViewModel by viewModels()

    /**
     * Starts at 0, which matches the first list bean (the only one created selected) and the
     * cyberpunk filter (the only one given non-zero intensity at startup).
     */
    var selectedPosition = DEFAULT_POSITION

    /**
     * Assigned in initRecyclerView, which init calls, so reading it before init throws
     * UninitializedPropertyAccessException.
     */
    lateinit var adapter: QuickArtCyberpunkAdapter

    override fun setupContentView() {
        setContentView(R.layout.activity_quick_art_cyberpunk)
    }

    override fun enableShots(): Boolean = false

    override fun init() {
        tv_title.text = ""
        iv_back.setOnClickListener(BackClickListener(this))
        // Taps are ignored while the save overlay is showing, and repeat taps within 2000 ms are
        // dropped by TouchUtil.isFastClick.
        iv_photo_album.setOnClickListener {
            if (cl_loading.visibility == View.VISIBLE) {
                return@setOnClickListener
            }

            if (!TouchUtil.isFastClick(2000)) {
                // The sample images are put at the top of the gallery list, and the picked photo
                // comes back through onActivityResult under request code 1003.
                launch {
                    val simpleImageById = viewModel.getSimpleImageById(18)
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putBoolean("sysalor.gallery.showSample", true)
                    bundle.putParcelableArrayList("sysalor.gallery.customAddDataToTheTop", simpleImageById)
                    // The click position goes on the intent itself, while the gallery options go
                    // in the bundle merged in by putExtras.
                    intent.putExtra("intent_click_position", 10079)
                    bundle.putBoolean("sysalor.gallery.showCameraAndAlbum", true)
                    intent.setClass(this@QuickArtCyberpunkActivity, GalleryActivity::class.java)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 1003)
                }
            }
        }

        export.setOnClickListener {
            analysis(com.sysalor.editor.R.string.anal_cyberpunk_tone, com.sysalor.common.R.string.anal_edit_photo_export_click)
            // VIP users save at once. Everyone else gets one of four callbacks chosen by
            // getVipSwitchType: save for free, VIP page then save on success, rewarded ad, or VIP
            // page with a fallback to the rewarded ad when toVip reports false.
            if (App.getApp().isVip) {
                save()
            } else {
                AdServiceWrap.getFunVipConfig().cyberpunk.getVipSwitchType({
                    save()
                }, {
                    toVip(10079) {
                        if (it) {
                            save()
                        }
                    }
                }, {
                    launchRewardedAd(buildRewardedAdInfo(10079), RewardedAdResultCallback(this@QuickArtCyberpunkActivity))
                }, {
                    toVip(10079) {
                        if (it) {
                            save()
                        } else {
                            launchRewardedAd(buildRewardedAdInfo(10079), RewardedAdResultCallback(this@QuickArtCyberpunkActivity))
                        }
                    }
                })
            }
        }

        // If the intent's bitmap cannot be loaded, glImageView stays null, so later gallery
        // reloads and save() do nothing.
        initGLImageView()

        initRecyclerView()

        //初始化Loading样式
        cl_loading.setBackgroundColor(ContextCompat.getColor(context, R.color.processing_background))

        initLoadingView()

        loadBannerAd(fl_ad_content, "Main_interface_banner")
    }

    var glImageView: GLImageView? = null
    /**
     * This same group is set again on every newly picked photo, so the current filter intensities
     * carry over to it.
     */
    var filterGroup = GLFilterGroup()
    val cyberpunkFilter = GLLookupFilter()
    val blackGoldFilter = GLLookupFilter()

    val blackOrangeFilter = GLLookupFilter()
    val greenOrangeFilter = GLLookupFilter()

    private fun initGLImageView() {
        // The safe cast gives null instead of throwing when the extra is missing or of another
        // type. If loadBitmap returns null, the whole block is skipped, including the delayed hide
        // of layout_processing.
        val bean = intent.getParcelableExtra<Parcelable>("image_bean") as? GalleryImage
        GalleryBitmapHelper.loadBitmap(bean)?.let { bitmap ->
            glImageView = GLImageView(this@QuickArtCyberpunkActivity).apply {
                setScaleType(10)
            }
            // Clears whatever cl_content held so the GL view fills it alone.
            cl_content.removeAllViews()
            cl_content.addView(glImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            glImageView?.setImage(bitmap) //显示传输过来的图片

            cyberpunkFilter.run {
                setBitmap(ColorTable.getCyberpunkColorTable(this@QuickArtCyberpunkActivity))
                setIntensity(1f)
            }

            blackGoldFilter.run {
                setBitmap(ColorTable.getBGoldColorTable(this@QuickArtCyberpunkActivity))
                setIntensity(0f)
            }

            blackOrangeFilter.run {
                setBitmap(ColorTable.getBOrangeColorTable(this@QuickArtCyberpunkActivity))
                setIntensity(0f)
            }

            greenOrangeFilter.run {
                setBitmap(ColorTable.getGOrangeColorTable(this@QuickArtCyberpunkActivity))
                setIntensity(0f)
            }

            filterGroup.run {
                addFilter(cyberpunkFilter)
                addFilter(blackGoldFilter)
                addFilter(blackOrangeFilter)
                addFilter(greenOrangeFilter)
            }

            // All four filters stay in the group. Only their intensities differ, and at this point
            // only cyberpunkFilter is non-zero.
            glImageView?.setFilter(filterGroup) // 应用滤镜集合

            glImageView?.setOnLongPressListener(LongPressListener(this@QuickArtCyberpunkActivity, bitmap))
            // The slider runs from 0 to 100 and the filter from 0 to 1, so progress 100 becomes
            // 100 / 100f = 1f.
            seek_bar.setProgress(100f)
            cyberpunkFilter.intensity = 100 / 100f
            glImageView?.requestRender()

            // After 800 ms the processing overlay is hidden and the slider is revealed.
            launch {
                delay(800)
                layout_processing.visibility = View.GONE
                seek_bar.visibility = View.VISIBLE
            }
        }
    }

    private fun initRecyclerView() {
        var cyberpunkTone = getString(com.sysalor.common.R.string.a023)
        var _blackGold = getString(com.sysalor.common.R.string.a024)
        var _blackOrange = getString(com.sysalor.common.R.string.a025)
        var _greenOrange = getString(com.sysalor.common.R.string.a026)

        // The last argument runs 0 to 3, in the same order the filters were added to filterGroup.
        val list = arrayOf(
            QuickArtCyberpunkBean(true, cyberpunkTone, R.drawable.ic_cyberpunk_tone, 0),
            QuickArtCyberpunkBean(false, _blackGold, R.drawable.ic_black_gold, 1),
            QuickArtCyberpunkBean(false, _blackOrange, R.drawable.ic_black_orange, 2),
            QuickArtCyberpunkBean(false, _greenOrange, R.drawable.ic_green_orange, 3)
        ).toList()

        // A span count of 4 puts all four items in a single row.
        rv_fun.layoutManager = GridLayoutManager(this, 4)
        adapter = QuickArtCyberpunkAdapter(R.layout.rv_item_cyberpunk, list.toMutableList())
        adapter.setOnItemClickListener(ItemClickListener(this@QuickArtCyberpunkActivity))
        rv_fun.adapter = adapter

        // initGLImageView runs before this line and calls setProgress(100f), so any change
        // callback from that call cannot reach this listener.
        seek_bar.setOnSeekBarChangeListener(SeekBarListener(this@QuickArtCyberpunkActivity))
    }

    companion object {
        const val DEFAULT_POSITION = 0
    }

    /**
     * Only RESULT_OK results are handled. 1003 brings a new photo, 1004 saves for VIP users or
     * else launches the rewarded ad, and 1002 saves only for VIP users.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1003 -> {
                    data ?: return
                    launch {
                        layout_processing.visibility = View.VISIBLE
                        val bean = GalleryImageLoader.getGalleryImage(data)

                        // The bitmap is decoded on Dispatchers.IO. A null result skips the swap,
                        // but the overlay is still hidden after the delay.
                        withContext(Dispatchers.IO) { GalleryBitmapHelper.loadBitmap(bean) }?.let {
                            glImageView?.run glImageView@{
                                // The previous image is freed before the new one is set. The
                                // filter group is then reattached and a render requested so the
                                // new photo appears with the current look.
                                this.glImage.deleteImage()
                                setImage(it)
                                setFilter(filterGroup) // 应用滤镜集合
                                requestRender()// 手动刷新画面
                            }
                        }

                        // Keeps the processing overlay up for at least 500 ms, whether or not the
                        // load succeeded.
                        delay(500)
                        layout_processing.visibility = View.GONE
                    }
                }
                1004 -> {
                    if (App.getApp().isVip) {
                        save()
                    } else {
                        launchRewardedAd(buildRewardedAdInfo(10079), RewardedAdResultCallback(this@QuickArtCyberpunkActivity))
                    }
                }
                1002 -> if (App.getApp().isVip) {
                    save()
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back goes through an exit dialog. The activity closes only from the first callback, and
        // only after the interstitial's completion lambda calls super.onBackPressed().
        JumpServiceImplWrap.showExitDialog(supportFragmentManager, "Mainfunction_exit_ad", {
            analysis(com.sysalor.editor.R.string.anal_cyberpunk_tone, com.sysalor.common.R.string.anal_edit_photo_exit_click)
            showInterstitial("back_home", "cyberpunk_ad") {
                super.onBackPressed()
            }
        }, {

        })
    }

    override fun onDestroy() {
        // Banner views are removed before super.onDestroy. The ?. guards against the view lookup
        // returning null.
        fl_ad_content?.removeAllViews()
        super.onDestroy()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun pageName(): Int = R.string.page_quick_art_cyberpunk

    /**
     * 保存图片
     */
    fun save() {
        // Does nothing when no GL view was created. glImage.save() runs inside the IO block
        // together with the file write. A null uri shows a failure toast. A uri whose file does
        // not exist shows nothing. The loading overlay stays for at least 500 ms.
        glImageView?.let {
            launch {
                cl_loading?.let { view -> view.isVisible = true }
                val uri = withContext(Dispatchers.IO) { GalleryBitmapHelper.saveBitmap(this@QuickArtCyberpunkActivity, it.glImage.save()) }
                delay(500)
                cl_loading?.let { view -> view.isGone = true }
                if (uri == null) ToastUtil.longCenter(com.sysalor.common.R.string.save_fail)
                uri?.run {
                    if (exists(context)) {
                        ShareActivity.startActivity(this@QuickArtCyberpunkActivity, clickPosition, uri)
                    }
                }
            }
        }
    }
}
