/*
 * Hosts the sky-replacement screen. It decodes a gallery picture off the main thread, sends it
 * through ReplaceSkyViewModel.replaceSkyKt and shows the combined result in a SkyView placed in
 * fl_container. A paged material grid in a bottom sheet lists sky items under title rows, and
 * shared lock flags keep it in step with a TabLayout so list scrolls and tab picks do not fight
 * each other. The screen moves among three states (main list, sky config and mask editing), and
 * each one sets the sheet peek height, the top view's bottom margin and which seek bars show. Seek
 * bars write into the SkyView, LiveData observers on the SkyView push values back into the bars,
 * and export is gated by VIP status and materialAdLockType.
 */
package com.sysalor.editor.replacesky.activity

import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.PopupWindow
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.util.CutoutBitmapUtil
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.analytics.applyMaterialAnalytics
import com.sysalor.common.analytics.clearMaterialAnalRecord
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.view.BaseQuickLoadMoreView
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.component.bean.GalleryRequestInfo
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.gallery.wrap.GalleryServiceImplWrap
import com.sysalor.component.service.jump.wrap.JumpServiceImplWrap
import com.sysalor.component.service.tutorial.wrap.TutorialServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.activity.BaseActivity
import com.sysalor.editor.dialog.NetFailTipsDialog
import com.sysalor.editor.replacesky.adapter.ReplaceSkyAdapterNew
import com.sysalor.editor.replacesky.bean.ReplaceSkyBean
import com.sysalor.editor.replacesky.util.addSkyVisibleTitlePositionListener
import com.sysalor.editor.replacesky.view.DragScrollListener
import com.sysalor.editor.replacesky.view.SkyConstraintLayout
import com.sysalor.editor.replacesky.viewmodel.ReplaceSkyViewModel
import com.sysalor.editor.view.editor.color.ColorExtractor
import com.sysalor.editor.view.sky.SkyView
import com.sysalor.material.util.MaterialCategory
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.tabs.TabLayout
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import kotlinx.android.synthetic.main.e_activity_replace_sky_new.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements View.OnClickListener itself, so every control registered in initClickListeners is
 * routed through the single when block in onClick.
 */
