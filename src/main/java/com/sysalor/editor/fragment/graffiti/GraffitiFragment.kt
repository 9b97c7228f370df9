/*
 * Runs the graffiti editing screen: it takes the cached input bitmap, builds an EditorView with a
 * background layer and a transparent graffiti layer of the same size, and runs a local cutout off
 * the main thread to give that layer its mask. The bottom-bar tabs switch the layer between the
 * material pattern, three colour brushes and the eraser. One seek bar serves both sizes, and
 * currentMode picks which size it writes. Graffiti materials start from the asset items and are
 * paged in through the view model. A tap on an item passes the free, VIP or rewarded-ad checks
 * before clickUseGraffitiMaterial applies it, and activity results from the VIP page or the
 * material shop apply or reselect an item afterwards.
 */
package com.sysalor.editor.fragment.graffiti

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.addMaterialAnal
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.addHalfPositionListener
import com.sysalor.common.util.SPUtil
import com.sysalor.common.util.UrlUtil
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.common.view.HorizontalMaterialLoadMoreView
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.tutorial.wrap.TutorialServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.adapter.graffiti.GraffitiMaterialAdapter
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.materialIsFree
import com.sysalor.editor.bean.material.showVipByAdLock
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.extension.isUseful
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.manager.layoutmanager.ScrollDurationLinearLayoutManager
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.view.editor.layer.GraffitiLayer
import com.sysalor.editor.viewmodel.graffiti.GrafiitiViewModel
import com.sysalor.material.bean.MaterialRequestData
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.util.MaterialCategory
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

class GraffitiFragment : BaseFragment() {

    /**
     * Created in initView; null until then, so the load and click handlers use safe calls on it.
     */
    internal var graffitiAdapter: GraffitiMaterialAdapter? = null

    companion object {
        /**
         * Request code for results from the material shop; onActivityResult treats every other OK
         * code apart from 2020 as a no-op.
         */
        const val REQUEST_MORE_GRAFFITI = 2019

        fun newInstance(): GraffitiFragment {
            return GraffitiFragment()
        }
    }

    override fun getLayoutId(): Int = R.layout.e_fragment_graffiti

    var editorView: EditorView? = null
    internal var graffitiLayer: GraffitiLayer? = null
    private var sourceBitmap: Bitmap? = null
    private var colorFragment: ColorFragment? = null
    /**
     * Adapter index of the last locked item tapped; onActivityResult re-applies this item when the
     * VIP page returns with code 2020.
     */
    private var selectedPosition = 0

    internal val viewModel by viewModels<GrafiitiViewModel>()

    /**
     * Stays -1 until a colour-brush or eraser tab is clicked; with -1 the seek bar listener
     * matches neither branch, so the initial setProgress(30f) changes no size.
     */
    private var currentMode = -1
    private var brushPattern = -1
    /**
     * Kept so each colour-brush tab re-applies the last picked colour when the user switches
     * between them.
     */
    private var paintColor = Color.YELLOW
    /**
     * Brush and eraser sizes are stored apart, so switching tabs restores each tool's own slider
     * value; both start at 30 within the slider max of 80.
     */
    private var brushSize = 30f
    private var eraserSize = 30f
    internal var rewardedAdLauncher: BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? =
        AdServiceWrap.rewardedVideoTipsLauncher(this)
    /**
     * Next page to request from the view model; it moves forward only when a page returns items.
     */
    private var pageNo = 1

