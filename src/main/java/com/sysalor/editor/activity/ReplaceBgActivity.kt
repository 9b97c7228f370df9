/*
 * Runs the background-replacement editor. It decodes an input picture from the launching intent
 * into BitmapCache and builds an EditorView over a blank canvas once the edit frame has been
 * measured. The user picks backgrounds from a tabbed pager, adds gallery images as extra layers
 * and tunes the selected layer in an adjust mode. A background pick flows from the pager adapter's
 * listener into applyBackground, which records needVip, adLockType and hasRewarded; the confirm
 * button reads these to choose between saving, a rewarded ad and a VIP screen. Adjust mode starts
 * by copying the foreground bitmap and locking the editor, and ends either by confirm, which keeps
 * the changes, or by exit, which undoes and restores the copy.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.isSelect
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ThreadPoolUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.appimage.AppImageServiceWrap
import com.sysalor.component.service.editor.ReplaceBgOptions
import com.sysalor.component.service.gallery.wrap.GalleryServiceImplWrap
import com.sysalor.component.service.jump.wrap.JumpServiceImplWrap
import com.sysalor.component.service.tutorial.wrap.TutorialServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.EditorLib
import com.sysalor.editor.R
import com.sysalor.editor.ad.showRemoveWatermarkAd
import com.sysalor.editor.adapter.replacebg.ReplaceBgTitleAdapter
import com.sysalor.editor.adapter.replacebg.ReplaceBgViewPager2Adapter
import com.sysalor.editor.bean.ReplaceBgData
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.fragment.bg.LocalBgFragment
import com.sysalor.editor.util.materialRewardedAdInfoBean
import com.sysalor.editor.view.blur.util.BlurUtil
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.color.ColorExtractor
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.view.editor.layer.ClipboardLayer
import com.sysalor.editor.view.editor.layer.WatermarkLayer
import com.sysalor.editor.view.editor.step.StepItem
import com.sysalor.editor.view.editor.util.EditorUtil
import com.sysalor.editor.viewmodel.bg.ReplaceBgViewModel
import com.sysalor.material.MaterialNavigation
import com.sysalor.material.MaterialOptions
import com.sysalor.material.util.MaterialCategory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.delay
import kotlin.system.exitProcess
import timber.log.Timber

class ReplaceBgActivity : BaseActivity(), View.OnClickListener {
    companion object {

        /**
         * Intent extra keys shared by the launch helpers below and read back in initViews.
         */
        const val INTENT_CLICK_POS = "intent_click_pos"
        const val EXTRA_REPLACE_BG_OPTIONS = "replace_bg_options"
        const val EXTRA_IMAGE_RES = "extra_image_res_id"
        const val EXTRA_MATERIAL_REQUEST_DATA = "extra_material_request_data"
        /**
         * Request code for the material center; onActivityResult forwards its result to the pager
         * fragment tagged f0.
         */
        const val REQUEST_MATERIAL_SHOP_GET_BG = 23003 //素材中心

        /**
         * Copies the caller's data Uri and every extra into a new explicit intent for this
         * activity, so any intent carrying an image Uri and options can be relayed as is, then
         * applies the fade transition.
         */
        fun startActivity(activity: Activity, intent: Intent) {
            activity.startActivity(
                Intent(activity, ReplaceBgActivity::class.java).apply {
                    data = intent.data

                    putExtras(intent)
                }
            )
            activity.overridePendingTransition(
                R.anim.e_anim_alpha_in,
                R.anim.e_anim_alpha_out
            )
        }

        /**
         * imageUri或者imageResId选其中一个
         */
        fun startActivity(
            activity: Activity,
            imageUri: Uri? = null,
            @DrawableRes imageResId: Int = 0,
            replaceBgOptions: ReplaceBgOptions
        ) {
            // A resource id of 0 means none and the extra is left out, so initViews' default of 0
            // skips decoding a resource; the image Uri, when null, leaves intent.data unset.
            startActivity(
                activity,
                Intent().apply {
                    data = imageUri
                    if (imageResId != 0) {
                        putExtra(EXTRA_IMAGE_RES, imageResId)
                    }
                    putExtra(EXTRA_REPLACE_BG_OPTIONS, replaceBgOptions)
                }
            )
        }

        /**
         * Sends only the click position, with no image, so the editor works on whatever
         * BitmapCache.outputBitmap already holds when initViews runs.
         */
        fun startActivityForResult(
            activity: Activity,
            clickPos: Int,
            requestCode: Int
        ) {
            val intent = Intent(activity, ReplaceBgActivity::class.java)
            intent.putExtra(INTENT_CLICK_POS, clickPos)
            activity.startActivityForResult(intent, requestCode)
            activity.overridePendingTransition(
                R.anim.e_anim_alpha_in,
                R.anim.e_anim_alpha_out
            )
        }

        /**
         * Same as the activity variant but also carries the material jump data, and the result
         * returns to the fragment; the transition runs only while the fragment is attached to an
         * activity.
         */
        fun startActivityForResult(
            fragment: Fragment,
            clickPos: Int,
            editorMaterialJumpData: EditorMaterialJumpData?,
            requestCode: Int
        ) {
            val intent = Intent(fragment.context, ReplaceBgActivity::class.java)
            intent.putExtra(INTENT_CLICK_POS, clickPos)
            intent.putExtra(EXTRA_MATERIAL_REQUEST_DATA, editorMaterialJumpData)
            fragment.startActivityForResult(intent, requestCode)
            fragment.activity?.overridePendingTransition(
                R.anim.e_anim_alpha_in,
                R.anim.e_anim_alpha_out
            )
        }
    }

    /**
     * Request codes checked in onActivityResult; the VIP screen's code 23001 is written inline
     * there and in onClick.
     */
    private val WATERMARK_REQUEST_CODE = 23004 // 水印
    private val GALLERY_REQUEST_CODE = 23002  // 相册

    /**
     * Page number passed to loadTabs when the title list asks for more; initViews resets it to 1.
     */
    internal var currentTab: Int = 1

    val viewModel by viewModels<ReplaceBgViewModel>()

    /**
     * Set from the themeId and pic of the most recently applied background in the replace
     * listener.
     */
    internal var lastSource = ""
    internal var lastTag = ""

    /**
     * Cleared to false every time applyBackground applies a picked background.
     */
    internal var isEnabled = true

    private var replaceBgOptions = ReplaceBgOptions()
    /**
     * Defaults to 10132, which isDefaultClickPos, getVipClickPos and the confirm icon all test
     * against; initViews may replace it from the options or the intent extra.
     */
    var clickPos = 10132
    var materialRequestData: EditorMaterialJumpData? = null
    var sourceImageSize: IntArray? = null
    var stepItem: StepItem? = null

    internal var bgViewPagerAdapter: ReplaceBgViewPager2Adapter? = null
    internal var bgTitleAdapter: ReplaceBgTitleAdapter? = null
    /**
     * Created only inside the global-layout callback, so it stays null until the edit frame has
     * been measured, and every use goes through a null check.
     */
    var editorView: EditorView? = null

    /**
     * True from showAdjustStatus until exitAdjustMode; while set, updateLayersDelete leaves the
     * delete flags alone.
     */
    private var isAdjust: Boolean = false

    private val colorExtractor = ColorExtractor()


    /**
     * Launcher created when the activity is constructed; confirm uses it for backgrounds with
     * adLockType 1.
     */
    private var rewardedAdLauncher: BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? =
        AdServiceWrap.rewardedVideoTipsLauncher(this)

    /**
     * Lock state of the applied background: needVip and adLockType come from the ReplaceBgData,
     * and hasRewarded is reset on each pick, so a reward earned for one locked background does not
     * carry over to the next.
     */
    private var needVip: Boolean = false
    private var adLockType: Int = 0
    internal var hasRewarded = false
    private var hasClickedWatermark = false
    //原图产生的copy
    private var copyFgBitmap: Bitmap? = null

    /**
     * Blank canvas used as the source of background layer 0; initEditorLayers replaces it with one
     * sized to the picture, and onDestroy recycles it.
     */
    internal var defaultBitmap:Bitmap? = null

    /**
     * Kept as a field so onDestroy can drop it; it removes the watermark layer only when the ad
     * reports success.
     */
    private var removeWatermarkCallback: ((removeSuccess: Boolean) -> Unit)? = null

    /**
     * Counts all layers, including the background, against the limit. Example: below Android 10
     * with a watermark layer and 5 layers in total, the limit is 6 and 5 < 6 allows one more; at 6
     * layers it refuses. With no editor yet, the size is 0 and the check passes.
     */
    private fun canAddLayer(): Boolean {
        val addWatermarkLayer = editorView
            ?.getLayers()
            ?.let { list ->
                list.isNotEmpty() &&
                        list.any { it is WatermarkLayer }
            }

        // Android 10 以下最多 5 个图层，以上最多 9 个，水印图层不计入
        return (editorView?.getLayers()?.size ?: 0) < if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            if (addWatermarkLayer == true) {
                6
            } else {
                5
            }
        } else {
            if (addWatermarkLayer == true) {
                10
            } else {
                9
            }
        }
    }

    /**
     * Evaluated once per instance, so each activity gets its own timestamped project directory; it
     * is handed to EditorView, and onDestroy calls clearProject.
     */
    private val projectDir = EditorLib.getContext().filesDir.absolutePath + "/project-replace-bg/" + System.currentTimeMillis().toString()


    /**
     * True only while clickPos still holds the default 10132.
     */
    fun isDefaultClickPos(): Boolean {
        return clickPos == 10132
    }

    /**
     * Picks the click position reported to the VIP and rewarded-ad flows: 10102 at the default
     * position, otherwise 10099.
     */
    private fun getVipClickPos(): Int {
        return if (clickPos != 10132)
            10099
        else
            10102
    }

    private fun getRpBgWatermarkSubVipClickPos(): Int {
        return if (clickPos != 10132) 10116 else 10136
    }

    /**
     * Feeds the bitmap to the shared ColorExtractor and redraws the editor from its callback, so
     * the colors take effect on the next refresh.
     */
    internal fun colorTransfer(bitmap: Bitmap) {
        colorExtractor.extract(bitmap) {
            editorView?.refresh()
        }
    }

    /**
     * Called from the global-layout callback, when fl_edit has real dimensions; 1000 is the
     * fallback for each side if the frame cannot be found.
     */
    private fun initSourceImageSize() {
        sourceImageSize = intArrayOf(
            findViewById<FrameLayout>(R.id.fl_edit)?.width ?: 1000,
            findViewById<FrameLayout>(R.id.fl_edit)?.height ?: 1000
        )
    }

    /**
     * Builds the blank canvas from the measured frame size, using 1000 for any missing side; it
     * runs only when no input picture was decoded.
     */
    private fun initDefaultBitmap() {
        val size = sourceImageSize
        val canvasBitmap = EditorUtil.createCanvasBitmap(
            this,
            size?.get(0) ?: 1000,
            size?.get(1) ?: 1000
        )
        defaultBitmap = canvasBitmap
    }

    /**
     * The editor on the picture: a blank canvas of the picture's size (layer 0, the background
     * that a picked one replaces) under the picture as a clipboard layer, placed once the editor
     * is laid out, then the watermark; with no picture, the blank canvas of the view's size.
     */
    private fun initEditorLayers(): EditorView {
        val picture = BitmapCache.outputBitmap
        // A decoded picture overrides any view-sized canvas, so layer 0 always matches the
        // picture's pixel size when one exists.
        picture?.let { defaultBitmap = EditorUtil.createCanvasBitmap(this, it.width, it.height) }
        // Non-null here because onGlobalLayout calls initDefaultBitmap whenever
        // BitmapCache.outputBitmap is null, and the line above covers the other case.
        val canvas = defaultBitmap!!
        return EditorView(this, canvas, projectDir).apply {
            addLayer(BackgroundLayer(this, canvas, true).init())
            // The picture layer and the redraw wait for the posted message, which runs after the
            // view has been added to fl_edit and laid out.
            post {
                picture?.let { addLayer(ClipboardLayer(this, it).init()) }
                refresh()
                // Watermark setup runs in a coroutine after the clipboard layer has been added, so
                // the watermark is stacked above the picture.
                launch { initWatermarkConfig() }
            }
        }
    }

    /**
     * A picked background becomes layer 0 (the canvas takes its size) and its foreground, if it
     * has one, lies over the picture; the result is saved with it, and its lock decides the save.
     */
    private fun applyBackground(data: ReplaceBgData) {
        // Does nothing until the editor exists; layer 0 is expected to be the BackgroundLayer
        // added in initEditorLayers.
        val view = editorView ?: return
        (view.getLayers().firstOrNull() as? BackgroundLayer)?.updateSourceBitmap(data.bgBitmap)
        view.getForegroundLayer().updateSourceBitmap(data.fgBitmap)
        isEnabled = false
        needVip = data.isVipMaterial
        adLockType = data.adLockType
        hasRewarded = false
        // Color matching to the new background runs only for backgrounds flagged useFusion;
        // colorTransfer refreshes again from its callback.
        if (data.useFusion) colorTransfer(data.bgBitmap)
        view.refresh()
    }

    /**
     * Requests one page of 10 titles on the io scheduler and delivers it on the main thread to the
     * consumer classes, which receive this activity; the subscription is held in
     * compositeDisposable.
     */
    private fun loadTabs(pageNo: Int) {
        compositeDisposable.add(
            viewModel.getServiceTabs(pageNo, 10)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BgTitlesLoadedConsumer(this), BgTitlesErrorConsumer(this))
        )
    }

    /**
     * Swaps the bottom bar for the adjust panel, hides back, enter-adjust and add-background, and
     * turns the confirm icon into the plain confirm drawable whatever the click position, because
     * confirm here commits the adjustment rather than saving.
     */
    internal fun showAdjustStatus() {
        analysis(AnalyticsMap.from(clickPos), R.string.anal_adjust_2.resToString())

        findViewById<ConstraintLayout>(R.id.cl_bottom_bar).visibility = View.GONE
        findViewById<View>(R.id.cl_adjust).visibility = View.VISIBLE

        findViewById<AppCompatImageView>(R.id.iv_back).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.iv_exit_adjust).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.iv_enter_adjust).visibility = View.INVISIBLE
        setAddBgVisible(false)

        findViewById<AppCompatImageView>(R.id.iv_confirm).setImageResource(R.drawable.e_ic_white_confirm)
        isAdjust = true
    }

    /**
     * Example: background, one clipboard and a watermark gives a count of 1, so only the watermark
     * shows delete; with two clipboards every layer shows it. The background layer follows the
     * same rule as the clipboards.
     */
    internal fun updateLayersDelete() {
        if (isAdjust) {
            return
        }

        // 只剩一个抠图图层时不显示删除按钮，水印图层始终可删除
        val clipboardCount = editorView?.getLayers()?.count { it is ClipboardLayer } ?: 0
        editorView?.getLayers()?.forEach { layer ->
            if (layer is WatermarkLayer) {
                layer.isShowDelete = true
            } else {
                layer.isShowDelete = clipboardCount != 1
            }
        }
        editorView?.refresh()
    }

    private fun initViews() {
        // Options from the intent set clickPos only when their own clickPos is non-zero.
        intent.getSerializableExtra(EXTRA_REPLACE_BG_OPTIONS)?.let {
            if (it is ReplaceBgOptions) {
                replaceBgOptions = it
                if (replaceBgOptions.clickPos != 0) {
                    //優先以Options的clickPos為主
                    clickPos = replaceBgOptions.clickPos
                }
            }
        }

        materialRequestData =
            intent.getSerializableExtra(EXTRA_MATERIAL_REQUEST_DATA) as? EditorMaterialJumpData

        // Applied after the options, so a non-zero INTENT_CLICK_POS wins: options with 5 and an
        // extra of 7 leave clickPos at 7.
        val _clickPos = intent.getIntExtra(INTENT_CLICK_POS, 0)
        if (_clickPos != 0) {
            clickPos = _clickPos
        }

        // Logged after both overrides so the event carries the final click position.
        analysis(
            AnalyticsMap.from(clickPos),
            R.string.anal_edit_photo_page_start.resToString()
        )

        // The view model observes the activity lifecycle from here on.
        lifecycle.addObserver(viewModel)

        currentTab = 1

        val titleList = viewModel.localTabs

        // 设置确认按钮的icon
        if (isDefaultClickPos()) {
            findViewById<AppCompatImageView>(R.id.iv_confirm).setImageResource(R.drawable.e_ic_white_confirm)
        } else {
            findViewById<AppCompatImageView>(R.id.iv_confirm).setImageResource(R.drawable.e_ic_white_save)
        }

        //得到从别的位置跳来的图片放入BitmapCache
        intent.data?.let {
            BitmapCache.outputBitmap =
                BitmapUtil.decodeUriAndCorrectDirection(this@ReplaceBgActivity, it)
        }
        intent.getIntExtra(EXTRA_IMAGE_RES, 0).let {
            if (it != 0) {
                BitmapCache.outputBitmap = BitmapUtil.decodeResource(this, it)
            }
        }

        // The listener removes itself first, so the editor is built exactly once, at the first
        // layout pass that gives fl_edit its size.
        findViewById<FrameLayout>(R.id.fl_edit)
            ?.viewTreeObserver
            ?.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    findViewById<FrameLayout>(R.id.fl_edit)?.viewTreeObserver?.removeOnGlobalLayoutListener(this)

                    initSourceImageSize()
                    // A blank canvas of the view's size is built only when no input image was decoded.
                    if (BitmapCache.outputBitmap == null) {
                        initDefaultBitmap()
                    }

                    editorView = initEditorLayers()

                    findViewById<FrameLayout>(R.id.fl_edit)
                        .addView(
                            editorView,
                            FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT
                            )
                        )

                    // The starting picture is run through color extraction once, just as
                    // backgrounds with useFusion are.
                    BitmapCache.outputBitmap?.let {
                        colorTransfer(it)
                    }
                }
            })

        // Automatic load-more is turned off; more titles are fetched only through the listener,
        // which requests page currentTab.
        bgTitleAdapter =
            ReplaceBgTitleAdapter(R.layout.e_editor_rv_item_replace_background_title, titleList)
        bgTitleAdapter?.loadMoreModule?.let {
            it.isAutoLoadMore = false
        }
        bgTitleAdapter?.headerWithEmptyEnable = true
        bgTitleAdapter?.loadMoreModule?.setOnLoadMoreListener {
            loadTabs(currentTab)
        }

        val tabRecyclerView = findViewById<RecyclerView>(R.id.tab_recycler_view)
        tabRecyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        tabRecyclerView.adapter = bgTitleAdapter
        // Clicks are ignored while the tab list is moving. The scroll centers the tapped tab: a
        // tab at left 300 and width 100 in a 1000-wide list scrolls by 300 - 450 = -150, which
        // puts its center at 500.
        bgTitleAdapter?.setOnItemClickListener { _, view, pos ->
            if (tabRecyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                return@setOnItemClickListener
            }

            tabRecyclerView.smoothScrollBy(
                view.left - (tabRecyclerView.width - view.width) / 2,
                0
            )

            // The tab position doubles as the pager index, and that page is rebound after the
            // switch.
            findViewById<ViewPager2>(R.id.view_pager2).currentItem = pos
            bgViewPagerAdapter?.notifyItemChanged(pos)
        }

        bgViewPagerAdapter = ReplaceBgViewPager2Adapter(this, titleList)
        // A picked background is applied, copy is shown on the selected layer only outside the
        // default click position, the delete flags are recalculated, and the pick is recorded in
        // lastSource and lastTag.
        bgViewPagerAdapter?.setReplaceBgListener { data ->
            applyBackground(data)
            editorView?.getSelectedLayer()?.isShowCopy = !isDefaultClickPos()
            updateLayersDelete()

            lastSource = data.themeId
            lastTag = data.pic
        }

        bgViewPagerAdapter?.setResetBackgroundListener(ResetBackgroundAction(this))

        val viewPager2 = findViewById<ViewPager2>(R.id.view_pager2)
        viewPager2.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        viewPager2.adapter = bgViewPagerAdapter
        // Page swipes are reported to BgTabPageChangeCallback, which receives this activity.
        viewPager2.registerOnPageChangeCallback(BgTabPageChangeCallback(this))

        // Both bars send their raw progress to applyAdjustValue, which reads the current
        // adjustStatus; seek_bar_adjust_1 is visible only for shadow, status 3.
        findViewById<GreatSeekBar>(R.id.seek_bar).setProgress(1f)
        findViewById<GreatSeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                applyAdjustValue(value = progress.toFloat())
            }

            override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {}
            override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {}
        })

        findViewById<GreatSeekBar>(R.id.seek_bar_adjust_1).setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                applyAdjustValue(value = progress.toFloat())
            }

            override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {}
            override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {}
        })

        // The fuse item starts selected, matching the status that exitAdjustMode restores.
        val clFuse = findViewById<ConstraintLayout>(R.id.cl_fuse)
        clFuse.isSelected = true

        findViewById<AppCompatImageView>(R.id.iv_material_shop).setOnClickListener(this)

        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener(this)

        findViewById<AppCompatImageView>(R.id.iv_confirm).setOnClickListener(this)

        findViewById<AppCompatImageView>(R.id.iv_tutorial).setOnClickListener(this)

        clFuse.setOnClickListener(this)

        findViewById<ConstraintLayout>(R.id.cl_edge)
            .setOnClickListener(this)

        findViewById<ConstraintLayout>(R.id.cl_shadow)
            .setOnClickListener(this)

        findViewById<ConstraintLayout>(R.id.cl_brightness)
            .setOnClickListener(this)

        findViewById<ConstraintLayout>(R.id.cl_blur)
            .setOnClickListener(this)

        findViewById<AppCompatImageView>(R.id.iv_enter_adjust)
            .setOnClickListener(this)

        findViewById<AppCompatImageView>(R.id.iv_exit_adjust)
            .setOnClickListener(this)

        findViewById<AppCompatImageView>(R.id.iv_add_bg).setOnClickListener(this)

        loadBannerAd(findViewById(R.id.ll_ad_content))
    }

    //region 通用---------------------------------------------------------------------------------------------------------
    /**
     * @param status 指定参数的调整状态.
     */
    private fun applyAdjustValue(
        status: Int = viewModel.adjustStatus,
        value: Float
    ) {
        // Worked values: tone 50 becomes 0.5; edge 25 becomes feather 2; shadow 50 becomes
        // shadowTransX 10; brightness 20 becomes 1.2; blur 30 becomes radius 3. Statuses 2 to 4
        // apply only when the selected layer is a ClipboardLayer, and other layers ignore them.
        when (status) {
            1 -> {
                editorView?.getSelectedLayer()?.toneValue = value / 100
                editorView?.refresh()
            }
            2 -> {
                val f = value / 12.5f
                (editorView?.getSelectedLayer() as? ClipboardLayer)?.featherSize = f
                editorView?.refresh()
            }
            3 -> {
                (editorView?.getSelectedLayer() as? ClipboardLayer)?.shadowTransX =
                    (value / 100f) * 20f
                editorView?.refresh()
            }
            4 -> {
                val f = 1f + (value / 100f)
                (editorView?.getSelectedLayer() as? ClipboardLayer)?.brightness = f
                editorView?.refresh()
            }
            5 -> {
                // Blur acts on layer 0, the background, whatever layer is selected, and expects
                // that layer to exist.
                val selectedLayer = editorView?.getLayers()?.get(0)
                val f = value / 10f

                if (selectedLayer is BackgroundLayer) {
                    //先修改数据
                    selectedLayer.apply {
                        // The blur is always computed from sourceBitmap, not from the current
                        // result, so moving the bar back lowers the blur instead of stacking it; a
                        // blank background only stores the radius.
                        if (!isBlank) {
                            //非纯色的时候
                            //应该使用原图滤镜效果在处理
                            updateBitmap(BlurUtil.rsBlur(this@ReplaceBgActivity, sourceBitmap, f))
                        }

                        blurRadius = f
                    }
                }

                // The foreground gets the same radius from its own source copy and is left as is
                // when it has none.
                editorView?.getForegroundLayer()?.let {
                    val to = it.fSourceBitmap ?: return@let

                    it.updateBitmap(BlurUtil.rsBlur(this@ReplaceBgActivity, to, f))
                }
            }
        }
    }

    /**
     * Removes only the first watermark layer found, and returns quietly when there is none or no
     * editor yet.
     */
    internal fun removeWatermarkLayer() {
        // 去除水印效果
        val watermarkLayer =
            editorView?.getLayers()
                ?.firstOrNull { it is WatermarkLayer }
                ?: return
        editorView?.removeLayer(watermarkLayer)
        editorView?.refresh()
    }

    /**
     * Deselects all five adjust items before applyAdjustStatus marks one.
     */
    private fun clearAdjustSelection() {
        isSelect(
            false,
            findViewById<ConstraintLayout>(R.id.cl_fuse),
            findViewById<ConstraintLayout>(R.id.cl_edge),
            findViewById<ConstraintLayout>(R.id.cl_shadow),
            findViewById<ConstraintLayout>(R.id.cl_brightness),
            findViewById<ConstraintLayout>(R.id.cl_blur)
        )
    }

    /**
     * Inverse of applyAdjustValue, so the bar shows the layer's stored value: brightness 1.2 gives
     * 20, feather 2 gives 25, shadowTransX 10 gives 50 on the second bar, and blur radius 3 gives
     * 30.
     */
    private fun syncAdjustProgress() {
        when (viewModel.adjustStatus) {
            1 -> {
                findViewById<GreatSeekBar>(R.id.seek_bar).setProgress(
                    editorView?.getSelectedLayer()?.toneValue?.let {
                        it * 100f
                    } ?: 0f
                )
            }
            2 -> {
                (editorView?.getSelectedLayer() as? ClipboardLayer)?.let {
                    findViewById<GreatSeekBar>(R.id.seek_bar).setProgress(it.featherSize * 12.5f)
                }
            }
            3 -> {
                (editorView?.getSelectedLayer() as? ClipboardLayer)?.let {
                    findViewById<GreatSeekBar>(R.id.seek_bar_adjust_1).setProgress(
                        (it.shadowTransX / 20f) * 100f
                    )
                }
            }
            4 -> {
                (editorView?.getSelectedLayer() as? ClipboardLayer)?.let {
                    findViewById<GreatSeekBar>(R.id.seek_bar).setProgress((it.brightness - 1f) * 100f)
                }
            }
            5 -> {
                val selectedLayer = editorView?.getLayers()?.get(0)
                findViewById<GreatSeekBar>(R.id.seek_bar).setProgress(
                    ((selectedLayer as? BackgroundLayer)?.blurRadius ?: 0f) * 10f
                )
            }
        }
    }

    /**
     * The status goes back to fuse before syncing, so the bar shows tone; then the adjust panel is
     * swapped back for the bottom bar and the save or confirm icon is restored by click position.
     */
    private fun exitAdjustMode() {
        applyAdjustStatus(1)

        syncAdjustProgress()

        findViewById<ConstraintLayout>(R.id.cl_bottom_bar).visibility = View.VISIBLE
        findViewById<View>(R.id.cl_adjust).visibility = View.GONE

        findViewById<AppCompatImageView>(R.id.iv_exit_adjust).visibility = View.GONE
        findViewById<AppCompatImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(R.id.iv_enter_adjust).visibility = View.VISIBLE
        findViewById<GreatSeekBar>(R.id.seek_bar).visibility = View.VISIBLE
        findViewById<GreatSeekBar>(R.id.seek_bar_adjust_1).visibility = View.INVISIBLE
        isAdjust = false

        findViewById<AppCompatImageView>(R.id.iv_confirm).setImageResource(
            if (isDefaultClickPos()) R.drawable.e_ic_white_confirm else R.drawable.e_ic_white_save
        )
    }

    /**
     * The status is stored and synced before validation, so an unknown value still updates the
     * view model but leaves the selection and bar visibility unchanged.
     */
    private fun applyAdjustStatus(adjustStatus: Int) {
        viewModel.adjustStatus = adjustStatus

        syncAdjustProgress()

        val checkedViewId = when (adjustStatus) {
            1 -> R.id.cl_fuse // 保边
            2 -> R.id.cl_edge // 边缘
            3 -> R.id.cl_shadow // 阴影
            4 -> R.id.cl_brightness // 亮度
            5 -> R.id.cl_blur // 模糊
            else -> null
        } ?: return

        clearAdjustSelection()
        findViewById<ConstraintLayout>(checkedViewId).isSelected = true

        // Shadow alone uses the second bar; every other status uses the main one.
        findViewById<GreatSeekBar>(R.id.seek_bar_adjust_1).visibility =
            if (adjustStatus == 3) {
                View.VISIBLE
            } else {
                View.GONE
            }
        findViewById<GreatSeekBar>(R.id.seek_bar).visibility =
            if (adjustStatus == 3) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

    @Suppress("BlockingMethodInNonBlockingContext")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Canceled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        if (requestCode == GALLERY_REQUEST_CODE) {//相册
            if (data == null) {
                return
            }
            // Gallery images are handled in a coroutine by handleBackgroundResult.
            launch {
                handleBackgroundResult(data)
            }
        } else if (requestCode == WATERMARK_REQUEST_CODE) {//去水印
            // The watermark layer is removed only when the ad flow reports success.
            removeWatermarkCallback = { removeSuccess ->
                if (removeSuccess) {
                    removeWatermarkLayer()
                }
            }
            showRemoveWatermarkAd(data, removeWatermarkCallback!!)
        } else if (requestCode == 23001) {//跳转会员
            // Returning from the VIP screen removes the watermark only if the account is now VIP;
            // nothing is saved here.
            if (BaseContext.getInstance().isVip()) {
                removeWatermarkLayer()
            }
        } else if (requestCode == REQUEST_MATERIAL_SHOP_GET_BG) {//跳转素材中心
            // The pager jumps to page 0 without animation before the result is forwarded, so the
            // fragment registered as f0 receives it.
            findViewById<ViewPager2>(R.id.view_pager2).setCurrentItem(0, false)
            val fragment = supportFragmentManager.findFragmentByTag("f0")
            fragment?.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // In adjust mode, back acts as the exit-adjust button and undoes the adjustment instead of
        // leaving.
        if (findViewById<View>(R.id.cl_adjust).visibility == View.VISIBLE) {
            findViewById<AppCompatImageView>(R.id.iv_exit_adjust).performClick()
        } else {
            // The options decide whether leaving needs the exit dialog; the dialog's confirm
            // action logs the event and then leaves, and its cancel action does nothing.
            if (replaceBgOptions.showExitDialog) {
                JumpServiceImplWrap.showExitDialog(
                    supportFragmentManager,
                    getString(R.string.exit_tips),
                    false,
                    "Mainfunction_exit_ad",
                    {
                        analysis(
                            AnalyticsMap.from(clickPos),
                            R.string.anal_edit_photo_exit_click.resToString()
                        )
                        super.onBackPressed()
                    },
                    {}
                )
            } else {
                analysis(
                    AnalyticsMap.from(clickPos),
                    R.string.anal_page_close.resToString()
                )
                super.onBackPressed()
            }
        }
    }

    override fun onClick(v: View?) { // 按钮入口，全部点击入口
        when (v?.id) {
            R.id.iv_material_shop -> {
                // Opens the material center for the three background categories; the result comes
                // back under REQUEST_MATERIAL_SHOP_GET_BG.
                MaterialNavigation()
                    .toMaterialCenterActivity(this)
                    .setMaterialOptions(
                        MaterialOptions.newBuilder()
                            .setMaterialTypeApi("ShopCutoutBackgroundMaterial")
                            .analPrefix(BaseContext.getInstance().getString(R.string.anal_rp_bg))
                            .setCategoryIds(
                                listOf(
                                    MaterialCategory.Background.categoryid,
                                    MaterialCategory.HD_BACKGROUND.categoryid,//HD背景
                                    MaterialCategory.B3D_BACKGROUND.categoryid//3D背景
                                )
                            )
                            .setTitle(BaseContext.getInstance().getString(R.string.doutu_bg))
                            .build()
                    )
                    .startForResult(this, REQUEST_MATERIAL_SHOP_GET_BG)
            }
            R.id.iv_tutorial -> {//换背景教程
                TutorialServiceWrap.showTutorial(
                    supportFragmentManager,
                    "TutorialsReplaceBG"
                )
            }
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.iv_exit_adjust -> {
                // An undo result of -1 shows the loading view and clicks this button again every
                // second until undo returns something else; only then is the foreground copy
                // restored and the editor unlocked.
                val undo = editorView?.undo()
                if (undo == -1) {
                    // 撤销未完成，稍后重试退出
                    findViewById<View>(R.id.view_loading)?.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_exit_adjust)?.postDelayed({
                        findViewById<ImageView>(R.id.iv_exit_adjust)?.performClick()
                    }, 1000)

                    return
                }
                analysis(AnalyticsMap.from(clickPos), R.string.anal_adjust_3.resToString())

                findViewById<View>(R.id.view_loading)?.visibility = View.GONE
                editorView?.setLocked(false)
                editorView?.getSelectedLayer()?.isShowCopy = true
                editorView?.getSelectedLayer()?.isShowDelete = true
                editorView?.updateFgBitmap(copyFgBitmap)
                editorView?.unSelectAll()
                exitAdjustMode()
                // These are hidden after exitAdjustMode has shown the main bar and enter-adjust
                // again, so neither bar nor enter-adjust stays on screen once adjust mode ends
                // this way.
                findViewById<GreatSeekBar>(R.id.seek_bar).visibility = View.INVISIBLE
                findViewById<GreatSeekBar>(R.id.seek_bar_adjust_1).visibility = View.INVISIBLE
                findViewById<ImageView>(R.id.iv_enter_adjust).visibility = View.INVISIBLE
                setAddBgVisible(true)
            }
            R.id.iv_add_bg -> { // 添加背景图层
                // The layer cap is checked before the gallery opens, so no image is picked that
                // could not be added.
                if (!canAddLayer()) {
                    ToastUtil.shortCenter(R.string.e_memory_low)
                    return
                }

                analysis(
                    AnalyticsMap.from(clickPos),
                    R.string.anal_edit_photo.resToString(),
                    R.string.anal_add_click.resToString()
                )

                // The gallery is told where it was opened from: 10133 at the default click
                // position, 10134 otherwise.
                val jumpFrom = if (clickPos == 10132) {
                    10133
                } else {
                    10134
                }

                //从相册获取背景图片
                GalleryServiceImplWrap.startMaterialImageSingleSelectActivity(
                    this,
                    jumpFrom,
                    true,
                    GALLERY_REQUEST_CODE
                )
            }

            R.id.iv_enter_adjust -> {
                // The foreground is copied before the editor is locked, so exit-adjust can put
                // back the pre-adjust bitmap through updateFgBitmap.
                findViewById<View>(R.id.view_loading)?.let {
                    it.isVisible = true
                }

                launch {
                    copyFgBitmap = editorView?.getForegroundLayer()?.fSourceBitmap?.let {
                        it.copy(it.config, true)
                    }
                    editorView?.setLocked(true)
                    findViewById<View>(R.id.view_loading)?.visibility = View.GONE
                    showAdjustStatus()
                }
            }
            R.id.iv_confirm -> {
                val adjustContainer = findViewById<View>(R.id.cl_adjust)
                // Inside adjust mode, confirm keeps the adjustment: delete shows only when there
                // are more than two layers, the editor is unlocked and the bottom bar returns,
                // with no save.
                if (adjustContainer.visibility == View.VISIBLE) {
                    analysis(AnalyticsMap.from(clickPos), R.string.anal_adjust_4.resToString())

                    editorView?.run {
                        getSelectedLayer()?.isShowCopy = true
                        getSelectedLayer()?.isShowDelete = getLayers().size > 2
                        setLocked(false)
                        refresh()
                    }

                    exitAdjustMode()
                    setAddBgVisible(true)

                    return
                }

                if (clickPos == 10132) {
                    analysis(
                        AnalyticsMap.from(clickPos),
                        R.string.anal_edit_photo.resToString(),
                        R.string.anal_save_click.resToString()
                    )
                } else {
                    analysis(
                        AnalyticsMap.from(clickPos),
                        R.string.anal_edit_photo_export_click.resToString()
                    )
                }

                // VIP users, unlocked backgrounds and a reward already earned for the current
                // background all save directly.
                if (BaseContext.getInstance().isVip() || !needVip || hasRewarded) {
                    save()
                } else {
                    // adLockType 1 asks for a rewarded ad; 2 sends the user to VIP, through the
                    // quick payment dialog on global builds or the VIP activity under 23001; any
                    // other value saves.
                    if (adLockType == 1) {
                        rewardedAdLauncher?.launch(
                            materialRewardedAdInfoBean(
                                getVipClickPos()
                            ).apply {
                                message = getString(R.string.vip_lib_watch_one_ad_save_image)
                            }
                        , ReplaceBgRewardListener<RewardedResultBean>(this))
                    } else if (adLockType == 2) {
                        if (BaseContext.getInstance().isGlobal()) {
                            SubscriptionVipServiceImplWrap.quickPaymentDialog(
                                supportFragmentManager,
                                getVipClickPos(),
                                ReplaceBgToVip(this)
                            )
                        } else {
                            SubscriptionVipServiceImplWrap.toVipActivityForResult(
                                this,
                                getVipClickPos(),
                                23001
                            )
                        }
                    } else {
                        save()
                    }
                }
            }
            // Each adjust item maps to one status, 1 to 5, which applyAdjustValue and
            // syncAdjustProgress interpret.
            R.id.cl_fuse -> {
                applyAdjustStatus(1)
            }
            R.id.cl_edge -> {
                applyAdjustStatus(2)
            }
            R.id.cl_shadow -> {
                applyAdjustStatus(3)
            }
            R.id.cl_brightness -> {
                applyAdjustStatus(4)
            }
            R.id.cl_blur -> {
                applyAdjustStatus(5)
            }
        }
    }

    //endregion---------------------------------------------------------------------------------------------

    private fun setAddBgVisible(isVisible: Boolean) {
        findViewById<AppCompatImageView>(R.id.iv_add_bg)
            .visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        // If initViews throws, the activity finishes and the process exits.
        super.onCreate(savedInstanceState)

        setContentView(R.layout.e_editor_replace_bg_activity)
        runCatching {
            initViews()
        }.getOrElse {
            finish()
            exitProcess(0)
        }

        launch {
            // The save-materials dialog appears only at the default click position, 500 ms after
            // creation, offering to store the current output bitmap.
            if (clickPos != 10132) {
                return@launch
            }

            delay(500)

            // 保存新图片到素材库中
            AppImageServiceWrap
                .showSaveMaterialsDialog(
                    supportFragmentManager,
                    BitmapCache.outputBitmap,
                    10101,
                    Bundle().apply {
                        putString("save_image_public_directory", "DCIM/quickArt/Materials/")
                        putInt("btn_layout_orientation", LinearLayout.HORIZONTAL)
                        putBoolean("show_left_btn", true)
                        putString(
                            "left_btn_text",
                            this@ReplaceBgActivity.getString(R.string.app_cancel)
                        )
                    }
                    , ReplaceBgOnCreateListener)
        }
    }

    //region ---------------------------------------------------------------------------------------------------------
    override fun onDestroy() {
        // Teardown order: drop the callback, recycle the canvas and foreground copy, clear the
        // project directory, ask for garbage collection on a pool thread, and release the editor
        // before super.onDestroy.
        removeWatermarkCallback = null

        defaultBitmap?.recycle()

        copyFgBitmap?.recycle()

        editorView?.clearProject()
        ThreadPoolUtil.execute {
            System.gc()
        }
        editorView?.release()

        super.onDestroy()
    }

    /**
     * Releases the editor's resources while the activity stays alive.
     */
    override fun onLowMemory() {
        super.onLowMemory()
        editorView
            ?.release()
    }

    /**
     * Saving runs ReplaceBgSave inside a coroutine started by this activity.
     */
    fun save() {
        launch {
            ReplaceBgSave(this@ReplaceBgActivity).run()
        }
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, so returning from a purchase removes the watermark and the
        // banner ad at once.
        if (BaseContext.getInstance().isVip()) {
            // 如果是VIP去除水印
            removeWatermarkLayer()
            findViewById<LinearLayout>(R.id.ll_ad_content)?.removeAllViews()
        }
    }

    fun updateLocalFragment() {//换背景
        // Resets the local background list only if the fragment tagged f0 exists and is a
        // LocalBgFragment; otherwise it does nothing.
        val fragment = supportFragmentManager.findFragmentByTag("f0")
        if (fragment == null || fragment !is LocalBgFragment) {
            return
        }

        Timber.tag("换背景").d("重置本地列表")
        fragment.reset()
    }
    //endregion---------------------------------------------------------------------------------------------------

}