open class ReplaceSkyActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Static and shared by every instance; startActivity sets it before launching, and
         * onCreate then overwrites it from the intent extra, falling back to 0. It feeds every
         * AnalyticsMap.from call on this screen.
         */
        var clickPosition = 0

        const val EXTRA_IMAGE_BEAN = "image_bean"
        const val EXTRA_FROM_EDITOR = "extra_from_editor"
        const val IS_FIRST_OPEN = "is_first_open"

        /**
         * Values held in changeMode and checked in changeSize and the SkyView observers;
         * changeMode(Int) highlights cl_feather, cl_fusion, cl_transform or cl_alpha for 1 to 4
         * respectively.
         */
        const val STATUS_CHANGE_FEATHER = 1
        const val STATUS_CHANGE_FUSION = 2
        const val STATUS_CHANGE_TRANSFORM = 3
        const val STATUS_CHANGE_ALPHA = 4

        /**
         * Plain launch with EXTRA_FROM_EDITOR false, so initEditorMode keeps the album and normal
         * export buttons, and onBackPressed shows the exit dialog instead of finishing at once.
         */
        fun startActivity(context: Context, clickPos: Int, galleryImage: GalleryImage) {
            clickPosition = clickPos
            val intent = Intent(context, ReplaceSkyActivity::class.java)
            intent.putExtra(EXTRA_IMAGE_BEAN, galleryImage)
            intent.putExtra("intent_click_position", clickPos)
            intent.putExtra(EXTRA_FROM_EDITOR, false)
            context.startActivity(intent)
        }

        /**
         * Launch from a fragment that expects a result; EXTRA_FROM_EDITOR true makes
         * initEditorMode swap in the close icon and the editor export button. clickPosition
         * travels only as an extra here and is picked up in onCreate.
         */
        fun startActivityForResult(
            fragment: Fragment,
            galleryImage: GalleryImage?,
            clickPos: Int,
            requestCode: Int
        ) {
            val intent = Intent(fragment.context, ReplaceSkyActivity::class.java)
            intent.putExtra("intent_click_position", clickPos)
            intent.putExtra(EXTRA_IMAGE_BEAN, galleryImage)
            intent.putExtra(EXTRA_FROM_EDITOR, true)
            fragment.startActivityForResult(intent, requestCode)
        }
    }

    internal val viewModel by viewModels<ReplaceSkyViewModel>()

    /**
     * Title rows gathered across all loaded pages in adapter order; tab index i corresponds to
     * tabTitles[i], which is how a tab maps to its title row in the list.
     */
    private var tabTitles: ArrayList<ReplaceSkyBean> = ArrayList()
    /**
     * Set while the user drags the list or while the list changes the tab selection, so
     * onTabSelected does not scroll the list back; cleared when the list goes idle.
     */
    private var tabSelectionLocked = false
    /**
     * Set when the user taps a tab, so the visible-title listener does not reselect tabs while the
     * list travels to the tapped section; cleared when the list goes idle.
     */
    private var tabScrollActive = false
    /**
     * Decoded source picture, kept so the retry button in the network dialog can run initSkyBitmap
     * again without decoding.
     */
    var sourceBitmap: Bitmap? = null
    /**
     * Updated by the layout listener on ll_ad_content and subtracted from the bottom padding of
     * rv_sky.
     */
    private var adContentHeight = 0      // 广告高度
    /**
     * 网络异常弹窗
     */
    private var netFailTipsDialog: NetFailTipsDialog? = null

    /**
     * Behavior of cl_menu, created in initBottomSheet; the null-safe calls elsewhere do nothing
     * before that.
     */
    internal var bottomSheetBehavior: BottomSheetBehavior<SkyConstraintLayout>? = null
    /**
     * Next page to request. It starts at 1 and advances only after a non-empty page arrives, so
     * failed or empty loads retry the same page.
     */
    private var materialPage: Int = 1
    /**
     * Screen states held in currentStatus. VIEW_MASK is entered and left only by toggleMask, which
     * stores the previous state in lastStatus so it can return to it.
     */
    private val VIEW_MAIN = 1
    private val VIEW_CONFIG = 2
    private val VIEW_MASK = 3
    private var currentStatus = VIEW_MAIN
    private var lastStatus = VIEW_MAIN
    private var optWindow: PopupWindow? = null
    /**
     * Tracks the popup so that a second tap on cl_options dismisses it; the dismiss listener
     * clears the flag however the popup closes.
     */
    private var optWindowShowing = false
    private var optMode: Int = 0  // 0:大小 1:羽化 2:偏移 3:透明
    /**
     * Set by scrollMaterialTo when the target lies below the visible range; the idle scroll
     * callback then runs one more scrollMaterialTo to align the title row to the top.
     */
    private var pendingScroll = false
    private var pendingScrollPosition = 0
    private val vipLauncher = SubscriptionVipServiceImplWrap.vipMainActivityLauncher(this)
    internal var skyView: SkyView? = null
    internal var materialAdapter: ReplaceSkyAdapterNew? = null
    /**
     * Adapter position of the chosen sky. 0 is treated as no sky chosen: iv_none sets it, and
     * toggleMask checks it when restoring the bottom controls.
     */
    internal var selectPosition = 0
    internal var fromEditor = false
    /**
     * Read at export for non-VIP users: 0 exports directly, 1 requires a rewarded ad and 2 opens
     * the subscription flow; any other value does nothing.
     */
    internal var materialAdLockType = 0
    private val rewardedAdLauncher = AdServiceWrap.rewardedVideoTipsLauncher(this)
    internal var galleryLauncher =
        GalleryServiceImplWrap.galleryLauncherReqGallery(this)
    internal var galleryImage: GalleryImage? = null
    /**
     * Set when the selected sky is tapped again while the sheet is not collapsed; the collapse
     * callback consumes it and opens the config screen.
     */
    internal var pendingConfigOpen: Boolean = false
    internal val colorExtractor = ColorExtractor()

    /**
     * Menu height minus its peek height and the ad area, measured after the first layout; it is
     * the bottom padding of rv_sky when the sheet is collapsed.
     */
    private var menuExpandedHeight = 0

    /**
     * Used for the config and mask states: it drops the peek height to y308 with animation and
     * passes 0 to setDraggableAreaHeight. showMainMenu restores y485 and y129.
     */
    private fun resetBottomSheetPeek() {
        bottomSheetBehavior?.setPeekHeight(resources.getDimension(R.dimen.y308).toInt(), true)
        cl_menu?.setDraggableAreaHeight(0)
    }

    /**
     * Ties the bottom sheet to rv_sky's bottom padding: the padding shrinks as the sheet expands
     * and grows as it collapses, and both the ad area height and the measured menu height feed
     * into it.
     */
    private fun initBottomSheet() {
        // 列表左右 padding
        var padding = resources.getDimension(R.dimen.x42).toInt()

        // 初始化BottomSheetBehavior
        bottomSheetBehavior = BottomSheetBehavior.from(cl_menu)
        bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
        bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // On reaching collapsed in the main state, the draggable area goes back to y129. A
                // pending config request from a second tap on the chosen sky is opened only now,
                // after the collapse finishes.
                if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    if (currentStatus == VIEW_MAIN) {
                        cl_menu?.setDraggableAreaHeight(resources.getDimension(R.dimen.y129).toInt())
                    }
                    if (pendingConfigOpen) {
                        pendingConfigOpen = false
                        showSkyConfig()
                    }
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {
                // 设置sky列表底部padding
                val paddingChange = ((1 - slideOffset) * (menuExpandedHeight - adContentHeight))
                rv_sky.setPadding(padding, 0, padding, paddingChange.toInt())
            }
        })

        // Posted so cl_menu has been laid out and its height is real; before layout the height
        // reads 0.
        cl_menu.post {
            menuExpandedHeight = cl_menu.height - bottomSheetBehavior!!.peekHeight - adContentHeight
            rv_sky.setPadding(padding, 0, padding, menuExpandedHeight)
        }

        // 设置BottomSheetBehavior
        cl_menu?.setBehavior(bottomSheetBehavior)
        // The banner can appear or resize after the first layout, so each layout change of the ad
        // area recomputes the padding with the new height.
        ll_ad_content.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            adContentHeight = v.height
            rv_sky.setPadding(padding, 0, padding, menuExpandedHeight - adContentHeight)
        }
    }

    /**
     * Reads EXTRA_FROM_EDITOR once into fromEditor. In that mode the back icon becomes a close
     * icon, export goes through iv_export_editor and the photo album button is hidden.
     */
    private fun initEditorMode() {
        fromEditor = intent.getBooleanExtra(EXTRA_FROM_EDITOR, false)
        if (fromEditor) {
            iv_back.setImageResource(R.drawable.e_ic_white_close)
            iv_export.visibility = View.GONE
            iv_export_editor.visibility = View.VISIBLE
            iv_photo_album.visibility = View.GONE
        }
    }

    /**
     * Sets up the material grid, its paging and the two-way link with the tab strip, then requests
     * the first page.
     */
    private fun initMaterial() {
        rv_material_tab.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.let {
                    // Skipped while the selection comes from list scrolling; otherwise selecting
                    // the tab would scroll the list to that section again.
                    if (!tabSelectionLocked) {
                        scrollMaterialToTop(tabTitles[tab.position].themePackageDescriptionName)
                    }
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

        })
        materialAdapter = ReplaceSkyAdapterNew()
        // Load-more requests materialPage, which loadMaterial advances only on success;
        // preLoadNumber 4 starts the next request while 4 items still remain before the end.
        materialAdapter?.loadMoreModule?.setOnLoadMoreListener {
            loadMaterial(materialPage)
        }
        materialAdapter?.loadMoreModule?.loadMoreView = BaseQuickLoadMoreView(0)
        materialAdapter?.loadMoreModule?.preLoadNumber = 4
        // Header and footer stay visible even when the data is empty, so the retry footer set on a
        // failed first load still shows.
        materialAdapter?.headerWithEmptyEnable = true
        materialAdapter?.footerWithEmptyEnable = true
        materialAdapter?.setOnItemClickListener { adapter, view, position ->
            if (ClickUtil.isFastDoubleClick()) return@setOnItemClickListener
            val bean = materialAdapter?.getItem(position) ?: return@setOnItemClickListener
            // 标题项不可选
            if (bean.itemType == 1) return@setOnItemClickListener

            // Both selectPosition and the item's own select flag must agree. A position match
            // without the select flag goes to SkyItemClickListener like any other tap.
            if (selectPosition == position && bean.select) {
                // 再次点击已选中的素材：收起菜单后进入天空配置
                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_COLLAPSED) {
                    showSkyConfig()
                } else {
                    pendingConfigOpen = true
                    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            } else {
                // Downloads the sky, or applies a downloaded one.
                SkyItemClickListener(this).onItemClick(adapter, view, position)
            }
        }
        // Five columns. The span lookup below makes title rows (viewType 1) take all five, so each
        // section starts on its own row.
        rv_sky.layoutManager = GridLayoutManager(this, 5)
        rv_sky.adapter = materialAdapter

        materialAdapter?.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(
                gridLayoutManager: GridLayoutManager,
                viewType: Int,
                position: Int
            ): Int {
                // 标题项占满一行
                return if (viewType == 1) 5 else 1
            }
        })

        // Called with the title row now at the top of the list, whose name is looked up to find
        // the tab index. The name map is rebuilt on each call, and when names repeat the later
        // index wins.
        rv_sky.addSkyVisibleTitlePositionListener(materialAdapter) {
            val titleMap = LinkedHashMap<String, Int>()

            tabTitles.forEachIndexed { index, item ->
                titleMap[item.themePackageDescriptionName] = index
            }

            // 找到标题在tabTitles中的位置
            val tabIndex = titleMap[it.themePackageDescriptionName]

            // 将tabIndex的tab选中
            tabIndex?.let { index ->
                val tabAt = rv_material_tab.getTabAt(index)
                if (tabAt != null && !tabAt.isSelected) {
                    // Locks first so the resulting onTabSelected does not scroll the list;
                    // selection itself is skipped while a tab tap is still driving the list.
                    tabSelectionLocked = true
                    if (!tabScrollActive) {
                        rv_material_tab.selectTab(rv_material_tab.getTabAt(index))
                    }
                }
            }
        }

        rv_sky.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Second step of a far scroll: once the first smooth scroll settles, the target is
                // in view and scrollMaterialTo aligns it to the top. It is skipped while
                // tabSelectionLocked is set, which a user drag or a list-driven tab change sets.
                if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    pendingScroll = false
                    if (!tabSelectionLocked) {
                        scrollMaterialTo(rv_sky, pendingScrollPosition)
                    }
                }
                // Idle releases both flags. A user drag takes the lock so that tab changes made
                // while dragging do not scroll the list.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    tabSelectionLocked = false
                    tabScrollActive = false
                } else if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    tabSelectionLocked = true
                }
            }
        })

        // When the sheet is expanded, reaching the top of the list passes -1 to
        // setDraggableAreaHeight and scrolling down passes y129; in other sheet states these
        // callbacks change nothing here.
        rv_sky?.addOnScrollListener(object : DragScrollListener(this, materialAdapter!!) {
            override fun onScrolledToTop() {
                super.onScrolledToTop()
                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED)
                    cl_menu?.setDraggableAreaHeight(-1)
            }

            override fun onScrolledDown() {
                super.onScrolledDown()
                if (bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED)
                    cl_menu?.setDraggableAreaHeight(resources.getDimension(R.dimen.y129).toInt())
            }
        })


        loadMaterial(materialPage)
    }

    /**
     * Appends a page to the adapter and creates tabs only for its title rows (itemType 1), keeping
     * tabTitles in the same order as the titles in the list.
     */
    private fun addMaterial(list: List<ReplaceSkyBean>) {
        val titles = list.filter { it.itemType == 1 }
        materialAdapter?.addData(list)
        tabTitles.addAll(titles)
        initTabLayoutTab(titles)
    }

    private fun initTabLayoutTab(titles: List<ReplaceSkyBean>) {
        titles.forEachIndexed { index, bean ->
            // 第一次加载时选中第一个标题
            val select = tabTitles.size == titles.size && index == 0
            val tab = rv_material_tab.newTab().apply {
                val view = LayoutInflater.from(this@ReplaceSkyActivity).inflate(R.layout.e_rv_item_sky_tab, null)
                view.findViewById<AppCompatTextView>(R.id.tv_title).text = bean.themePackageDescriptionName
                customView = view
                // Tab taps are handled on the tab view directly; tabScrollActive keeps the
                // list-driven sync from moving the selection while the list travels to this
                // section.
                this.view.setOnClickListener {
                    tabScrollActive = true
                    select()
                    scrollMaterialToTop(bean.themePackageDescriptionName)
                }
            }
            rv_material_tab.addTab(tab, select)
        }
    }

    /**
     * Builds keys from item type plus name, so "1" + name matches only title rows, and a sky item
     * with the same name carries a different type prefix. For a title named Sunset the key is
     * 1Sunset.
     */
    private fun scrollMaterialToTop(themePackageDescriptionName: String?) {
        val titleMap = materialAdapter?.data?.withIndex()?.associate {
            "${it.value.itemType}${it.value.themePackageDescriptionName}" to it.index
        }
        titleMap?.get("1$themePackageDescriptionName")?.let {
            scrollMaterialTo(rv_sky, it)
        }
    }

    /**
     * Retry footer shown after a failed load; tapping its icon requests the same materialPage
     * again.
     */
    private fun footerView(): View {
        val footerRootView = LayoutInflater.from(this)
            .inflate(R.layout.e_rv_item_replacesky_material_empty_view, null)
        val icon = footerRootView.findViewById<AppCompatImageView>(R.id.iv_icon)
        icon.setOnClickListener {
            loadMaterial(materialPage)
        }
        return footerRootView
    }

    /**
     * Sets up three bars: seek_bar drives feather, fusion and alpha through changeSize,
     * seek_bar_transform drives the offset, and seek_bar_opt_size drives the mask brush setting
     * chosen by optMode.
     */
    private fun initSeekBars() {
        seek_bar?.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: GreatSeekBar?,
                progress: Int,
                fromUser: Boolean
            ) {
                // While dragging, isStop is false, so feather only updates its LiveData;
                // onStopTrackingTouch repeats the call with isStop true to apply it.
                seekBar?.let {
                    changeSize(it.getProgress(), false)
                }
            }

            override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {}

            override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
                seek_bar?.let {
                    changeSize(it.getProgress(), true)
                }
            }
        })
        seek_bar_transform?.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: GreatSeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Always passes isStop true, so each progress change is applied to the SkyView
                    // at once.
                    seek_bar_transform?.let {
                        changeSize(it.getProgress(), true)
                    }
                }

                override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {}

                override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {}
            })

        seek_bar_opt_size?.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: GreatSeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Only user drags change the brush; programmatic setProgress calls are ignored
                    // here.
                    if (!fromUser) return
                    val sv = skyView
                    // optMode 2 has no branch, and openOptWindow hides its row, so only size,
                    // feather and alpha reach here.
                    when (optMode) {
                        0 -> {
                            when (sv?.maskMode) {
                                SkyView.MaskMode.ERASER -> sv?.setMaskEraserSize(progress)
                                SkyView.MaskMode.RESTORE -> sv?.setMaskRestoreSize(progress)
                                null -> Unit
                            }
                            sv?.refresh()
                        }
                        1 -> {
                            when (sv?.maskMode) {
                                // Feather is progress divided by 2.5, so a progress of 50 becomes
                                // 20.
                                SkyView.MaskMode.ERASER -> sv?.setMaskEraserFeather(progress / 2.5F)
                                SkyView.MaskMode.RESTORE -> sv?.setMaskRestoreFeather(progress / 2.5F)
                                null -> Unit
                            }
                            sv?.refresh()
                        }
                        3 -> {
                            when (sv?.maskMode) {
                                // Alpha is progress times 2.55, so 100 becomes 255 and 40 becomes
                                // 102.
                                SkyView.MaskMode.ERASER -> sv?.setMaskEraserAlpha(progress * 2.55F)
                                SkyView.MaskMode.RESTORE -> sv?.setMaskRestoreAlpha(progress * 2.55F)
                                null -> Unit
                            }
                            sv?.refresh()
                        }
                    }
                }

                // setShowMode is true only while the thumb is held and is reset on release, with a
                // redraw each time.
                override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
                    skyView?.setShowMode(true)
                    skyView?.refresh()
                }

                override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
                    skyView?.setShowMode(false)
                    skyView?.refresh()
                }
            })
    }

    /**
     * Routes a seek bar value by changeMode. Feather stores the value on every call but runs
     * feather() only when isStop is true, fusion stores and applies at once, transform moves along
     * the axis chosen by isHorizontal, and alpha applies directly.
     */
    private fun changeSize(value: Float, isStop: Boolean) {
        when (changeMode) {
            STATUS_CHANGE_FEATHER -> {
                skyView?.featherValue?.value = value
                // 羽化只在松手时应用
                if (isStop) {
                    skyView?.feather(value)
                }
            }
            STATUS_CHANGE_FUSION -> {
                skyView?.fusionValue?.value = value
                skyView?.fusion(value)
            }
            STATUS_CHANGE_TRANSFORM -> skyView?.transform(value, isHorizontal)
            STATUS_CHANGE_ALPHA -> skyView?.alpha(value)
        }
    }

    /**
     * Routes every control to onClick. The eraser pair starts highlighted and restore does not;
     * later, initSkyView's mode listener and the cl_eraser and cl_restore clicks keep the pair in
     * step.
     */
    private fun initClickListeners() {
        iv_back?.setOnClickListener(this)
        iv_tutorial?.setOnClickListener(this)
        iv_export?.setOnClickListener(this)
        iv_export_editor?.setOnClickListener(this)
        iv_return?.setOnClickListener(this)
        cl_feather?.setOnClickListener(this)
        cl_transform?.setOnClickListener(this)
        cl_fusion?.setOnClickListener(this)
        cl_alpha?.setOnClickListener(this)
        iv_direction?.setOnClickListener(this)
        iv_mask?.setOnClickListener(this)
        cl_options?.setOnClickListener(this)
        cl_eraser?.setOnClickListener(this)
        cl_restore?.setOnClickListener(this)
        iv_none?.setOnClickListener(this)
        iv_photo_album?.setOnClickListener(this)

        iv_eraser?.isSelected = true
        tv_eraser?.isSelected = true
        iv_restore?.isSelected = false
        tv_restore?.isSelected = false
    }

    /**
     * Fetches one page on the io scheduler and handles it on the main thread; the subscription is
     * added to compositeDisposable.
     */
    private fun loadMaterial(page: Int) {
        compositeDisposable.add(
            viewModel.getMaterial(page)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // A null or empty page ends paging. The blank title row is appended only if
                    // something was already loaded, so an empty first load leaves the list empty.
                    if (it.isNullOrEmpty()) {
                        materialAdapter?.loadMoreModule?.loadMoreEnd()
                        // 没有更多数据时，在末尾添加一个空标题项
                        val data = materialAdapter?.data
                        if (data != null && data.isNotEmpty()) {
                            materialAdapter?.addData(ReplaceSkyBean.TitleItem(""))
                        }
                    } else {
                        addMaterial(it)
                        materialAdapter?.loadMoreModule?.loadMoreComplete()
                        materialPage++
                    }
                    // Any successful load removes a retry footer left by an earlier failure.
                    materialAdapter?.removeAllFooterView()
                }, {
                    // On failure, load-more is ended and the retry footer is placed at index 0 of
                    // the footer area; errors while doing so are only printed.
                    try {
                        // 加载失败
                        materialAdapter?.loadMoreModule?.loadMoreEnd()
                        materialAdapter?.setFooterView(footerView(), 0, LinearLayout.VERTICAL)
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                })
        )
    }

    /**
     * 1 羽化
     * 2 融合
     * 3 变换
     * 4 透明
     */
    private var changeMode = STATUS_CHANGE_TRANSFORM

    /**
     * Stores the mode and highlights exactly one of the four buttons for values 1 to 4; any other
     * value is stored but leaves none highlighted.
     */
    internal fun changeMode(status: Int) {
        changeMode = status

        cl_feather?.isSelected = false
        cl_transform?.isSelected = false
        cl_fusion?.isSelected = false
        cl_alpha?.isSelected = false

        when (status) {
            1 -> cl_feather?.isSelected = true
            2 -> cl_fusion?.isSelected = true
            3 -> cl_transform?.isSelected = true
            4 -> cl_alpha?.isSelected = true
        }
    }

    /**
     * Animates cl_top's bottomMargin from its current value to the target over 400 ms; if the
     * layout params are not margin params, the animation starts from 0.
     */
    private fun animateTopMargin(to: Int) {
        val animator = ValueAnimator.ofInt(
            (cl_top?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0,
            to
        )
        animator.interpolator = FastOutSlowInInterpolator()
        animator.duration = 400
        animator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int?
            cl_top?.updateLayoutParams<CoordinatorLayout.LayoutParams> { bottomMargin = value!! }
        }
        animator.start()
    }

    /**
     * Config state: the margin and peek go to y308, the mask layer and sky list hide and the
     * config panel shows. changeMode and the visible seek bars are left as they are.
     */
    internal fun showSkyConfig() {
        animateTopMargin(resources.getDimension(R.dimen.y308).toInt())
        currentStatus = VIEW_CONFIG
        resetBottomSheetPeek()

        //隐藏蒙版
        layout_mask?.isVisible = false

        //隐藏天空列表，展示配置
        ll_sky?.visibility = View.GONE
        cl_sky_config?.visibility = View.VISIBLE
    }

    /**
     * Main state: the margin and peek go to y485, the draggable area to y129, the mode resets to
     * transform, and the transform bar is loaded with the value for the current axis.
     */
    internal fun showMainMenu() {
        animateTopMargin(resources.getDimension(R.dimen.y485).toInt())
        currentStatus = VIEW_MAIN
        bottomSheetBehavior?.setPeekHeight(resources.getDimension(R.dimen.y485).toInt(), true)
        cl_menu?.setDraggableAreaHeight(resources.getDimension(R.dimen.y129).toInt())

        // 重置为变换模式
        changeMode(STATUS_CHANGE_TRANSFORM)

        //隐藏蒙版
        layout_mask?.isVisible = false

        //展示天空列表，隐藏配置
        ll_sky?.visibility = View.VISIBLE
        cl_sky_config?.visibility = View.GONE

        showTransformControls()
        // Reads the stored int value for the active axis, falling back to 0 when there is no
        // SkyView yet.
        seek_bar_transform?.setProgress(when (isHorizontal) {
            true -> skyView?.hTransformIntValue?.toFloat() ?: 0F
            false -> skyView?.vTransformIntValue?.toFloat() ?: 0F
        })
    }

    /**
     * Hides every bottom control; used when no sky is chosen.
     */
    private fun resetMaterialSelection() {
        iv_direction?.isVisible = false
        seek_bar_transform?.isVisible = false
        seek_bar?.visibility = View.GONE
        cl_options?.isVisible = false
        seek_bar_opt_size?.isVisible = false
    }

    /**
     * Only the shared seek_bar shows; used for feather, fusion and alpha.
     */
    private fun showAdjustControls() {
        iv_direction?.isVisible = false
        seek_bar_transform?.isVisible = false
        seek_bar?.visibility = View.VISIBLE
        cl_options?.isVisible = false
        seek_bar_opt_size?.isVisible = false
    }

    /**
     * Shows only the direction toggle and the transform bar, whose axis isHorizontal decides.
     */
    internal fun showTransformControls() {
        iv_direction?.isVisible = true
        seek_bar_transform?.isVisible = true
        seek_bar?.visibility = View.GONE
        cl_options?.isVisible = false
        seek_bar_opt_size?.isVisible = false
    }

    /**
     * Axis for the transform bar: true edits the horizontal value and false the vertical.
     * iv_direction flips it, and the h and v transform observers update the bar only for the
     * matching axis.
     */
    internal var isHorizontal = true

    /**
     * Moves the item at position toward the top of rv, in up to two steps. With visible positions
     * 10 to 24: target 4 smooth-scrolls back to it; target 15 is child 5, so the list scrolls by
     * that child's top; target 40 first scrolls until it comes into view, and then the idle
     * callback repeats the call, which takes the middle branch.
     */
    private fun scrollMaterialTo(rv: RecyclerView, position: Int) {
        val firstVisibleItem = rv.getChildLayoutPosition(rv.getChildAt(0))
        val lastVisibleItem = rv.getChildLayoutPosition(rv.getChildAt(rv.childCount - 1))
        if (position < firstVisibleItem) {
            rv.smoothScrollToPosition(position)
        } else if (position <= lastVisibleItem) {
            val targetPosition = position - firstVisibleItem
            if (targetPosition >= 0 && targetPosition < rv.childCount) {
                rv.smoothScrollBy(0, rv.getChildAt(targetPosition).top)
            }
        } else {
            // 目标在可见范围之后，滚动停止后再次定位
            rv.smoothScrollToPosition(position)
            pendingScrollPosition = position
            pendingScroll = true
        }
    }

    /**
     * isMaskShowing is the state being entered, true when the mask layer is not visible yet.
     * Entering saves currentStatus into lastStatus and switches to the mask layout. Leaving
     * returns to the main or config state through lastStatus, and the lines below then set the
     * layers, icon, SkyView function and bottom controls for the new state.
     */
    private fun toggleMask() {
        val isMaskShowing = layout_mask?.visibility != View.VISIBLE
        if (!isMaskShowing) {
            analysis(
                AnalyticsMap.from(clickPosition),
                R.string.anal_mask.resToString(),
                R.string.anal_page_close.resToString()
            )
            when (lastStatus) {
                VIEW_MAIN -> showMainMenu()
                VIEW_CONFIG -> showSkyConfig()
            }
        } else {
            analysis(
                AnalyticsMap.from(clickPosition),
                R.string.anal_mask.resToString(),
                R.string.anal_page_start.resToString()
            )
            lastStatus = currentStatus
            currentStatus = VIEW_MASK
            animateTopMargin(resources.getDimension(R.dimen.y308).toInt())
            resetBottomSheetPeek()
        }

        layout_mask?.isVisible = isMaskShowing
        fl_top_mask?.isVisible = isMaskShowing

        iv_mask?.setImageResource(if (isMaskShowing) R.drawable.e_ic_mask_select else R.drawable.e_ic_mask_normal)

        skyView?.setCurrentFun(
            when (isMaskShowing) {
                true -> SkyView.Fun.MASK
                false -> SkyView.Fun.DEFAULT
            }
        )

        if (isMaskShowing) {
            // 控制每个模式底部view
            iv_direction?.isVisible = false
            seek_bar_transform?.isVisible = false
            seek_bar?.visibility = View.GONE
            cl_options?.isVisible = true
            seek_bar_opt_size?.isVisible = true
        } else {
            // When leaving the mask with no sky chosen, no controls show. Otherwise mode 3 brings
            // back the transform bar and the other modes bring back the shared seek bar.
            if (selectPosition == 0) {
                resetMaterialSelection()
            } else {
                if (changeMode != 3) {
                    showAdjustControls()
                } else {
                    showTransformControls()
                }
            }
        }
    }

    /**
     * Builds the mask brush popup on every open. Each remaining row sets optMode and closes the
     * popup, and seek_bar_opt_size reads optMode on the next drag.
     */
    private fun openOptWindow() {
        val optWindowView = LayoutInflater.from(this).inflate(R.layout.e_window_pop_opt, null)
        optWindowView.findViewById<ConstraintLayout>(R.id.cl_size).setOnClickListener {
            optMode = 0
            optWindow?.dismiss()
        }
        optWindowView.findViewById<ConstraintLayout>(R.id.cl_feather).setOnClickListener {
            optMode = 1
            optWindow?.dismiss()
        }
        val popOffset = optWindowView.findViewById<ConstraintLayout>(R.id.cl_offset)
        popOffset.setOnClickListener {
            optMode = 2
            optWindow?.dismiss()
        }
        optWindowView.findViewById<ConstraintLayout>(R.id.cl_alpha).setOnClickListener {
            optMode = 3
            optWindow?.dismiss()
        }
        val popTrans = optWindowView.findViewById<ConstraintLayout>(R.id.cl_trans)
        val popBlur = optWindowView.findViewById<ConstraintLayout>(R.id.cl_blur)
        val popTol = optWindowView.findViewById<ConstraintLayout>(R.id.cl_tol)
        popTrans.visibility = View.GONE
        popBlur.visibility = View.GONE
        popTol.visibility = View.GONE
        popOffset.visibility = View.GONE
        // Measures with an unspecified size so the popup is created exactly as large as its
        // content.
        optWindowView.measure(0, 0)
        optWindow = PopupWindow(optWindowView, optWindowView.measuredWidth, optWindowView.measuredHeight)
        optWindow!!.isOutsideTouchable = true
        optWindow?.isFocusable = true
        // A background drawable is set so that, with isOutsideTouchable, touches outside dismiss
        // the popup.
        optWindow?.setBackgroundDrawable(BitmapDrawable())
        optWindow?.setOnDismissListener {
            optWindowShowing = false
        }
        // 弹窗显示在选项按钮上方
        var offsetY = -(cl_options.height + optWindowView.measuredHeight)
        if (AppUtil.isRtl()) {
            offsetY = 0
        }
        optWindow?.showAsDropDown(cl_options, 0, offsetY, Gravity.CENTER)
        optWindowShowing = true
    }

    /**
     * Banner ads load only for non-VIP users, into ll_ad_content, whose layout listener then
     * resizes the list padding.
     */
    private fun initAd() {
        lifecycleScope.launchWhenCreated {
            if (!BaseContext.instance.isVip) {
                loadBannerAd(ll_ad_content)
            }
        }
    }

    /**
     * Uses galleryImage if it is already set, otherwise the intent extra. Decoding runs on
     * Dispatchers.IO, and a null result closes the screen.
     */
    private fun initBitmap() {
        lifecycleScope.launchWhenCreated {
            galleryImage = galleryImage ?: intent.getParcelableExtra<GalleryImage>(EXTRA_IMAGE_BEAN)
            val bitmap = withContext(Dispatchers.IO) { getGalleryImageBitmap() }
            if (bitmap == null) {
                finish()
                return@launchWhenCreated
            }
            sourceBitmap = bitmap
            initSkyBitmap(bitmap)
            initTutorial()
        }
    }

    /**
     * A non-zero resId wins over the uri. With neither, or if decoding throws, the result is null.
     */
    internal fun getGalleryImageBitmap(): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            if (galleryImage != null) {
                if (galleryImage!!.resId != 0) {
                    bitmap = BitmapUtil.decodeResource(this, galleryImage!!.resId)
                } else if (galleryImage?.uri != null) {
                    bitmap = BitmapUtil.decodeUriAndCorrectDirection(this, galleryImage!!.uri)
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return bitmap
    }

    /**
     * The loading view stays visible while processSkyPicture runs, which also makes onClick ignore
     * taps. A null result shows the retry dialog; otherwise the SkyView is built from the
     * processed bitmap, with the source as the original.
     */
    internal fun initSkyBitmap(bitmap: Bitmap) {
        launch {
            process_loading?.visibility = View.VISIBLE
            val skyBitmap = processSkyPicture(bitmap)
            process_loading?.visibility = View.GONE
            if (skyBitmap == null) {
                showNoNetworkDialog()
            } else {
                initSkyView(skyBitmap, bitmap)
            }
        }
    }

    /**
     * Sends the picture through viewModel.replaceSkyKt with options holding string labels and
     * AnalyticsMap.from(clickPosition). A null result is logged through analysis and returns null.
     * A non-null result is logged with a different label, and
     * CutoutBitmapUtil.extractBitmapWithInvertedMask combines the source with it.
     */
    private suspend fun processSkyPicture(bitmap: Bitmap): Bitmap? {
        val options = AiServiceOptions(
            false,
            "\u6362\u5929\u7a7a_\u6210\u529f\u7387_\u56fe\u7247\u4e0a\u4f20",
            "\u6362\u5929\u7a7a_\u6210\u529f\u7387_\u56fe\u7247\u4e0a\u4f20\u6210\u529f",
            "\u6362\u5929\u7a7a_\u6210\u529f\u7387_\u670d\u52a1\u5668\u5b8c\u6210",
            null,
            "\u6362\u5929\u7a7a_\u6210\u529f\u7387_\u8d85\u65f6\u9000\u51fa",
            AnalyticsMap.from(clickPosition)
        )
        val result = viewModel.replaceSkyKt(bitmap, options)
        if (result == null) {
            analysis("\u6362\u5929\u7a7a_\u6210\u529f\u7387_\u5931\u8d25")
        }
        return if (result != null) {
            analysis("\u6362\u5929\u7a7a_\u6210\u529f\u7387_\u6210\u529f")
            CutoutBitmapUtil.extractBitmapWithInvertedMask(bitmap, result)
        } else {
            null
        }
    }

    /**
     * Replaces any earlier SkyView in fl_container. The new view observes the activity lifecycle,
     * and its LiveData values are mirrored into the seek bars.
     */
    internal fun initSkyView(bitmap: Bitmap, original: Bitmap = bitmap) {
        skyView = SkyView(this, bitmap, original)
        lifecycle.addObserver(skyView!!)
        // Keeps the eraser and restore highlights in step with the mask mode, whichever side
        // changed it.
        skyView?.onModeChangedListener = { mode ->
            val isEraser = mode == SkyView.MaskMode.ERASER
            iv_eraser?.isSelected = isEraser
            tv_eraser?.isSelected = isEraser
            iv_restore?.isSelected = !isEraser
            tv_restore?.isSelected = !isEraser
        }
        skyView?.longPress?.observe(this, Observer {
            skyView?.refresh()
        })
        skyView?.mtAlpha?.observe(this, Observer {
            // Each observer writes only when its mode or axis is active and the bar shows a
            // different value, so an equal value is not written back into the bar and through
            // changeSize again.
            if (changeMode == STATUS_CHANGE_ALPHA && seek_bar?.getProgress()?.toFloat() != it.toFloat()) {
                seek_bar?.setProgress(it.toFloat())
            }
        })
        skyView?.vTransformValue?.observe(this, Observer {
            if (!isHorizontal && seek_bar_transform?.getProgress()?.toFloat() != it.toFloat()) {
                seek_bar_transform?.setProgress(it.toFloat())
            }
        })
        skyView?.hTransformValue?.observe(this, Observer {
            if (isHorizontal && seek_bar_transform?.getProgress()?.toFloat() != it.toFloat()) {
                seek_bar_transform?.setProgress(it.toFloat())
            }
        })
        skyView?.fusionValue?.observe(this, Observer {
            if (changeMode == STATUS_CHANGE_FUSION && seek_bar?.getProgress()?.toFloat() != it.toFloat()) {
                seek_bar?.setProgress(it.toFloat())
            }
        })
        skyView?.featherValue?.observe(this, Observer {
            if (changeMode == STATUS_CHANGE_FEATHER && seek_bar?.getProgress()?.toFloat() != it.toFloat()) {
                seek_bar?.setProgress(it.toFloat())
            }
        })
        // -1 is MATCH_PARENT for both width and height.
        fl_container?.removeAllViews()
        fl_container?.addView(skyView, -1, -1)
    }

    private fun initTutorial() {
    }

    /**
     * Retry dismisses the dialog and reruns initSkyBitmap on sourceBitmap; the other action closes
     * the screen.
     */
    private fun showNoNetworkDialog() {
        val dialog = NetFailTipsDialog()
        dialog.arguments = Bundle().apply {
            putString("extra_message", getString(R.string.a110))
            putString("extra_btn_text", getString(R.string.vip_lib_retry))
        }
        netFailTipsDialog = dialog
        dialog.setListener({
            netFailTipsDialog?.dismiss()
            sourceBitmap?.let { initSkyBitmap(it) }
        }, {
            finish()
        })
        netFailTipsDialog?.show(supportFragmentManager)
    }

    /**
     * Called from the export click and from the ad and VIP callbacks once access is granted.
     */
    internal fun exportImage() {
        launch {
            // If there is no view, or save yields null, the screen stays open and no result is
            // set; from the editor the picture goes back through BitmapCache.
            runExport()
        }
    }

    /**
     * Global builds use the quick payment dialog and others the subscription launcher; in both,
     * export runs only if the user is VIP when the callback returns.
     */
    private fun toVipActivity() {
        if (BaseContext.instance.isGlobal) {
            SubscriptionVipServiceImplWrap.quickPaymentDialog(
                supportFragmentManager,
                clickPosition
            ) {
                if (BaseContext.instance.isVip) {
                    exportImage()
                }
            }
        } else {
            vipLauncher?.launch(clickPosition) {
                if (BaseContext.instance.isVip) {
                    exportImage()
                }
            }
        }
    }

    override fun onClick(v: View) {
        // 处理中不响应点击
        if (process_loading?.visibility == View.VISIBLE) {
            return
        }

        when (v.id) {
            R.id.iv_photo_album -> {
                if (ClickUtil.isFastDoubleClick()) return
                // The new photo starts with no sky chosen (ReplaceSkyActivityOnClick).
                lifecycleScope.launch {
                    onClick()
                }
            }
            // Clears the chosen sky. It hides the controls, sets selectPosition to 0, makes the
            // SkyView draw only the original with no tone and no material, and resets every
            // adapter item.
            R.id.iv_none -> {
                resetMaterialSelection()

                selectPosition = 0

                // 没有素材
                skyView?.setJustDrawOriginal(true)
                skyView?.setToneColor(0)
                skyView?.setMtBitmap(null, null, null, 1f, PorterDuff.Mode.SCREEN)

                materialAdapter?.resetAll()

                // 清除天空素材的统计记录
                clearMaterialAnalRecord(MaterialCategory.SKY_IMAGE.getName())
            }
            R.id.iv_back -> onBackPressed()
            R.id.iv_export_editor,
            R.id.iv_export -> {
                // The save click is logged and applyMaterialAnalytics runs before the access
                // check, so both are recorded even when export is later refused.
                analysis(
                    AnalyticsMap.from(clickPosition),
                    R.string.anal_edit_photo.resToString(),
                    R.string.anal_save_click.resToString()
                )

                applyMaterialAnalytics()

                if (BaseContext.instance.isVip) {
                    // vip
                    exportImage()
                    return
                }
                // 非vip
                when (materialAdLockType) {
                    0 -> {
                        // 免费
                        exportImage()
                    }

                    1 -> {
                        // 观看广告
                        rewardedAdLauncher?.launch(AdServiceWrap.getMaterialRewardedAdInfoBean(clickPosition)) { result ->
                            if (result.isVip || result.hasRewarded) {
                                exportImage()
                            }
                        }
                    }

                    2 -> {
                        // 订阅
                        toVipActivity()
                    }
                }
            }
            R.id.iv_tutorial -> {
                TutorialServiceWrap.showTutorial(supportFragmentManager, "TutorialsSky")
            }
            R.id.iv_return -> {
                showMainMenu()
            }
            R.id.cl_feather -> {
                changeMode(STATUS_CHANGE_FEATHER)
                // Each mode button loads the shared bar from the SkyView's stored int value for
                // that mode, or 0 when there is no SkyView.
                seek_bar?.setProgress(skyView?.featherIntValue?.toFloat() ?: 0F)
                showAdjustControls()
            }
            R.id.iv_direction -> {
                // Flips the axis, swaps the icon and reloads the bar with the stored value for the
                // new axis.
                isHorizontal = !isHorizontal
                iv_direction?.setImageResource(
                    if (isHorizontal) R.drawable.e_ic_replacesky_translate else R.drawable.e_ic_replacesky_translate_v
                )
                seek_bar_transform?.setProgress(when (isHorizontal) {
                    true -> skyView?.hTransformIntValue?.toFloat() ?: 0F
                    false -> skyView?.vTransformIntValue?.toFloat() ?: 0F
                })
                showTransformControls()
            }
            R.id.cl_transform -> {
                changeMode(STATUS_CHANGE_TRANSFORM)
                seek_bar_transform?.setProgress(when (isHorizontal) {
                    true -> skyView?.hTransformIntValue?.toFloat() ?: 0F
                    false -> skyView?.vTransformIntValue?.toFloat() ?: 0F
                })
                showTransformControls()
            }
            R.id.cl_fusion -> {
                changeMode(STATUS_CHANGE_FUSION)
                seek_bar?.setProgress(skyView?.fusionIntValue?.toFloat() ?: 0F)
                showAdjustControls()
            }
            R.id.cl_alpha -> {
                changeMode(STATUS_CHANGE_ALPHA)
                seek_bar?.setProgress(skyView?.materialIntAlpha?.toFloat() ?: 0F)
                showAdjustControls()
            }
            R.id.iv_mask -> {
                analysis(
                    AnalyticsMap.from(clickPosition),
                    R.string.anal_mask.resToString(),
                    R.string.anal_click.resToString()
                )

                toggleMask()
            }
            // Toggles the popup: it is dismissed if open, otherwise a new one is built and shown.
            R.id.cl_options -> {
                if (optWindowShowing) {
                    optWindow?.dismiss()
                } else {
                    openOptWindow()
                }
            }
            // Highlights are set directly and again through onModeChangedListener, which sets the
            // same four flags; the SkyView is then redrawn in the new mode.
            R.id.cl_eraser -> {
                iv_eraser.isSelected = true
                tv_eraser.isSelected = true
                iv_restore.isSelected = false
                tv_restore.isSelected = false
                skyView?.maskMode = SkyView.MaskMode.ERASER
                skyView?.onModeChangedListener?.invoke(SkyView.MaskMode.ERASER)
                skyView?.refresh()
            }
            R.id.cl_restore -> {
                iv_eraser.isSelected = false
                tv_eraser.isSelected = false
                iv_restore.isSelected = true
                tv_restore.isSelected = true
                skyView?.maskMode = SkyView.MaskMode.RESTORE
                skyView?.onModeChangedListener?.invoke(SkyView.MaskMode.RESTORE)
                skyView?.refresh()
            }
        }
    }

    /**
     * Reads clickPosition from the extra, overriding the static value, and sets FLAG_SECURE, which
     * keeps the window content out of screenshots and non-secure displays. The init calls run in
     * order inside one try, and any throw finishes the activity.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        clickPosition = intent.getIntExtra("intent_click_position", 0)
        setContentView(R.layout.e_activity_replace_sky_new)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        analysis(
            AnalyticsMap.from(clickPosition),
            R.string.anal_edit_photo.resToString(),
            R.string.anal_page_start.resToString()
        )
        try {
            lifecycle.addObserver(this@ReplaceSkyActivity.process_loading)
            // The bottom sheet is set up before initMaterial, whose scroll callbacks read
            // bottomSheetBehavior; initBitmap runs last and starts the async decode.
            initBottomSheet()
            lifecycle.addObserver(this@ReplaceSkyActivity.process_loading)
            initEditorMode()
            initMaterial()
            changeMode(STATUS_CHANGE_TRANSFORM)
            initSeekBars()
            initClickListeners()
            initAd()
            initBitmap()
        } catch (e: Throwable) {
            finish()
        }
    }

    /**
     * Clears the ad views, dismisses the popup so its window is not left attached, and releases
     * the SkyView before the base class teardown.
     */
    override fun onDestroy() {
        ll_ad_content?.removeAllViews()
        optWindow?.dismiss()
        skyView?.release()
        super.onDestroy()
    }

    /**
     * Back steps out one layer at a time: mask, then config, then the screen. From the editor the
     * screen closes at once; otherwise an exit dialog asks first.
     */
    override fun onBackPressed() {
        if (layout_mask?.visibility == View.VISIBLE) {
            // 蒙版模式下先关闭蒙版
            toggleMask()
        } else if (cl_sky_config?.visibility == View.VISIBLE) {
            showMainMenu()
        } else if (fromEditor) {
            analysis(
                AnalyticsMap.from(clickPosition),
                R.string.anal_page_close.resToString()
            )
            finish()
        } else {
            JumpServiceImplWrap.showExitDialog(supportFragmentManager, {
                analysis(
                    AnalyticsMap.from(clickPosition),
                    R.string.anal_page_close.resToString()
                )
                analysis(
                    AnalyticsMap.from(clickPosition),
                    R.string.anal_edit_photo_exit_click.resToString()
                )
                super.onBackPressed()
                // If processing was still running when the user left, an extra midway-exit event
                // is logged.
                if (process_loading?.visibility == View.VISIBLE) {
                    analysis(
                        AnalyticsMap.from(clickPosition),
                        R.string.anal_success_rate.resToString(),
                        R.string.anal_midway_exit.resToString()
                    )
                }
            }, {

            })
        }
    }
}
