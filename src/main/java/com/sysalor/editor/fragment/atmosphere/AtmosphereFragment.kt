/*
 * Lets the user lay an "atmosphere" material bitmap over an input image, tune it, and export the
 * blended result. initView builds an EditorView whose layer 0 is the background. It also loads
 * pages of materials into a horizontal list through RxJava. A click on a list item goes through
 * clickMaterialAdapterItem's lock check into useMaterial, which adds or updates the
 * AtmosphereLayer at index 1. Clicking the selected atmosphere again opens the adjust menu, where
 * the seek bar drives hue, portrait mask or opacity. A pending selection (selectedMaterialId,
 * selectedMaterialFileName, isFirstSelect, needDeselect) is set from the jump arguments or from
 * onActivityResult and reapplied by selectItem after every page load.
 */
package com.sysalor.editor.fragment.atmosphere

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.addMaterialAnal
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.addHalfPositionListener
import com.sysalor.common.extensions.resToString
import androidx.core.view.isVisible
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ThreadPoolUtil
import com.sysalor.common.util.UrlUtil
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.common.view.HorizontalMaterialLoadMoreView
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.EditorLib
import com.sysalor.editor.R
import com.sysalor.editor.ad.preloadAd
import com.sysalor.editor.adapter.atmosphere.AtmosphereMaterialAdapter
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.materialIsFree
import com.sysalor.editor.bean.material.showVipByAdLock
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.manager.layoutmanager.ScrollDurationLinearLayoutManager
import com.sysalor.editor.util.scrollToTopIndex
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.AtmosphereLayer
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.viewmodel.atmosphere.AtmosphereViewModel
import com.sysalor.material.MaterialNavigation
import com.sysalor.material.MaterialOptions
import com.sysalor.material.bean.MaterialRequestData
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.util.MaterialCategory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.e_fragment_atmosphere.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import java.util.concurrent.TimeUnit

/**
 * Implements View.OnClickListener itself, so onClick dispatches every button registered in
 * initView by its view id.
 */
class AtmosphereFragment : BaseFragment(), View.OnClickListener {
    override fun getLayoutId() = R.layout.e_fragment_atmosphere

    /**
     * Created in initView only when the input bitmap is usable; it stays null otherwise, which is
     * why every access goes through a safe call.
     */
    var editorView: EditorView? = null
    /**
     * Taken from BitmapCache.inputBitmap in initView and recycled in release when the view is
     * destroyed.
     */
    var inputBitmap: Bitmap? = null
    /**
     * Portrait cutout, built the first time the portrait menu is opened; once non-null, later
     * openings skip the segmentation.
     */
    var cutBitmap: Bitmap? = null
    var materialAdapter: com.sysalor.editor.adapter.atmosphere.AtmosphereMaterialAdapter? =
        null
    var materialJumpData: EditorMaterialJumpData? = null
    val viewModel: AtmosphereViewModel by viewModels()
    /**
     * Next page to request from the paged source. It starts at 1, is incremented after each
     * non-empty page loaded without jump data, and is reset to 1 when local materials change.
     */
    var pageIndex = 1

    //状态，当前主(1)二(2)级菜单，可处理返回
    var currentStatus = 1

    //当前调整项：色相(11)，人物(12)，透明度(13)
    var adjustStatus = 13

    /**
     * Category id of the last package passed to useMaterial, or 0 when the package has none; it is
     * only written here.
     */
    var selectMaterialsType = 0

    /**
     * Together with selectedMaterialFileName, identifies the material that selectItem should mark;
     * both must match an item.
     */
    var selectedMaterialId: String = ""

    var selectedMaterialFileName: String = ""

    /**
     * True while a pending selection should also scroll the list to its item; selectItem clears it
     * after the first scroll.
     */
    var isFirstSelect: Boolean = false

    /**
     * Read by selectItem: the matching item's isSelect is set to this value, and when it is true
     * every other item is cleared.
     */
    var needDeselect: Boolean = false

    var rewardedAdLauncher: BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? =
        AdServiceWrap.rewardedVideoTipsLauncher(this)

    /**
     * Each instance gets its own directory under filesDir, suffixed with the creation time in
     * milliseconds; it is handed to EditorView and cleared through clearProject in onDestroyView.
     */
    val projectPath =
        EditorLib.getContext().filesDir.absolutePath + "/project-atmosphere/${System.currentTimeMillis()}"