    override fun initView(rootView: View) {
        sourceBitmap = BitmapCache.inputBitmap
        if (!sourceBitmap.isUseful()) {
            activity?.finish()
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener { onBackPressed() }
        requireView().findViewById<AppCompatImageView>(R.id.export)
            .setOnClickListener { exportResultBitmap(this) }
        requireView().findViewById<AppCompatImageView>(R.id.iv_tutorial)
            .setOnClickListener {
                showTutorial()
            }
        // The editor and layers are built only for a usable bitmap; otherwise graffitiLayer stays
        // null and every later graffitiLayer?. call does nothing.
        if (!sourceBitmap.isUseful()) {
            activity?.finish()
        } else {
            sourceBitmap?.let {
                editorView = EditorView(requireContext(), it).apply {
                    setAdsorption(false)
                }
                editorView?.setCurrFun(EditorView.Fun.GRAFFITI)
                requireView().findViewById<FrameLayout>(R.id.fl_editor).addView(
                    editorView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )

                // The background layer, holding the source bitmap, is added before the graffiti
                // layer.
                val backgroundLayer = BackgroundLayer(editorView!!, it).init()
                editorView?.addLayer(backgroundLayer)
                // A blank ARGB_8888 bitmap starts fully transparent and has the source's width and
                // height, for example 1080x1440 for a 1080x1440 photo, so strokes line up with the
                // image beneath.
                val bitmap = Bitmap.createBitmap(it.width, it.height, Bitmap.Config.ARGB_8888)
                graffitiLayer = GraffitiLayer(editorView!!, bitmap).init()
                editorView?.addLayer(graffitiLayer!!)
            }
            requireView().findViewById<AppCompatImageView>(R.id.iv_graffiti_mode).setOnClickListener {
                // Paints over all, behind or in front of the subject, in turn.
                GraffitiModeClickListener(this).onClick(it)
                requireView().findViewById<AppCompatTextView>(R.id.tv_mode_hint).isVisible = true
                // Hides the hint after 3000 ms; each click starts its own timer, so a timer from
                // an earlier click can hide a hint that a later click showed.
                launch {
                    delay(3000)
                    requireView().findViewById<AppCompatTextView>(R.id.tv_mode_hint).isVisible = false
                }
            }
        }
        colorFragment = ColorFragment()
        colorFragment?.setOnColorChangedListener {
            paintColor = it
            graffitiLayer?.setColor(it)
        }
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_color_picker, colorFragment!!).commit()
        if (!sourceBitmap.isUseful()) {
            activity?.finish()
        } else {
            // The loading view stays up until the cutout returns; a null result leaves the layer
            // without a mask, but the loading view is still hidden.
            requireView().findViewById<View>(R.id.view_loading)?.isVisible = true
            lifecycleScope.launch {
                sourceBitmap?.let {
                    // The cutout runs on the IO dispatcher, and the mask is then assigned back on
                    // the lifecycle scope's main thread.
                    val matting = withContext(Dispatchers.IO) { AIServiceWrap.localCutoutKt(it) }
                    matting?.let { mask -> graffitiLayer?.maskBitmap = mask }
                    requireView().findViewById<View>(R.id.view_loading)?.isVisible = false
                }
            }
        }
        requireView().findViewById<GreatSeekBar>(R.id.seek_bar)
            .setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {}
                override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {}
                override fun onProgressChanged(seekBar: GreatSeekBar?, i: Int, b: Boolean) {
                // The one slider writes the eraser size in eraser mode and the brush size in paint
                // mode; in any other mode it changes nothing.
                when (currentMode) {
                    ModeDrawView.MODE_ERASER -> {
                        eraserSize = i.toFloat()
                        graffitiLayer?.eraserSize = eraserSize
                    }
                    ModeDrawView.MODE_PAINT -> {
                        brushSize = i.toFloat()
                        graffitiLayer?.setPaintSize(brushSize)
                    }
                }
                }
            })
        requireView().findViewById<GreatSeekBar>(R.id.seek_bar).setProgress(30f)

        MaterialLocalData.instance.registerMaterialChangeLiveData(
            viewLifecycleOwner,
            arrayOf(MaterialCategory.Graffiti),
            arrayOf(3, 1)
        ) {
            // The reload starts again from page 1, so the items seen so far pass its filter again.
            viewModel.clearFrameMap()
            loadMaterials(1)
        }
        // The adapter starts with the asset items only, and network pages are appended after them
        // by loadMaterials.
        graffitiAdapter = GraffitiMaterialAdapter(
            viewModel.getGraffitiFromAssets(),
            R.dimen.x30
        ).apply {
            loadMoreModule.loadMoreView = HorizontalMaterialLoadMoreView()
            loadMoreModule.setOnLoadMoreListener {
                loadMaterials(pageNo)
            }
            // The load-more module asks for the next page while 10 items are still left to scroll,
            // not only at the very end.
            loadMoreModule.preLoadNumber = 10
        }
        requireView().findViewById<RecyclerView>(R.id.rv_graffiti).apply {
            adapter = graffitiAdapter
            layoutManager = ScrollDurationLinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        }
        requireView().findViewById<RecyclerView>(R.id.rv_graffiti).addHalfPositionListener(
            graffitiAdapter
        ) { _ ->
        }

        graffitiAdapter?.setOnItemClickListener { _, _, position ->
            clickMaterialAdapterItem(graffitiAdapter?.getItem(position), position)
        }
        requireView().findViewById<View>(R.id.cl_material_shop).setOnClickListener(GraffitiBottomClickListener(this))
        // The pattern tab leaves currentMode and the layer's draw mode as they were, so the slider
        // keeps acting on the last brush or eraser size.
        requireView().findViewById<AppCompatImageView>(R.id.iv_brush_pattern).setOnClickListener {
            select(it)
            showPanel(material = true, colors = false)

            brushPattern = GraffitiSelectType.MATERIAL
            graffitiLayer?.setSelectType(GraffitiSelectType.MATERIAL)
        }
        // The line, dot and light tabs run the same steps and differ only in brushType and the
        // hint text; the slider is capped at 80 and set to the stored brush size.
        requireView().findViewById<AppCompatImageView>(R.id.iv_brush_line).setOnClickListener {
            currentMode = ModeDrawView.MODE_PAINT
            graffitiLayer?.setDrawMode(ModeDrawView.MODE_PAINT)

            select(it)
            showPanel(material = false, colors = true)

            graffitiLayer?.brushType = BrushType.LINE

            brushPattern = GraffitiSelectType.COLOR
            graffitiLayer?.setSelectType(GraffitiSelectType.COLOR)

            graffitiLayer?.setColor(paintColor)

            requireView().findViewById<GreatSeekBar>(R.id.seek_bar).apply {
                max = 80f
                setProgress(brushSize)
            }

            requireView().findViewById<AppCompatTextView>(R.id.tv_mode_hint).setText(R.string.g_mode_line)
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_brush_dot)
            .setOnClickListener {
                currentMode = ModeDrawView.MODE_PAINT
                graffitiLayer?.setDrawMode(ModeDrawView.MODE_PAINT)

                select(it)
                showPanel(material = false, colors = true)

                graffitiLayer?.brushType = BrushType.DOT

                brushPattern = GraffitiSelectType.COLOR
                graffitiLayer?.setSelectType(GraffitiSelectType.COLOR)

                graffitiLayer?.setColor(paintColor)

                requireView().findViewById<GreatSeekBar>(R.id.seek_bar).apply {
                    max = 80f
                    setProgress(brushSize)
                }

                requireView().findViewById<AppCompatTextView>(R.id.tv_mode_hint).setText(R.string.g_mode_dot)
            }
        requireView().findViewById<AppCompatImageView>(R.id.iv_brush_light)
            .setOnClickListener {
                currentMode = ModeDrawView.MODE_PAINT
                graffitiLayer?.setDrawMode(ModeDrawView.MODE_PAINT)

                select(it)
                showPanel(material = false, colors = true)

                graffitiLayer?.brushType = BrushType.LIGHT

                brushPattern = GraffitiSelectType.COLOR
                graffitiLayer?.setSelectType(GraffitiSelectType.COLOR)

                graffitiLayer?.setColor(paintColor)

                requireView().findViewById<GreatSeekBar>(R.id.seek_bar).apply {
                    max = 80f
                    setProgress(brushSize)
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_mode_hint).setText(R.string.g_mode_light)
            }
        // The eraser hides both panels, uses the DOT brush type and shows its own size on the
        // slider, so a later brush tab does not inherit it.
        requireView().findViewById<AppCompatImageView>(R.id.iv_brush_eraser)
            .setOnClickListener {
                currentMode = ModeDrawView.MODE_ERASER
                graffitiLayer?.setDrawMode(ModeDrawView.MODE_ERASER)

                select(it)
                showPanel(material = false, colors = false)

                graffitiLayer?.brushType = BrushType.DOT

                graffitiLayer?.eraserSize = eraserSize

                requireView().findViewById<GreatSeekBar>(R.id.seek_bar).apply {
                    max = 80f
                    setProgress(eraserSize)
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_mode_hint).setText(R.string.g_erase)
            }

        // Selects the pattern tab at start, so the screen opens with the material list shown and
        // the MATERIAL select type set on the layer.
        requireView().findViewById<AppCompatImageView>(R.id.iv_brush_pattern).performClick()

        // The flag is written before the tutorial is shown, so it appears on the first entry only,
        // even if that entry is left early.
        if (!SPUtil.getSP("sp_has_show_first_enter_graffiti_tutorial", false)) {
            SPUtil.setSP("sp_has_show_first_enter_graffiti_tutorial", true)
            TutorialServiceWrap.showTutorial(
                parentFragmentManager,
                "TutorialsGraffiti"
            )
        }

        lifecycleScope.launch {
        }
    }

    /**
     * Only downloaded packages react to a tap. Position 0 opens the custom text dialog. A tap on
     * an item whose first material is already selected returns early. A non-VIP user with a
     * missing or non-free material goes through showVipByAdLock; any other case applies the item
     * at once. selectedPosition is set before the lock so a VIP result can re-apply the same item.
     */
    private fun clickMaterialAdapterItem(materialDataItemBean: MaterialDataItemBean?, position: Int) {
        materialDataItemBean?.let { bean ->
            if (bean.materialPackageBean?.isDownload == true) {
                if (position == 0) {
                    val customTextFragment = GraffitiCustomTextFragment.newInstance()
                    customTextFragment.onCustomTextChanged = TextStyleApplier(this, position, bean)
                    customTextFragment.show(childFragmentManager, "GraffitiCustomTextDialog")
                } else {
                    if (bean.materialPackageBean?.materialBeans?.get(0)?.isSelect == true) {
                        return
                    }
                    selectedPosition = position
                    val materialDbBean = bean.materialPackageBean?.materialBeans?.get(0)
                    if (!BaseContext.instance.isVip && (materialDbBean == null || !materialDbBean.materialIsFree())) {
                        materialDbBean?.showVipByAdLock(
                            MaterialUseAction(this, position, bean),
                            RewardedMaterialAction(this, position, bean),
                            VipUnlockAction(this, position, bean)
                        )
                    } else {
                        clickUseGraffitiMaterial(true, position, bean)
                    }
                }
            }
        }
    }

    /**
     * Page 1 first resets the list to the asset items, so a reload does not duplicate them. A null
     * or empty page ends loading, and a non-empty one advances the page, for example 1 to 2. On
     * failure pageNo is left as it was, so a retry asks for the same page.
     */
    private fun loadMaterials(pageNo: Int) {
        val disposable = viewModel.getGraffitiMaterials(pageNo).subscribe({ materials ->
            if (pageNo == 1) {
                graffitiAdapter?.setList(viewModel.getGraffitiFromAssets())
            }
            if (materials.isNullOrEmpty()) {
                graffitiAdapter?.loadMoreModule?.loadMoreEnd()
            } else {
                graffitiAdapter?.addData(materials)
                graffitiAdapter?.loadMoreModule?.loadMoreComplete()
                this.pageNo = pageNo + 1
            }
        }, {
            graffitiAdapter?.loadMoreModule?.loadMoreFail()
        })
        // The subscription is collected into the fragment's compositeDisposable instead of being
        // held alone.
        compositeDisposable.add(disposable)
    }

    // The panel lines of the bottom bar's tabs (PatternTabClickListener to EraserTabClickListener):
    // the material list for the pattern, the colour row for the colour brushes, neither for the eraser.
    private fun showPanel(material: Boolean, colors: Boolean) {
        requireView().findViewById<View>(R.id.cl_material).visibility = if (material) View.VISIBLE else View.INVISIBLE
        requireView().findViewById<View>(R.id.fl_color_picker).isVisible = colors
    }

    // Marks only the given view of the bottom bar as selected
    private fun select(selectView: View) {
        // Uses view?, so nothing happens once the view is gone; only the child equal to selectView
        // ends up selected.
        val bottomBar = view?.findViewById<ConstraintLayout>(R.id.cl_bottom_bar)
        bottomBar?.children?.forEach {
            it.isSelected = it == selectView
        }
    }

    private fun showTutorial() {
        TutorialServiceWrap.showTutorial(parentFragmentManager, "TutorialsGraffiti")
    }

    /**
     * Global builds show a quick payment dialog and apply the material in its callback only if the
     * user is now VIP. Other builds open the VIP activity with request code 2020, which
     * onActivityResult handles through selectedPosition.
     */
    internal fun toVip(position: Int, materialDataItemBean: MaterialDataItemBean) {
        if (BaseContext.instance.isGlobal) {
            SubscriptionVipServiceImplWrap.quickPaymentDialog(parentFragmentManager, 10118) {
                if (BaseContext.instance.isVip) {
                    clickUseGraffitiMaterial(true, position, materialDataItemBean)
                }
            }
        } else {
            SubscriptionVipServiceImplWrap.toVipActivityForResult(this, 10118, 2020)
        }
    }

    /**
     * The material's stamps are loaded from its folder (picBgImage, the unzipped download) and
     * replace the layer's patterns; an empty folder leaves no stamp.
     */
    internal fun clickUseGraffitiMaterial(select: Boolean, index: Int, materialDataItemBean: MaterialDataItemBean) {
        // With select false the adapter's selection is left alone, but analytics and bitmap
        // loading still run.
        if (select) {
            graffitiAdapter?.singleSelect(
                index, requireView().findViewById<RecyclerView>(R.id.rv_graffiti)
            )
        }
        materialDataItemBean.materialPackageBean?.materialBeans?.get(0)?.let {
            it.id
            UrlUtil.getUrlFileName(it.pic ?: "")
        }
        val categoryName = MaterialCategory.Graffiti.name
        val categoryId = MaterialCategory.Graffiti.categoryid
        // A package with no themeId is reported with an empty package id.
        val packageId = materialDataItemBean.materialPackageBean?.themeId ?: ""
        addMaterialAnal(categoryName, categoryId, packageId)
        // Bitmap loading runs in a coroutine, so this method returns before the layer has the new
        // stamps.
        launch {
            loadGraffitiBitmaps(materialDataItemBean)
        }
    }

    /**
     * Scans the whole list and matches on both the first material's id and its picture file name;
     * a later match overwrites an earlier one. block is called exactly once, with -1 when nothing
     * matches.
     */
    private fun findMaterialPosition(
        bgMaterialId: String,
        bgMaterialPicName: String,
        list: List<MaterialDataItemBean>,
        block: (Int) -> Unit
    ) {
        Timber.tag("\u6d82\u9e26").d("bgMaterialId:$bgMaterialId")
        Timber.tag("\u6d82\u9e26").d("bgMaterialPicName:$bgMaterialPicName")
        var position = -1
        list.forEachIndexed { index, bean ->
            val materialId = bean.materialPackageBean?.materialBeans?.get(0)?.id
            val picName = UrlUtil.getUrlFileName(bean.materialPackageBean?.materialBeans?.get(0)?.pic ?: "")
            Timber.tag("\u6d82\u9e26").d("forEach, id:$materialId")
            Timber.tag("\u6d82\u9e26").d("forEach, pic:$picName")
            if (bgMaterialId == materialId && bgMaterialPicName == picName) {
                position = index
            }
        }
        block(position)
    }

    override fun loadData() {
    }

    /**
     * Only RESULT_OK is handled. Code 2020 re-applies the stored item if the user is now VIP.
     * REQUEST_MORE_GRAFFITI with data looks up the returned material and applies it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode != REQUEST_MORE_GRAFFITI) {
                if (requestCode == 2020 && BaseContext.instance.isVip) {
                    val clickItem = graffitiAdapter?.getItem(selectedPosition)
                    if (clickItem != null) {
                        clickUseGraffitiMaterial(true, selectedPosition, clickItem)
                    }
                }
            } else if (data != null) {
                val requestData = MaterialRequestData.result(data)
                var dbMaterialId = requestData?.materialDbBeanId ?: ""
                // getUrlFileName may yield null, so both the id and the name fall back to empty
                // strings before matching.
                var dbPicName = UrlUtil.getUrlFileName(requestData?.pic ?: "") ?: ""

                val materialStatus = MaterialLocalData.instance.getMaterialChangeLiveData()
                    .value
                // When the pending material change is of the notify type, the method returns
                // without selecting anything.
                if (materialStatus != null && materialStatus.isNotifyDataType()) {
                    requestData?.needSelect
                    return
                }
                // Only a null status or types 4 and 2 reset the change and search the current
                // list; the item is applied in any case, but selected only when needSelect is
                // true.
                if (materialStatus == null || materialStatus.type == 4 || materialStatus.type == 2) {
                    MaterialLocalData.instance.resetMaterialChange()
                    graffitiAdapter?.data?.let { list ->
                        findMaterialPosition(dbMaterialId, dbPicName, list) { position ->
                            if (position != -1) {
                                clickUseGraffitiMaterial(requestData?.needSelect == true, position, list[position])
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Records the close event and finishes the host activity, so going back leaves the whole
     * editor screen.
     */
    override fun onBackPressed() {
        context?.analysis(R.string.anal_editor, R.string.anal_graffiti, R.string.anal_page_close)
        activity?.finish()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * If the hint was still showing when the screen paused, its hide timer is started again so it
     * disappears 3000 ms after resuming.
     */
    override fun onResume() {
        super.onResume()
        val modeHint = view?.findViewById<AppCompatTextView>(R.id.tv_mode_hint)
        if (modeHint != null && modeHint.visibility == View.VISIBLE) {
            launch {
                delay(3000)
                requireView().findViewById<AppCompatTextView>(R.id.tv_mode_hint).visibility = View.GONE
            }
        }
    }

    /**
     * Passes the release on to the editor view; it does nothing if the editor was never built.
     */
    fun release() {
        editorView?.release()
    }
}
