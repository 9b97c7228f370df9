/*
 * Runs a photo-mask editor. It reads the source bitmap from BitmapCache, shows it in an EditorView
 * as a BackgroundLayer, and lets the user put a ShapeLayer on top. The layer's shape, fill
 * pattern, background color, opacity and inversion are set from horizontal lists, a ColorFragment
 * and a seek bar, and three panel states decide which controls are visible. Shape and pattern
 * items arrive page by page from PhotoMaskViewModel through RxJava. Tapping an item runs a free,
 * VIP or rewarded-ad check before the material is downloaded or applied. Export stores the
 * rendered bitmap in BitmapCache.outputBitmap and finishes the activity with RESULT_OK.
 */
package com.sysalor.editor.fragment.photomask

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.isVisible
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.addMaterialAnal
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.addHalfPositionListener
import com.sysalor.common.extensions.resToString
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.common.view.HorizontalMaterialLoadMoreView
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.EditorLib
import com.sysalor.editor.R
import com.sysalor.editor.ad.preloadAd
import com.sysalor.editor.adapter.material.ServiceMaterialAdapter
import com.sysalor.editor.adapter.photomask.PhotoMaskFunAdapter
import com.sysalor.editor.adapter.photomask.PhotoMaskShapeAdapter
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.materialIsFree
import com.sysalor.editor.bean.material.showVipByAdLock
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.view.editor.layer.ShapeLayer
import com.sysalor.editor.viewmodel.photomask.PhotoMaskViewModel
import com.sysalor.material.util.MaterialCategory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class PhotoMaskFragment : BaseFragment() {
    companion object {
        fun newInstance() = PhotoMaskFragment()
    }

    /**
     * Copied from BitmapCache.inputBitmap in initView; it is also the bitmap of the editor's
     * background layer.
     */
    private var inputBitmap: Bitmap? = null

    /**
     * Stays null when the input bitmap is unusable; every editing method reaches it through safe
     * calls, so with no editor they do nothing.
     */
    var editorView: EditorView? = null
    var colorFragment: ColorFragment? = null
    var shapeAdapter: PhotoMaskShapeAdapter? = null
    var patternAdapter: ServiceMaterialAdapter? = null
    var photoMaskFunAdapter: PhotoMaskFunAdapter? = null
    /**
     * Saved on each shape tap so onActivityResult can replay the same tap after the VIP page
     * returns.
     */
    var selectShapePosition: Int = 0
    var selectPatternPosition: Int = 0

    /**
     * The two request codes tell onActivityResult whether the shape list or the pattern list
     * opened the VIP activity.
     */
    val shapeVipRequestCode: Int = 7001
    val patternVipRequestCode: Int = 7002

    /**
     * 1 功能列表全部
     * 2 功能列表
     * 3 形状、图案
     */
    var panelState: Int = 1

    /**
     * Next page number for the shape list. It grows only when a non-empty page arrives, so a
     * failed page is asked for again with the same number.
     */
    var initialFlag: Int = 1

    /**
     * Next page number for the pattern list; the value 1 also makes loadPatternPage replace the
     * seeded items instead of appending to them.
     */
    var pageIndex: Int = 1

    /**
     * Scoped to this fragment through the viewModels() delegate.
     */
    val viewModel: PhotoMaskViewModel by viewModels()

    /**
     * Computed once when the fragment is constructed; the millisecond timestamp gives each
     * instance its own folder under filesDir/project-photo-mask/.
     */
    private val projectPath = EditorLib.getContext().filesDir.absolutePath +
            "/project-photo-mask/" + System.currentTimeMillis().toString()


    var rewardedAdLauncher: BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? =
        AdServiceWrap.rewardedVideoTipsLauncher(this)


    override fun getLayoutId() = R.layout.e_fragment_photo_mask

    override fun initView(rootView: View) {
        requireView().findViewById<AppCompatImageView>(R.id.iv_back)
            .setOnClickListener {
                // Taps are ignored while the editor or seek bar is being touched or the loading
                // view is visible; see isTouching.
                if (isTouching()) {
                    return@setOnClickListener
                }
                onBackPressed()
            }
        requireView().findViewById<AppCompatImageView>(R.id.export)
            .setOnClickListener {
                if (isTouching()) {
                    return@setOnClickListener
                }
                // Export happens only when an editor exists; RESULT_OK tells the calling activity
                // to read BitmapCache.outputBitmap.
                editorView?.let { editor ->
                    BitmapCache.outputBitmap = editor.save()
                    activity?.setResult(Activity.RESULT_OK)
                    activity?.finish()
                }
            }

        inputBitmap = BitmapCache.inputBitmap
        // When the bitmap is unusable, finish() is requested but the rest of initView still runs;
        // editorView stays null, so the lists are wired but edit nothing.
        if (!inputBitmap.isUseful()) {
            activity?.finish()
        } else {
            inputBitmap?.let {
                editorView = EditorView(requireContext(), it, projectPath)
                requireView().findViewById<FrameLayout>(R.id.fl_editor)
                    .addView(editorView, -1, -1)
                editorView?.setEnableZoom(false)
                // The background layer must be added before any ShapeLayer, because getShapeLayer
                // expects the shape layer at index 1.
                val backgroundLayer = BackgroundLayer(editorView!!, it).init()
                editorView?.addLayer(backgroundLayer)
            }
        }

        // 功能列表
        photoMaskFunAdapter = PhotoMaskFunAdapter(R.layout.e_rv_item_photo_mask_menu, viewModel.getPhotoMaskMenus().toMutableList()).apply {
            requireView().findViewById<RecyclerView>(R.id.photo_mask_menu_recycler_view).layoutManager =
                LinearLayoutManager(this@PhotoMaskFragment.context, LinearLayoutManager.HORIZONTAL, false)
            requireView().findViewById<RecyclerView>(R.id.photo_mask_menu_recycler_view).adapter = this
            setOnItemClickListener { _, _, position ->
                if (isTouching()) {
                    return@setOnItemClickListener
                }
                // Menu positions: 0 reveals the color picker, 1 opens the shape/pattern panel
                // (state 3), 2 inverts the mask; any other position is ignored.
                when (position) {
                    0 -> requireView().findViewById<FrameLayout>(R.id.fl_color_picker_only)
                        .visibility = View.VISIBLE
                    1 -> switchPanel(3)
                    2 -> reverse()
                }
            }
        }
        requireView().findViewById<View>(R.id.iv_child_back)
            .setOnClickListener {
                switchPanel(1)
            }

        // 颜色
        colorFragment = ColorFragment().apply {
            setOnColorChangedListener {
                updateBgColor(it)
            }
        }
        // The ColorFragment lives inside fl_color_picker_only, which stays hidden until menu item
        // 0 is tapped.
        childFragmentManager.beginTransaction()
                .add(R.id.fl_color_picker_only, colorFragment!!, null)
                .commit()

        // 滑杆
        requireView().findViewById<GreatSeekBar>(R.id.seek_bar)
            .setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                    // Maps progress 0..100 to alpha 0..255; for example, 50 gives 0.5 * 255 =
                    // 127.5, truncated to 127. Before a shape layer exists, only the refresh runs.
                    getShapeLayer()?.layerAlpha = (progress / 100f * 255).toInt()
                    editorView?.refresh()
                }

                override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {
                }

                override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
                }
            })
        // No shape layer exists yet when this runs, so the call only positions the bar and
        // refreshes the editor.
        requireView().findViewById<GreatSeekBar>(R.id.seek_bar)
            .setProgress(50f)

        // 形状面板
        shapeAdapter = PhotoMaskShapeAdapter(viewModel.getNormalAssetsMaskShapeDatas().toMutableList(), R.dimen.x40).apply {
            loadMoreModule.apply {
                // Asks for the next page one item before the end of the list is reached.
                preLoadNumber = 1
                loadMoreView = HorizontalMaterialLoadMoreView()
                setOnLoadMoreListener {
                    loadShapeData(initialFlag)
                }
            }

            setOnItemClickListener { _, _, position ->
                if (isTouching()) {
                    return@setOnItemClickListener
                }
                // The position is saved before the tap is handled so a VIP purchase can replay it.
                selectShapePosition = position
                clickShapeAdapterItem(shapeAdapter?.getItem(position), position)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_shape).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_shape).adapter = shapeAdapter
        // A second trigger for the next shape page; it uses the same initialFlag counter as the
        // load-more listener.
        requireView().findViewById<RecyclerView>(R.id.rv_shape).addHalfPositionListener(shapeAdapter) {
            loadShapeData(initialFlag)
        }

        // 填充面板
        requireView().findViewById<View>(R.id.iv_second_child_back)
            .setOnClickListener {
                // From the pattern panel, this back button returns to the function panel (state
                // 2).
                switchPanel(2)
            }
        // Seeded with local items; the first successful pattern page replaces them via
        // setNewInstance.
        patternAdapter = ServiceMaterialAdapter(viewModel.normalPhotoMaskShapeItem().toMutableList(), R.dimen.x27).apply {
            loadMoreModule.apply {
                preLoadNumber = 1
                loadMoreView = HorizontalMaterialLoadMoreView()
                setOnLoadMoreListener {
                    loadPatternPage(pageIndex)
                }
            }

            setOnItemClickListener { _, _, position ->
                if (isTouching()) {
                    return@setOnItemClickListener
                }
                selectPatternPosition = position
                clickPatternAdapterItem(patternAdapter?.getItem(position), position)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.rv_bg).layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.rv_bg).adapter = patternAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_bg).addHalfPositionListener(patternAdapter) {
            loadPatternPage(pageIndex)
        }

        // Loads the first pattern page right away. The shape list has no such call and waits for
        // its load-more or scroll triggers.
        loadPatternPage(pageIndex)
        // Preloads the rewarded ad that the material-unlock flow may show.
        lifecycleScope.preloadAd("materialunlock_ad_rewarded")
    }

    override fun loadData() {

    }

    override fun onDestroyView() {
        // The editor is released before the view hierarchy is torn down by super.
        release()
        super.onDestroyView()
    }

    /**
     * Returns the layer at index 1 if it is a ShapeLayer. It returns null when there is no editor,
     * when there are fewer than two layers (for example, only the background), or when index 1
     * holds another layer type.
     */
    fun getShapeLayer(): ShapeLayer? {
        val layers = editorView?.getLayers()
        var shapeLayer: ShapeLayer? = null
        layers?.let {
            if (it.isNotEmpty()) {
                if (it.size >= 2) {
                    shapeLayer = it[1] as? ShapeLayer
                }
            }
        }
        return shapeLayer
    }

    // 编辑区、滑杆正在触摸或加载中
    private fun isTouching(): Boolean {
        // Uses the nullable view, so after the view is destroyed this returns false instead of
        // throwing.
        return editorView?.getTouching() == true ||
                view?.findViewById<GreatSeekBar>(R.id.seek_bar)?.touching == true ||
                view?.findViewById<View>(R.id.view_loading)?.visibility == View.VISIBLE
    }

    /**
     * Fetches one shape page on the io scheduler and handles it on the main thread. An empty or
     * null page ends load-more, a non-empty page is appended and advances initialFlag, and an
     * error marks the load as failed so a retry asks for the same page.
     */
    private fun loadShapeData(pageNo: Int) {
        compositeDisposable.add(
            viewModel.getPhotoMaskShapeLists(pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    if (list.isNullOrEmpty()) {
                        shapeAdapter?.loadMoreModule?.loadMoreEnd()
                    } else {
                        shapeAdapter?.addData(list)
                        initialFlag += 1
                        shapeAdapter?.loadMoreModule?.loadMoreComplete()
                    }
                }, {
                    shapeAdapter?.loadMoreModule?.loadMoreFail()
                })
        )
    }

    private fun reverse() {
        // Does nothing until a shape has been chosen and a ShapeLayer exists.
        getShapeLayer()?.reverse()
    }

    /**
     * Sets the shape layer's background color; with no shape layer, only the editor is refreshed.
     */
    fun updateBgColor(color: Int) {
        getShapeLayer()?.bgColor = color
        editorView?.refresh()
    }

    /**
     * The first shape creates the ShapeLayer at index 1, locks the editor and shows the opacity
     * seek bar. Later shapes only call updateBitmap on the existing layer, so a second ShapeLayer
     * is never added.
     */
    private fun updateShape(bitmap: Bitmap) {
        editorView?.let {
            val shapeLayer = getShapeLayer()
            if (shapeLayer == null) {
                val layer = ShapeLayer(it, bitmap).init()
                editorView?.addLayer(layer)
                editorView?.setLocked(true)
                view?.findViewById<GreatSeekBar>(R.id.seek_bar)?.let { seekBar ->
                    seekBar.isVisible = true
                }
            } else {
                shapeLayer.updateBitmap(bitmap)
            }
        }
    }

    /**
     * Applies a pattern bitmap as the shape layer's fill; this has no effect until a shape layer
     * exists.
     */
    private fun updateShapePattern(bitmap: Bitmap) {
        getShapeLayer()?.patternBitmap = bitmap
        editorView?.refresh()
    }

    /**
     * In global builds, a quick-payment dialog opens; its callback checks isVip again and then
     * uses or downloads the shape. Other builds open the VIP activity with shapeVipRequestCode,
     * and onActivityResult replays the tap.
     */
    fun toVip(materialDataItemBean: MaterialDataItemBean, position: Int) {
        val materialPackageBean = materialDataItemBean.materialPackageBean
        if (BaseContext.getInstance().isGlobal) {
            SubscriptionVipServiceImplWrap.quickPaymentDialog(parentFragmentManager, 10107) {
                if (BaseContext.getInstance().isVip) {
                    if (materialPackageBean?.isDownload == true) {
                        useShapeMaterial(materialDataItemBean, position)
                    } else {
                        downloadMaterial(shapeAdapter, materialDataItemBean, R.string.anal_photo_mask_material_shape.resToString(), position)
                    }
                }
            }
        } else {
            SubscriptionVipServiceImplWrap.toVipActivityForResult(this, 10107, shapeVipRequestCode)
        }
    }

    /**
     * Same flow as toVip, but it works on the pattern adapter, uses pattern analytics and returns
     * patternVipRequestCode.
     */
    fun patternToVip(materialDataItemBean: MaterialDataItemBean, position: Int) {
        var materialPackageBean = materialDataItemBean.materialPackageBean
        if (BaseContext.getInstance().isGlobal) {
            SubscriptionVipServiceImplWrap.quickPaymentDialog(parentFragmentManager, 10107) {
                if (BaseContext.getInstance().isVip) {
                    if (materialPackageBean?.isDownload == true) {
                        usePatternMaterial(materialDataItemBean, position)
                    } else {
                        downloadMaterial(patternAdapter, materialDataItemBean, R.string.anal_photo_mask_material_pattern.resToString(), position)
                    }
                }
            }
        } else {
            SubscriptionVipServiceImplWrap.toVipActivityForResult(this, 10107, patternVipRequestCode)
        }
    }

    /**
     * Fetches one pattern page off the main thread. For example, the first success with pageIndex
     * 1 replaces the seeded list and sets pageIndex to 2, and the next success appends. An empty
     * page ends load-more, and an error marks it as failed without changing pageIndex.
     */
    fun loadPatternPage(pageNo: Int) {
        compositeDisposable.add(
            viewModel.getPhotoMaskPatternLists(pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ list ->
                    if (list.isNullOrEmpty()) {
                        patternAdapter?.loadMoreModule?.loadMoreEnd()
                    } else {
                        if (pageIndex == 1) {
                            patternAdapter?.setNewInstance(list.toMutableList())
                        } else {
                            patternAdapter?.addData(list)
                        }
                        pageIndex += 1
                        patternAdapter?.loadMoreModule?.loadMoreComplete()
                    }
                }, {
                    patternAdapter?.loadMoreModule?.loadMoreFail()
                })
        )
    }

    /**
     * State 1 hides both sub-panels and the color picker and clears the menu selection. State 2
     * shows the function panel, hides the pattern panel and leaves the color picker as it is.
     * State 3 shows the pattern panel and hides the color picker without hiding the function
     * panel.
     */
    fun switchPanel(status: Int) {
        panelState = status
        when (status) {
            1 -> {
                requireView().findViewById<ConstraintLayout>(R.id.cl_shape_fun)
                    .visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cl_shape_pattern)
                    .visibility = View.GONE
                requireView().findViewById<FrameLayout>(R.id.fl_color_picker_only)
                    .visibility = View.GONE
                photoMaskFunAdapter?.unSelectAll()
            }
            2 -> {
                requireView().findViewById<ConstraintLayout>(R.id.cl_shape_fun)
                    .visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_shape_pattern)
                    .visibility = View.GONE
            }
            3 -> {
                requireView().findViewById<ConstraintLayout>(R.id.cl_shape_pattern)
                    .visibility = View.VISIBLE
                requireView().findViewById<FrameLayout>(R.id.fl_color_picker_only)
                    .visibility = View.GONE
                photoMaskFunAdapter?.unSelectAll()
            }
        }
    }

    /**
     * Marks the row as selected and records analytics, falling back to the SHAPE category id when
     * the package has none. It then loads the shape bitmap and applies it through updateShape;
     * load errors are ignored.
     */
    fun useShapeMaterial(materialDataItemBean: MaterialDataItemBean?, position: Int) {
        shapeAdapter?.singleSelect(
            position,
            requireView().findViewById<RecyclerView>(R.id.rv_shape)
        )
        materialDataItemBean
            ?.materialPackageBean
            ?.let {
                addMaterialAnal(
                    MaterialCategory.SHAPE.name,
                    it.categoryId?.toInt() ?: MaterialCategory.SHAPE.categoryid,
                    it.themeId
                )
            }

        // A null item returns here, after the row has already been selected and analytics skipped.
        // No schedulers are set, so the threads are those chosen inside getShapeBitmap.
        val disposable: Disposable = viewModel.getShapeBitmap(materialDataItemBean ?: return)
            .subscribe({ bitmap ->
                updateShape(bitmap)
            }, {
            })
        compositeDisposable.add(disposable)

    }

    /**
     * Checks run in order. Tapping the shape that is already selected opens the function panel. A
     * downloaded item that is free or that the user can use as VIP is applied. A VIP user's
     * undownloaded item is downloaded. Every other case, including a null isDownload, goes to the
     * ad lock.
     */
    fun clickShapeAdapterItem(itemBean: MaterialDataItemBean?, position: Int) {
        itemBean?.let { itemBean ->
            itemBean
                .materialPackageBean?.let { materialPackageBean ->
                    if (materialPackageBean.materialBeans?.get(0)?.isSelect == true) {
                        switchPanel(2)
                        return
                    }
                }

            val isFree = itemBean
                .materialPackageBean
                ?.materialBeans
                ?.get(0)
                ?.let {
                    it.materialIsFree()
                } ?: false

            if (itemBean
                    .materialPackageBean?.isDownload == true && (isFree || BaseContext.getInstance().isVip)
            ) {
                useShapeMaterial(itemBean, position)
            } else if (itemBean
                    .materialPackageBean?.isDownload == false && BaseContext.getInstance().isVip
            ) {
                downloadMaterial(shapeAdapter, itemBean, R.string.anal_photo_mask_material_shape.resToString(), position)
            } else {
                itemBean
                    .materialPackageBean
                    ?.materialBeans
                    ?.get(0)
                    ?.let {
                        // The first callback runs once the item is unlocked and uses or downloads
                        // it; the other two lead to the VIP purchase flow.
                        it.showVipByAdLock(
                            {
                                if (itemBean.materialPackageBean?.isDownload == true) {
                                    useShapeMaterial(itemBean, position)
                                } else {
                                    downloadMaterial(shapeAdapter, itemBean, R.string.anal_photo_mask_material_shape.resToString(), position)
                                }
                            },
                            {
                                toVip(itemBean, position)
                            },
                            {
                                toVip(itemBean, position)
                            }
                        )
                    }
            }

        }
    }

    /**
     * Patterns are fetched through getShapeBitmap too, but the bitmap is set as the layer's
     * patternBitmap rather than its shape. Any color selection in the ColorFragment is then
     * cleared.
     */
    fun usePatternMaterial(materialDataItemBean: MaterialDataItemBean, position: Int) {
        patternAdapter?.singleSelect(
            (position),
            requireView().findViewById<RecyclerView>(R.id.rv_bg)
        )
        materialDataItemBean
            .materialPackageBean
            ?.let {
                addMaterialAnal(
                    MaterialCategory.Fusion.name,
                    it.categoryId?.toInt() ?: MaterialCategory.Fusion.categoryid,
                    it.themeId
                )
            }

        // A null item cannot reach here because the parameter is non-null, so the elvis return
        // never triggers.
        compositeDisposable.add(
            viewModel.getShapeBitmap(materialDataItemBean ?: return)
                .subscribe({ bitmap ->
                    updateShapePattern(bitmap)
                    colorFragment?.unSelectAll()
                }, {

                })
        )
    }

    /**
     * Follows clickShapeAdapterItem, with two differences: tapping the selected pattern again does
     * nothing, and an undownloaded item that is already downloading returns before any ad or VIP
     * prompt.
     */
    fun clickPatternAdapterItem(itemBean: MaterialDataItemBean?, position: Int) {
        itemBean?.let {
            itemBean
                .materialPackageBean?.let {
                    if (it.materialBeans?.get(0)?.isSelect == true) {

                        return
                    }
                }

            val isFree = itemBean
                .materialPackageBean
                ?.materialBeans
                ?.get(0)
                ?.let {
                    it.materialIsFree()
                } ?: false

            if (itemBean
                    .materialPackageBean?.isDownload == true && (isFree || BaseContext.getInstance().isVip)
            ) {
                usePatternMaterial(itemBean, position)
            } else if (itemBean
                    .materialPackageBean?.isDownload == false && BaseContext.getInstance().isVip
            ) {
                downloadMaterial(patternAdapter, itemBean, R.string.anal_photo_mask_material_pattern.resToString(), position)
            } else if (itemBean.materialPackageBean?.isDownload == false && itemBean.isDownloading) {
                return
            } else {
                itemBean
                    .materialPackageBean
                    ?.materialBeans
                    ?.get(0)
                    ?.let {
                        it.showVipByAdLock(
                            {
                                if (itemBean.materialPackageBean?.isDownload == true) {
                                    usePatternMaterial(itemBean, position)
                                } else {
                                    downloadMaterial(patternAdapter, itemBean, R.string.anal_photo_mask_material_pattern.resToString(), position)
                                }
                            },
                            {
                                patternToVip(itemBean, position)
                            },
                            {
                                patternToVip(itemBean, position)
                            }
                        )
                    }
            }
        }
    }

    /**
     * Ignores the request if the passed item is already downloading. The flag is set on the
     * adapter's item at position when the download starts and cleared on error or completion, and
     * the row is redrawn each time. A finished download is not applied; the user taps the item
     * again to use it.
     */
    fun downloadMaterial(serviceMaterialAdapter: ServiceMaterialAdapter?, materialDataItemBean: MaterialDataItemBean, analPrefix: String, position: Int) {
        if (materialDataItemBean.isDownloading) {
            return
        }
        compositeDisposable.add(
            viewModel.downloadShape(materialDataItemBean, analPrefix)
                .doOnSubscribe {
                    serviceMaterialAdapter?.getItem(position)?.isDownloading = true
                    serviceMaterialAdapter?.notifyItemChanged(position)
                }
                .subscribe({
                }, {
                    serviceMaterialAdapter?.getItem(position)?.isDownloading = false
                    serviceMaterialAdapter?.notifyItemChanged(position)
                }, {
                    serviceMaterialAdapter?.getItem(position)?.isDownloading = false
                    serviceMaterialAdapter?.notifyItemChanged(position)
                })
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only a successful result from a VIP activity, and only if the user is now VIP.
        // The saved tap is replayed, and it now takes the VIP branches of the click handler.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == shapeVipRequestCode) {
                if (BaseContext.getInstance().isVip) {
                    clickShapeAdapterItem(shapeAdapter?.getItem(selectShapePosition), selectShapePosition)
                }
            } else if (requestCode == patternVipRequestCode) {
                if (BaseContext.getInstance().isVip) {
                    clickPatternAdapterItem(patternAdapter?.getItem(selectPatternPosition), selectPatternPosition)
                }
            }
        }
    }

    override fun onBackPressed() {
        // Back steps down one panel level: 3 goes to 2, and 2 goes to 1. From state 1 it logs the
        // page-close event and finishes without setting a result.
        when (panelState) {
            1 -> {
                context?.analysis(
                    R.string.anal_editor,
                    R.string.anal_photo_mask,
                    R.string.anal_page_close
                )
                activity?.finish()
            }

            2 -> {
                switchPanel(1)
            }

            3 -> {
                switchPanel(2)
            }
        }
    }


    /**
     * Called from onDestroyView; it does nothing if no editor was created.
     */
    fun release() {
        editorView?.release(false)
    }
}