    /**
     * Nothing is loaded here; all loading starts from initView.
     */
    override fun loadData() {

    }

    override fun initView(rootView: View) {
        iv_back.setOnClickListener(this)
        export.setOnClickListener(this)
        iv_second_child_back.setOnClickListener(this)
        cl_hue.setOnClickListener(this)
        cl_portrait.setOnClickListener(this)
        cl_opacity.setOnClickListener(this)
        cl_material_shop.setOnClickListener(this)

        // When the cached input is unusable the activity is finished, but the rest of initView
        // still runs with editorView left null.
        inputBitmap = BitmapCache.inputBitmap
        if (!inputBitmap.isUseful()) {
            activity?.finish()
        } else {
            inputBitmap?.let { material ->
                editorView = EditorView(requireContext(), material, projectPath)
                fl_editor.addView(
                    editorView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                // A long press marks the editor as touching and redraws; the up/cancel listener
                // undoes it. While touching, onClick ignores every button.
                editorView?.setOnLongPressListener {
                    editorView?.setTouching(true)
                    editorView?.refresh()
                }
                editorView?.setOnUpOrCancelListener {
                    editorView?.setTouching(false)
                    editorView?.refresh()
                }
                editorView?.setEnableZoom(false)

                // The background layer is added first so it sits at index 0; getAtmosphereLayer
                // relies on the atmosphere layer being at index 1.
                val backgroundLayer = BackgroundLayer(editorView!!, material).init()
                editorView?.addLayer(backgroundLayer)
            }
        }

        // Opened from the material center with jump data: the pending selection is preset so that
        // the first page load marks that material and scrolls to it.
        arguments?.let { bundle ->
            materialJumpData =
                bundle.getSerializable(MATERIAL_DATA) as? EditorMaterialJumpData
            materialJumpData?.let { jumpData ->
                selectedMaterialId = jumpData.materialDbBeanId
                // Only the file name of the picture URL is kept, or an empty string when none can
                // be extracted.
                selectedMaterialFileName = UrlUtil.getUrlFileName(jumpData.pic) ?: ""
                isFirstSelect = true
                needDeselect = false
            }
        }

        // When materials in either atmosphere category change, the list is reset to the view
        // model's normal items and reloaded from page 1.
        MaterialLocalData.getInstance().registerMaterialChangeLiveData(
            viewLifecycleOwner, arrayOf(
                MaterialCategory.SMART_ATMOSPHERE,
                MaterialCategory.ATMOSPHERE
            ), arrayOf(3, 1)
        ) {
            // 素材有变动时重新加载列表
            pageIndex = 1
            materialAdapter?.setList(viewModel.normalItem())
            loadMaterials(pageIndex)
        }

        // The adapter starts with the view model's normal items. Load-more requests read the
        // current pageIndex field and fire when 10 items remain.
        materialAdapter = com.sysalor.editor.adapter.atmosphere.AtmosphereMaterialAdapter(
            viewModel.normalItem(),
            R.dimen.x30
        ).apply {
            loadMoreModule.let { loadMoreModule ->
                loadMoreModule.loadMoreView = HorizontalMaterialLoadMoreView()
                loadMoreModule.setOnLoadMoreListener { loadMaterials(pageIndex) }
                loadMoreModule.preLoadNumber = 10
            }
        }
        // Requested before the adapter is attached; results arrive asynchronously on the main
        // thread.
        loadMaterials(pageIndex)
        recycler_view.layoutManager = ScrollDurationLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recycler_view.adapter = materialAdapter
        // Keeps the group label in step with the item at the list's half position; an out-of-range
        // position gives null through getOrNull.
        recycler_view.addHalfPositionListener(
            materialAdapter
        ) { position ->
            tv_material_group_name.text =
                materialAdapter?.data?.getOrNull(position)?.materialPackageBean?.themePackageDescription
        }
        // getOrNull turns a stale position into null, which clickMaterialAdapterItem ignores.
        materialAdapter?.setOnItemClickListener { _, _, position ->
            clickMaterialAdapterItem(materialAdapter?.data?.getOrNull(position), position)
        }

        seek_bar.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(greatSeekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags are applied; the setProgress calls in selectAdjustMenu update
                // the bar without feeding back into the layer.
                if (fromUser) {
                    adjustValue(progress, adjustStatus)
                }
            }

            override fun onStartTrackingTouch(greatSeekBar: GreatSeekBar?) {
            }

            override fun onStopTrackingTouch(greatSeekBar: GreatSeekBar?) {
            }
        })
        seek_bar?.setProgress(0f, 100f)

        // Preloads the rewarded ad used for material unlocks, keyed by these placement strings.
        lifecycleScope.preloadAd("materialunlock_ad_rewarded", "EnterMaterialStore")
    }

    /**
     * Ignores null items and packages that are not downloaded. The first material bean stands for
     * the whole package. A click on an already selected bean returns early. It opens the adjust
     * menu only for the ATMOSPHERE category, and does nothing for other categories such as the
     * smart atmosphere.
     */
    fun clickMaterialAdapterItem(materialDataItemBean: MaterialDataItemBean?, position: Int) {
        if (materialDataItemBean == null) {
            return
        }
        val packageBean = materialDataItemBean.materialPackageBean
        if (packageBean == null || !packageBean.isDownload) {
            return
        }
        val selectedBean = materialDataItemBean.materialPackageBean?.materialBeans?.get(0)
        if (selectedBean != null && selectedBean.isSelect) {
            // 再次点击已选中的氛围素材进入调整菜单
            if (materialDataItemBean.materialPackageBean?.categoryId == MaterialCategory.ATMOSPHERE.categoryid) {
                setStatus(2)
            }
            return
        }
        val materialDbBean = materialDataItemBean.materialPackageBean?.materialBeans?.get(0)
        // Non-VIP users reach the lock when the material is missing or not free: a rewarded
        // material (adLock 1) is applied after its ad, a VIP one (adLock 2) goes to the VIP flow.
        if (!BaseContext.getInstance().isVip && (materialDbBean == null || !materialDbBean.materialIsFree())) {
            materialDbBean?.showVipByAdLock(
                { useMaterial(true, position, materialDataItemBean) },
                AtmosphereFragmentRewardedClick(this, position, materialDataItemBean),
                { toVip(position, materialDataItemBean) }
            )
        } else {
            // VIP users, and non-VIP users with a free material, apply it directly.
            useMaterial(true, position, materialDataItemBean)
        }
    }

    /**
     * Reapplies the pending selection to the whole adapter list after each load. For example, with
     * selectedMaterialId "a1" and selectedMaterialFileName "x.png", an item with id "a1" whose pic
     * ends in "x.png" matches. Because contains is used, an item whose pic gives an empty name
     * matches on id alone.
     */
    fun selectItem(list: List<MaterialDataItemBean>) {
        list.forEachIndexed { index, item ->
            val materialId = item.materialPackageBean?.materialBeans?.get(0)?.id ?: ""
            val contentName =
                UrlUtil.getUrlFileName(item.materialPackageBean?.materialBeans?.get(0)?.pic ?: "") ?: ""
            item.materialPackageBean?.materialBeans?.get(0)?.let { materialDbBean ->
                if (selectedMaterialId == materialId && selectedMaterialFileName.contains(contentName)) {
                    materialDbBean.isSelect = needDeselect
                    // Scrolls and updates the group label only once per pending selection, and
                    // only when selecting rather than deselecting.
                    if (!needDeselect && isFirstSelect) {
                        recycler_view.scrollToTopIndex(index)
                        tv_material_group_name.text = item.materialPackageBean?.themePackageDescription
                        isFirstSelect = false
                    }
                } else if (needDeselect) {
                    materialDbBean.isSelect = false
                }
            }
        }
    }

    /**
     * On global builds a quick payment dialog is shown, and the material is applied only if the
     * user is VIP when the callback runs. Otherwise the VIP activity is started for a result.
     */
    fun toVip(index: Int, materialDataItemBean: MaterialDataItemBean?) {
        if (BaseContext.getInstance().isGlobal) {
            SubscriptionVipServiceImplWrap.quickPaymentDialog(parentFragmentManager, 10106) {
                if (BaseContext.getInstance().isVip) {
                    materialDataItemBean?.let { useMaterial(true, index, it) }
                }
            }
        } else {
            SubscriptionVipServiceImplWrap.toVipActivityForResult(this, 10106, 6779)
        }
    }

    /**
     * Maps seek bar progress onto the current layer. Hue is stored divided by 100 (progress 50
     * gives hueValue 0.5), while portrait mask and opacity store the raw value. Each case redraws
     * and shows the integer in its label, even when there is no atmosphere layer. Code 15 only
     * logs, and other codes are ignored.
     */
    fun adjustValue(value: Int, adjustStatus: Int) {
        when (adjustStatus) {
            11 -> {
                getAtmosphereLayer()?.hueValue = value / 100f
                editorView?.refresh()
                view?.findViewById<AppCompatTextView>(R.id.tv_hue_value)?.text = value.toString()
            }
            12 -> {
                getAtmosphereLayer()?.pMaskValue = value.toFloat()
                editorView?.refresh()
                view?.findViewById<AppCompatTextView>(R.id.tv_portrait_value)?.text =
                    value.toString()
            }
            13 -> {
                getAtmosphereLayer()?.alphaValue = value.toFloat()
                editorView?.refresh()
                view?.findViewById<AppCompatTextView>(R.id.tv_opacity_value)?.text =
                    value.toString()
            }
            15 -> {
                Timber.d("整智能素材 闪烁 ")
            }
            else -> {
            }
        }
    }

    /**
     * Status 1 shows back and export and hides the adjust panel. Status 2 does the reverse and
     * always opens on opacity. Any other value is only stored.
     */
    fun setStatus(status: Int) {
        currentStatus = status
        when (status) {
            1 -> {
                cl_adjust.visibility = View.GONE
                iv_back.visibility = View.VISIBLE
                export.visibility = View.VISIBLE
            }
            2 -> {
                cl_adjust.visibility = View.VISIBLE
                iv_back.visibility = View.GONE
                export.visibility = View.GONE
                selectAdjustMenu(R.id.cl_opacity)
            }
        }
    }

    /**
     * All three menus are deselected first, so exactly one stays highlighted. The seek bar is then
     * synced to the layer's current value for the chosen adjustment.
     */
    fun selectAdjustMenu(@IdRes menuRootViewId: Int) {
        cl_hue.isSelected = false
        cl_opacity.isSelected = false
        cl_portrait.isSelected = false

        when (menuRootViewId) {
            R.id.cl_hue -> {
                cl_hue.isSelected = true
                adjustStatus = 11
                val layer = getAtmosphereLayer()
                val value = layer?.hueValue ?: .0f
                // The multiplication reverses the division in adjustValue, so hueValue 0.5 puts
                // the bar at 50.
                seek_bar?.setProgress(0.5f, value * 100)
            }
            R.id.cl_portrait -> {
                // The first time, the input is copied so the original is untouched. A usable
                // cached segmentation is then extracted from the copy; otherwise tlSmartCut runs
                // on the IO dispatcher and its result is cached for later. A loading view covers
                // the work.
                inputBitmap?.let { inputBitmap ->
                    if (inputBitmap.isUseful() && cutBitmap == null) {
                        view?.findViewById<View>(R.id.view_loading)?.isVisible = true
                        val layer = getAtmosphereLayer()
                        lifecycleScope.launch {
                            cutBitmap = BitmapUtil.copy(inputBitmap)
                            if (BitmapCache.atmosphereSegmentBitmap.isUseful()) {
                                cutBitmap = BitmapUtil.extractBitmap(
                                    cutBitmap,
                                    BitmapCache.atmosphereSegmentBitmap
                                )
                            } else {
                                cutBitmap = withContext(Dispatchers.IO) {
                                    viewModel.tlSmartCut(cutBitmap!!)?.apply {
                                        BitmapCache.atmosphereSegmentBitmap = this
                                    }
                                }
                            }
                            // The layer was captured before the coroutine started; if there was no
                            // atmosphere layer then, the mask is not attached.
                            layer?.pMaskBitmap = cutBitmap

                            view?.findViewById<View>(R.id.view_loading)?.isVisible = false
                            refreshEditor()
                        }
                    }
                }

                // The highlight and the seek bar update at once, even while the cutout is still
                // being computed.
                cl_portrait.isSelected = true
                adjustStatus = 12
                val layer = getAtmosphereLayer()
                val value = layer?.pMaskValue ?: .0f
                seek_bar?.setProgress(0f, value)
            }
            R.id.cl_opacity -> {
                cl_opacity.isSelected = true
                adjustStatus = 13
                val layer = getAtmosphereLayer()
                // Falls back to 255 when no atmosphere layer exists yet.
                val alpha = layer?.alphaValue ?: 255f
                seek_bar?.setProgress(0f, alpha)
            }
        }
    }

    /**
     * 选中素材素材
     */
    fun useMaterial(select: Boolean, index: Int, materialDataItemBean: MaterialDataItemBean) {
        // Every call shown here passes select as true, so the adapter's single selection always
        // moves to this index.
        if (select) materialAdapter?.singleSelect(
            index, recycler_view
        )

        // Records the selection so that later reloads (selectItem) mark this material again.
        materialDataItemBean.materialPackageBean?.materialBeans?.get(0)?.let { materialDbBean ->
            selectedMaterialId = materialDbBean.id ?: ""
            selectedMaterialFileName = UrlUtil.getUrlFileName(materialDbBean.pic ?: "") ?: ""
        }
        selectMaterialsType = materialDataItemBean.materialPackageBean?.categoryId ?: 0

        seek_bar?.isVisible = true

        // Analytics always uses the ATMOSPHERE name, with the package category falling back to the
        // ATMOSPHERE id.
        materialDataItemBean.materialPackageBean?.let {
            addMaterialAnal(
                MaterialCategory.ATMOSPHERE.name,
                it.categoryId ?: MaterialCategory.ATMOSPHERE.categoryid,
                it.themeId
            )
        }

        // The bitmap is loaded in a coroutine; a null result leaves the editor unchanged.
        // fusionParameter "6" selects OVERLAY, and any other value, including the default "2",
        // selects SCREEN.
        launch {
            val bitmap = viewModel.getAtmosphereBitmap(materialDataItemBean)
            if (bitmap != null) {
                val fusionParameter =
                    materialDataItemBean.materialPackageBean?.materialBeans?.get(0)?.fusionParameter ?: "2"
                Timber.tag("氛围").d("氛围类型:$fusionParameter")
                val blendMode =
                    when (fusionParameter) {
                        "6" -> {
                            PorterDuff.Mode.OVERLAY
                        }
                        else -> {
                            PorterDuff.Mode.SCREEN
                        }
                    }
                // The first material creates the layer and adds it after the background, so it
                // lands at index 1, and then locks the editor. Later materials reuse that layer,
                // swapping its bitmap and blend mode.
                editorView?.let { editor ->
                    val atmosphereLayer = getAtmosphereLayer()
                    if (atmosphereLayer == null) {
                        val newAtmosphereLayer = AtmosphereLayer(editor, bitmap).init()
                        newAtmosphereLayer?.setBlendMode(blendMode)
                        editorView?.addLayer(newAtmosphereLayer)
                        editorView?.setLocked(true)
                        seek_bar?.isVisible = true
                        refreshEditor()
                    } else {
                        atmosphereLayer.setBlendMode(blendMode)
                        atmosphereLayer.updateBitmap(bitmap)
                        refreshEditor()
                    }
                }
            }
        }
    }

    /**
     * 获取氛围layer位置
     */
    fun getAtmosphereLayer(): AtmosphereLayer? {
        // Returns the layer at index 1 only when there are at least two layers and it is an
        // AtmosphereLayer; otherwise null.
        return editorView?.getLayers()?.run {
            if (isNotEmpty() && size >= 2) {
                this[1] as? AtmosphereLayer
            } else null
        }
    }

    /**
     * 加载素材
     */
    fun loadMaterials(pageIndex: Int) {
        // While jump data is set, the jump theme's items are fetched instead of a page. The first
        // non-empty result clears the jump data, so later loads are paged. The pageIndex parameter
        // shadows the field, so a page-1 load that returns items moves the field to 2.
        val observable = materialJumpData?.let { jumpData ->
            viewModel.getMaterialDataItemByThemeIdObservable(jumpData.themeId)
        } ?: viewModel.getAtmosphereMaterials(pageIndex)
        compositeDisposable.add(
            observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ data ->
                    if (data.isNullOrEmpty()) {
                        // A null or empty result ends load-more, and nothing else changes.
                        materialAdapter?.loadMoreModule?.loadMoreEnd()
                    } else {
                        materialAdapter?.addData(data)
                        // A full redraw is forced only for the first page.
                        if (pageIndex == 1) {
                            materialAdapter?.notifyDataSetChanged()
                        }
                        materialAdapter?.loadMoreModule?.loadMoreComplete()

                        // The field is incremented only when no jump data was used.
                        materialJumpData ?: let {
                            ++this.pageIndex
                        }
                        materialJumpData = null

                        // Each page is followed by a pass over the whole list, so a pending
                        // selection on an earlier or later page is still applied.
                        materialAdapter?.data?.let { selectItem(it) }
                    }
                }, {
                    // Any error marks load-more as failed, so the adapter can retry with the same
                    // pageIndex.
                    materialAdapter?.loadMoreModule?.loadMoreFail()
                })
        )
    }

    /**
     * Marks the editor as touching and redraws, then clears the flag after one second. RxJava's
     * timer runs by default on the computation scheduler, so that reset happens off the main
     * thread. Clicks are ignored during this second.
     */
    fun refreshEditor() {
        editorView?.setTouching(true)
        editorView?.refresh()
        compositeDisposable.add(
            Observable.timer(1, TimeUnit.SECONDS).subscribe {
                editorView?.setTouching(false)
                editorView?.refresh()
            }
        )
    }

    override fun onClick(v: View?) {
        // Buttons are ignored while the editor is touching or the seek bar is being dragged.
        if (editorView?.getTouching() == true || seek_bar?.touching == true) {
            return
        }
        when (v?.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            R.id.iv_second_child_back -> onBackPressed()
            // The export runs on IO. A usable bitmap is stored in BitmapCache.outputBitmap and the
            // activity finishes with RESULT_OK. A null or unusable bitmap, OutOfMemoryError or any
            // other exception only hides the loading view and stays on this screen.
            R.id.export -> {
                context?.let { context ->
                    context.analysis(
                        R.string.anal_editor,
                        R.string.anal_atmosphere,
                        R.string.anal_save_click1
                    )
                }
                view?.findViewById<View>(R.id.view_loading)?.isVisible = true
                launch(Dispatchers.IO) {
                    try {
                        // export
                        val bitmap = editorView?.save()
                        if (bitmap.isUseful()) {
                            BitmapCache.outputBitmap = bitmap
                            withContext(Dispatchers.Main) {
                                view?.findViewById<View>(R.id.view_loading)?.isVisible = false
                                activity?.setResult(Activity.RESULT_OK)
                                activity?.finish()
                            }
                        } else {
                            withContext(Dispatchers.Main) {
                                view?.findViewById<View>(R.id.view_loading)?.isVisible = false
                            }
                        }
                    } catch (e: OutOfMemoryError) {
                        withContext(Dispatchers.Main) {
                            view?.findViewById<View>(R.id.view_loading)?.isVisible = false
                        }
                    } catch (e: Exception) {
                        withContext(Dispatchers.Main) {
                            view?.findViewById<View>(R.id.view_loading)?.isVisible = false
                        }
                    }
                }
            }
            R.id.cl_hue, R.id.cl_portrait, R.id.cl_opacity -> {
                // v is non-null here because its id matched one of the menu ids.
                selectAdjustMenu(v!!.id)
            }
            // Opens the material center for both atmosphere categories after an interstitial;
            // request code 6778 is handled in onActivityResult.
            R.id.cl_material_shop -> {
                showInterstitial("EnterMaterialStore", "atmosphere_ad") {
                    MaterialNavigation()
                        .toMaterialCenterActivity(
                            BaseContext.getInstance().context
                        )
                        .setMaterialOptions(
                            MaterialOptions.newBuilder()
                                .setTitle(R.string.a005.resToString())
                                .setCategoryIds(
                                    listOf(
                                        MaterialCategory.SMART_ATMOSPHERE.categoryid,
                                        MaterialCategory.ATMOSPHERE.categoryid
                                    )
                                )
                                .analPrefix(getString(R.string.anal_atmosphere_material))
                                .setMaterialTypeApi("AtmosphereMaterial")
                                .build()
                        )
                        .startForResult(this@AtmosphereFragment, 6778)
                }
            }
        }
    }

    /**
     * The project directory is cleared and the bitmaps and editor are released before the
     * superclass tears the view down.
     */
    override fun onDestroyView() {
        editorView?.clearProject()
        ThreadPoolUtil.execute(Runnable {
            System.gc()
        })
        release()
        super.onDestroyView()
    }

    /**
     * Recycles both bitmaps and nulls them, so later reads see null rather than a recycled bitmap.
     */
    fun release() {
        inputBitmap?.recycle()
        inputBitmap = null
        cutBitmap?.recycle()
        cutBitmap = null
        editorView?.release()
        System.gc()
    }

    /**
     * From the adjust menu, back returns to the main menu. Otherwise it logs the close, clears
     * BitmapCache.outputBitmap and finishes.
     */
    override fun onBackPressed() {
        when (currentStatus) {
            2 -> {
                setStatus(1)
            }
            else -> {
                context?.let { context ->
                    context.analysis(
                        R.string.anal_editor,
                        R.string.anal_atmosphere,
                        R.string.anal_page_close
                    )
                }
                BitmapCache.outputBitmap = null
                activity?.finish()
            }
        }
    }

    /**
     * For request 6778 with data, a notify-type change only stores the pending selection, which
     * the reload started by the change listener then applies. When there is no change, or the type
     * is 4 or 2, the change is reset and the matching item is searched for.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                6778 -> {
                    if (data == null) {
                        return
                    }
                    val result = MaterialRequestData.result(data)
                    val selectId = result?.materialDbBeanId ?: ""
                    val selectContentName = UrlUtil.getUrlFileName(result?.pic ?: "") ?: ""
                    val changeData = MaterialLocalData.getInstance().getMaterialChangeLiveData().value

                    if (changeData?.isNotifyDataType() == true) {
                        selectedMaterialId = selectId
                        selectedMaterialFileName = selectContentName
                        isFirstSelect = true
                        needDeselect = result?.needSelect ?: false
                    } else if (changeData == null || changeData.type == 4 || changeData.type == 2) {
                        MaterialLocalData.getInstance().resetMaterialChange()
                        materialAdapter?.data?.apply {
                            // A found index is scrolled to and clicked as if by the user; -1
                            // stores the selection as pending for a later load.
                            val selectByIndex: (Int) -> Unit = { index ->
                                if (index >= 0) {
                                    recycler_view.scrollToTopIndex(index)
                                    clickMaterialAdapterItem(this.getOrNull(index), index)
                                } else {
                                    selectedMaterialId = selectId
                                    selectedMaterialFileName = selectContentName
                                    isFirstSelect = true
                                    needDeselect = result?.needSelect ?: false
                                }
                            }
                            var index = -1
                            // Both id and file name must match; the loop does not stop, so the
                            // last matching index wins.
                            this.forEachIndexed { i, item ->
                                val materialId = item.materialPackageBean?.materialBeans?.get(0)?.id
                                if (selectId == materialId) {
                                    val contentName = UrlUtil.getUrlFileName(
                                        item.materialPackageBean?.materialBeans?.get(0)?.pic ?: ""
                                    )
                                    if (selectContentName == contentName) {
                                        index = i
                                    }
                                }
                            }
                            selectByIndex(index)
                        }
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_CANCELED) {
            // A cancelled result turns the next selectItem pass into a deselect pass, without
            // scrolling.
            isFirstSelect = false
            needDeselect = true
        }
    }

    companion object {
        const val MATERIAL_DATA = "MATERIAL_DATA"

        /**
         * 此构造函数供简单调用
         */
        fun newInstance(): AtmosphereFragment {
            return AtmosphereFragment()
        }

        /**
         * 此构造函数供素材中心跳转调用(需传入对应的素材数据)
         */
        fun newInstance(editorMaterialJumpData: EditorMaterialJumpData): AtmosphereFragment {
            // The jump data travels in the arguments under MATERIAL_DATA and is read back in
            // initView.
            val fragment = AtmosphereFragment()
            val bundle = Bundle()
            bundle.putSerializable(MATERIAL_DATA, editorMaterialJumpData)
            fragment.arguments = bundle
            return fragment
        }
    }
}
