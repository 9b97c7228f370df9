/*
 * Keeps the collage editor's state in public fields, so the listener classes in this package
 * (group title, item click, load more and store) can read and drive it. It owns one EditorView
 * whose layer order the other methods rely on: a BackgroundLayer first, then the CImageLayers,
 * with the photo frame drawn in the foreground layer. The background and the frame are both sized
 * to the canvas, so a ratio or background change re-runs updateBackground and updateFrame from the
 * stored currentBitmap, currentFrameFolder and currentFrameInfo. Gallery, store and VIP results
 * come back through onActivityResult, keyed by the REQUEST_ constants. Bitmap decoding, filling
 * and blurring run on Dispatchers.IO before the layers are updated.
 */
package com.sysalor.editor.fragment.clipboard

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.analysis
import com.sysalor.common.bean.ClipBoardOptions
import com.sysalor.common.extensions.addHalfPositionListener
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.common.view.HorizontalMaterialLoadMoreView
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.gallery.wrap.GalleryServiceImplWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.adapter.atmosphere.AtmosphereMaterialAdapter
import com.sysalor.editor.adapter.clipboard.BackgroundAdapter
import com.sysalor.editor.adapter.clipboard.ClipboardFunAdapter
import com.sysalor.editor.adapter.clipboard.OutlineAdapter
import com.sysalor.editor.adapter.clipboard.RatioAdapter
import com.sysalor.editor.bean.FrameInfoBean
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.OutlineItemBean
import com.sysalor.editor.bean.RatioBean
import com.sysalor.editor.bean.clipboard.BackgroundItemBean
import com.sysalor.editor.bean.getBitmap
import com.sysalor.editor.bean.material.materialIsFree
import com.sysalor.editor.bean.material.showVipByAdLock
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.repository.ClipboardRepository
import com.sysalor.editor.util.materialRewardedAdInfoBean
import com.sysalor.editor.view.blur.util.BlurUtil
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.view.editor.layer.CImageLayer
import com.sysalor.editor.view.editor.layer.WatermarkLayer
import com.sysalor.editor.view.editor.util.FrameUtil
import com.sysalor.editor.viewmodel.ClipBoardViewModel
import com.sysalor.material.bean.MaterialRequestData
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.extension.isUseful
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The clipboard (collage) screen's panel: the picture in BitmapCache.inputBitmap as an image layer
 * over a background layer (at first the picture itself, blurred by the bar), and the function
 * row: add pictures from the gallery, canvas ratio, background (picture, colour, blur, bundled and
 * downloaded materials), photo frame, outline, spacing and fillet. Locked materials need the
 * rewarded ad or VIP. Export hands the collage back through BitmapCache.outputBitmap, or, in
 * independent use, saves it and opens the export screen.
 */
class ClipboardFragment : BaseFragment(), View.OnClickListener {
    /**
     * The REQUEST_ codes differ from one another, so onActivityResult can tell each returning
     * screen apart by its code alone.
     */
    companion object {
        private const val ARG_MATERIAL_DATA = "material_data"
        private const val ARG_INDEPENDENT_USE_MODE = "independent_use_mode"
        private const val ARG_OPTIONS = "options"

        const val REQUEST_ADD_IMAGES = 8010
        const val REQUEST_BG_IMAGE = 8011
        const val REQUEST_BG_STORE = 8009
        const val REQUEST_VIP = 8013

        /**
         * These are positions in viewModel.funList. showFun compares the clicked position with
         * them, so the order of that list must match these values.
         */
        private const val FUN_ADD = 0
        private const val FUN_RATIO = 1
        private const val FUN_BACKGROUND = 2
        private const val FUN_FRAME = 3
        private const val FUN_OUTLINE = 4
        private const val FUN_SPACING = 5
        private const val FUN_FILLET = 6

        /**
         * initView reads the material data and the independent-use flag back from these arguments.
         */
        @JvmStatic
        fun newInstance(
            materialData: EditorMaterialJumpData?,
            isIndependentUseMode: Boolean,
            options: ClipBoardOptions?
        ) = ClipboardFragment().apply {
            arguments = Bundle().apply {
                putSerializable(ARG_MATERIAL_DATA, materialData)
                putBoolean(ARG_INDEPENDENT_USE_MODE, isIndependentUseMode)
                putSerializable(ARG_OPTIONS, options)
            }
        }
    }

    val viewModel: ClipBoardViewModel by viewModels()

    /**
     * Public because the listener and callback classes in this package reach the editor and the
     * adapters through the fragment.
     */
    var editorView: EditorView? = null
    var backgroundAdapter: BackgroundAdapter? = null
    var photoFrameAdapter: AtmosphereMaterialAdapter? = null
    private var funAdapter: ClipboardFunAdapter? = null
    private var ratioAdapter: RatioAdapter? = null
    private var outlineAdapter: OutlineAdapter? = null

    /** The background picture before blur; the blur bar works from it. */
    var currentBitmap: Bitmap? = null
    /**
     * Raw blur bar progress; 0 means no blur. updateBackground divides it by 10 for rsBlur, so a
     * progress of 25 gives a radius of 2.5.
     */
    var defaultBlurRadius = 0
    /**
     * Remembered so the frame can be rebuilt at the new canvas size after a ratio or background
     * change.
     */
    var currentFrameFolder: String? = null
    var currentFrameInfo: FrameInfoBean? = null
    /**
     * Applied to every image layer by resetLayersBackBitmap.
     */
    var layerBgColor = Color.WHITE
    var layerBgBitmap: Bitmap? = null

    /**
     * -1 means no background has been picked. BgItemClickListener and selectBgItemByMaterial set
     * it before a background is applied.
     */
    var selectBgPosition = -1
    /**
     * Next page to request. The photo frame page advances only after a non-empty page arrives.
     */
    var bgPageNo = 1
    var photoFramePageNo = 1
    var materialJumpData: EditorMaterialJumpData? = null
    var independentUseMode = false
    var hasClickedWatermark = false
    /**
     * -1 while the panel is closed. It decides whether the value bar changes spacing or fillet.
     */
    private var currentFun = -1
    /**
     * Set by toVip and used once when the REQUEST_VIP result comes back.
     */
    private var pendingVip: (() -> Unit)? = null

    /**
     * Created when the fragment is constructed, because it is registered against this fragment.
     */
    val rewardedAdLauncher = AdServiceWrap.rewardedVideoTipsLauncher(this)

    override fun getLayoutId() = R.layout.e_fragment_clipboard

    /**
     * initView fills in the editor and all adapters. loadData depends on it having got past the
     * input check.
     */
    override fun initView(rootView: View) {
        independentUseMode = arguments?.getBoolean(ARG_INDEPENDENT_USE_MODE) ?: false
        materialJumpData = arguments?.getSerializable(ARG_MATERIAL_DATA) as? EditorMaterialJumpData
        val input = BitmapCache.inputBitmap
        // Without a usable input there is nothing to edit, so the screen closes and the adapters
        // stay null.
        if (!input.isUseful()) {
            activity?.finish()
            return
        }
        val picture = input!!
        val view = EditorView(requireContext(), picture)
        editorView = view
        rootView.findViewById<FrameLayout>(R.id.fl_editor).addView(
            view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
        )
        // A mutable ARGB_8888 copy of the unblurred picture, so later blur passes start from the
        // original and not from an already blurred result.
        currentBitmap = picture.copy(Bitmap.Config.ARGB_8888, true)
        // The background layer must be added first: updateBackground looks for the BackgroundLayer
        // at the first position of the layer list.
        view.addLayer(BackgroundLayer(view, picture).init())
        view.addLayer(CImageLayer(view, picture).init(0))

        rootView.findViewById<View>(R.id.iv_back).setOnClickListener(this)
        rootView.findViewById<View>(R.id.export).setOnClickListener(this)
        rootView.findViewById<View>(R.id.iv_panel_back).setOnClickListener(this)
        rootView.findViewById<View>(R.id.cl_bg_store).setOnClickListener(BgStoreClickListener(this))
        initFunList(rootView)
        initBackgroundList(rootView)
        initPhotoFrameList(rootView)
        initRatioAndOutlineLists(rootView)
        initSeekBars(rootView)
        // commitAllowingStateLoss lets the colour picker be attached even after the state has been
        // saved. Its colour callback replaces the background with a solid colour.
        childFragmentManager.beginTransaction()
            .replace(R.id.fl_color_picker, ColorFragment().apply {
                setOnColorChangedListener { color -> useColorBackground(color) }
            })
            .commitAllowingStateLoss()
        lifecycleScope.launch { initWatermarkConfig() }
    }

    override fun loadData() {
        // A null adapter means initView returned early, so no data is requested.
        if (backgroundAdapter == null) return
        loadPhotoFrameData(photoFramePageNo)
        // With jump data from the material center, the backgrounds come from that theme, and the
        // first page is not loaded here.
        if (materialJumpData != null) {
            launch { loadBackgroundDataFromTheme() }
        } else {
            loadBackgroundData(bgPageNo)
        }
    }

    private fun initFunList(rootView: View) {
        funAdapter = ClipboardFunAdapter(R.layout.e_rv_item_clipboard_fun, viewModel.funList.toMutableList())
        funAdapter?.setOnItemClickListener { _, _, position -> showFun(position) }
        rootView.findViewById<RecyclerView>(R.id.rv_fun).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = funAdapter
        }
    }

    private fun initBackgroundList(rootView: View) {
        backgroundAdapter = BackgroundAdapter(viewModel.bgDefaultList()).apply {
            loadMoreModule.loadMoreView = HorizontalMaterialLoadMoreView()
            // BgLoadMoreListener requests bgPageNo, the next page, each time the list scrolls to
            // its end.
            loadMoreModule.setOnLoadMoreListener(BgLoadMoreListener(this@ClipboardFragment))
            setOnItemClickListener(BgItemClickListener(this@ClipboardFragment))
        }
        rootView.findViewById<RecyclerView>(R.id.rv_bg).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = backgroundAdapter
            // BgGroupTitleListener updates the group title from the item at the list's half
            // position as it scrolls.
            addHalfPositionListener(BgGroupTitleListener(this@ClipboardFragment))
        }
    }

    private fun initPhotoFrameList(rootView: View) {
        photoFrameAdapter = AtmosphereMaterialAdapter(mutableListOf(), R.dimen.x30).apply {
            loadMoreModule.loadMoreView = HorizontalMaterialLoadMoreView()
            // Requests photoFramePageNo, which loadPhotoFrameData advances after each non-empty
            // page.
            loadMoreModule.setOnLoadMoreListener { loadPhotoFrameData(photoFramePageNo) }
            setOnItemClickListener { _, _, position ->
                getItemOrNull(position)?.let { clickPhotoFrame(it, position) }
            }
        }
        rootView.findViewById<RecyclerView>(R.id.rv_frame).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = photoFrameAdapter
        }
    }

    private fun initRatioAndOutlineLists(rootView: View) {
        ratioAdapter = RatioAdapter(ClipboardRepository.getInstance().getRatioList()).apply {
            // getItemOrNull guards against a stale position, such as a click arriving while the
            // list changes.
            setOnItemClickListener { _, _, position -> getItemOrNull(position)?.let { useRatio(it, position) } }
        }
        rootView.findViewById<RecyclerView>(R.id.rv_ratio).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = ratioAdapter
        }
        outlineAdapter = OutlineAdapter(viewModel.outlineList.toMutableList()).apply {
            setOnItemClickListener { _, _, position -> getItemOrNull(position)?.let { useOutline(it, position) } }
        }
        rootView.findViewById<RecyclerView>(R.id.rv_outline).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = outlineAdapter
        }
    }

    private fun initSeekBars(rootView: View) {
        rootView.findViewById<GreatSeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                // Only user drags are stored. Code changes, like the reset to 0 in
                // useColorBackground, set defaultBlurRadius themselves.
                if (fromUser) defaultBlurRadius = progress
            }

            override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {}

            // The blur is worked out once the thumb is let go.
            override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {
                // Re-blurs from the unblurred currentBitmap with the latest stored radius.
                launch { updateBackground(currentBitmap, true) }
            }
        })
        rootView.findViewById<GreatSeekBar>(R.id.seek_bar_value).setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                if (!fromUser) return
                imageLayers().forEach {
                    // Spacing maps progress 0 to 100 onto a margin of 0 to 0.2 (50 gives 0.1);
                    // fillet maps it onto a corner radius of progress / 2 (50 gives 25). The same
                    // value goes to every image layer.
                    if (currentFun == FUN_SPACING) it.margin = progress / 100f * 0.2f else it.cornerRadius = progress / 2f
                }
                editorView?.refresh()
            }

            override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {}

            override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {}
        })
    }

    /**
     * Gives an empty list when there is no editor, so the loops over it do nothing.
     */
    private fun imageLayers() = editorView?.getLayers()?.filterIsInstance<CImageLayer>() ?: emptyList()

    /** Opens the panel of the function at position; "add" opens the gallery instead. */
    fun showFun(position: Int) {
        val root = view ?: return
        if (position == FUN_ADD) {
            // The current number of image layers is passed to the gallery, and the result returns
            // under REQUEST_ADD_IMAGES. The panel stays closed.
            GalleryServiceImplWrap.startMultipleGalleryActivityForResult(this, imageLayers().size, REQUEST_ADD_IMAGES)
            return
        }
        // Set before the bar is set up, so the value bar's listener knows which property to
        // change.
        currentFun = position
        funAdapter?.select(root.findViewById(R.id.rv_fun), position)
        // The function row and the panel replace each other; hidePanel swaps them back.
        root.findViewById<View>(R.id.rv_fun).visibility = View.GONE
        root.findViewById<View>(R.id.cl_panel).visibility = View.VISIBLE
        root.findViewById<View>(R.id.rv_ratio).visibility = if (position == FUN_RATIO) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.cl_bg).visibility = if (position == FUN_BACKGROUND) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.rv_frame).visibility = if (position == FUN_FRAME) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.rv_outline).visibility = if (position == FUN_OUTLINE) View.VISIBLE else View.GONE
        root.findViewById<GreatSeekBar>(R.id.seek_bar_value).apply {
            visibility = if (position == FUN_SPACING || position == FUN_FILLET) View.VISIBLE else View.GONE
            // The bar starts from the first image layer's value, turned back into progress by the
            // inverse of the value bar's mapping: a margin of 0.1 gives 50 and a corner radius of
            // 25 gives 50.
            imageLayers().firstOrNull()?.let {
                setProgress(if (position == FUN_SPACING) it.margin / 0.2f * 100f else it.cornerRadius * 2f)
            }
        }
    }

    private fun hidePanel() {
        val root = view ?: return
        hideColorPicker()
        // Clearing currentFun also hides the color picker, so nothing from the closed panel stays
        // on screen.
        currentFun = -1
        root.findViewById<View>(R.id.cl_panel).visibility = View.GONE
        root.findViewById<View>(R.id.rv_fun).visibility = View.VISIBLE
    }

    fun hideColorPicker() {
        view?.findViewById<View>(R.id.fl_color_picker)?.visibility = View.GONE
    }

    private fun showColorPicker() {
        view?.findViewById<View>(R.id.fl_color_picker)?.visibility = View.VISIBLE
    }

    /** The canvas takes the picked ratio; its longer side keeps the picture's longer side. */
    private fun useRatio(bean: RatioBean, position: Int) {
        val view = editorView ?: return
        ratioAdapter?.singleSelect(position, requireView().findViewById(R.id.rv_ratio))
        // The canvas size comes from the original input picture and not from the current canvas,
        // so repeated ratio changes do not shrink it.
        val source = BitmapCache.inputBitmap ?: return
        val ratio = bean.getAspectRatio(true)
        // An unusable ratio leaves the canvas as it is, though the item is still shown as
        // selected.
        if (ratio.isNaN() || ratio <= 0f) return
        val longSide = maxOf(source.width, source.height)
        // The long side stays the picture's long side, and the other side is truncated. For a
        // 4000×3000 picture, ratio 1.5 gives 4000×2666 and ratio 0.75 gives 3000×4000.
        val (w, h) = if (ratio >= 1f) longSide to (longSide / ratio).toInt() else (longSide * ratio).toInt() to longSide
        view.updateCanvasSize(w, h)
        // Both the background and the frame are sized to the canvas, so both are rebuilt. The
        // background is re-blurred only if a blur radius is set.
        launch {
            updateBackground(currentBitmap, defaultBlurRadius > 0)
            updateFrame(currentFrameFolder, currentFrameInfo)
        }
    }

    private fun useOutline(item: OutlineItemBean, position: Int) {
        outlineAdapter?.singleSelect(position, requireView().findViewById(R.id.rv_outline))
        launch { updateLayersBackBitmap(imageLayers(), item) }
    }

    private fun useColorBackground(color: Int) {
        val view = editorView ?: return
        // A solid bitmap the size of the canvas, so it needs no scaling when filled.
        val bitmap = BitmapUtil.createBitmap(view.getCanvasWidth(), view.getCanvasHeight(), color)
        // A colour background cancels the list selection and the blur, and the bar is reset to
        // match.
        backgroundAdapter?.resetSelect()
        defaultBlurRadius = 0
        requireView().findViewById<GreatSeekBar>(R.id.seek_bar).setProgress(0f)
        // Later ratio changes and blur passes start from this colour bitmap.
        currentBitmap = bitmap
        launch {
            updateBackground(bitmap, false)
            updateFrame(currentFrameFolder, currentFrameInfo)
        }
    }

    /**
     * The background layer takes the picture filled to the canvas, blurred by defaultBlurRadius
     * when blur is asked for.
     */
    suspend fun updateBackground(bitmap: Bitmap?, blur: Boolean) {
        val view = editorView ?: return
        if (!bitmap.isUseful()) return
        // Returns without change when there is no editor, when the bitmap is unusable, or when the
        // first layer is not a BackgroundLayer.
        val background = view.getLayers().firstOrNull() as? BackgroundLayer ?: return
        // Filling and blurring run on the IO dispatcher; the layer is updated after returning to
        // the caller's context.
        val filled = withContext(Dispatchers.IO) {
            val canvasBitmap = com.sysalor.editor.view.editor.util.EditorUtil.fillBitmap(bitmap!!, view.getCanvasWidth(), view.getCanvasHeight())
            // The radius is checked again here, so a blur request with radius 0 gives the filled
            // picture unblurred.
            if (blur && defaultBlurRadius > 0) {
                BlurUtil.rsBlur(requireContext(), canvasBitmap, defaultBlurRadius.div(10f))
            } else {
                canvasBitmap
            }
        }
        background.updateSourceBitmap(filled)
        view.refresh()
    }

    /** The photo frame drawn over the collage; null takes it away. */
    suspend fun updateFrame(folder: String?, frameInfoBean: FrameInfoBean?) {
        val view = editorView ?: return
        // Stored even when null, so a later rebuild after a ratio or background change keeps the
        // frame off.
        currentFrameFolder = folder
        currentFrameInfo = frameInfoBean
        // A frame is built only when both the folder and the frame info are present; otherwise the
        // foreground is cleared.
        val frame = if (folder != null && frameInfoBean != null) {
            withContext(Dispatchers.IO) {
                FrameUtil.createFrame(requireContext(), view.getCanvasWidth(), view.getCanvasHeight(), folder, frameInfoBean)
            }
        } else {
            null
        }
        view.getForegroundLayer().updateSourceBitmap(frame)
        view.refresh()
    }

    fun loadBackgroundData(pageNo: Int) {
        compositeDisposable.add(
            viewModel.getBackgroundDataLists(pageNo)
                .subscribe(BackgroundDataConsumer(this), BackgroundDataErrorConsumer)
        )
    }

    fun loadPhotoFrameData(pageNo: Int) {
        compositeDisposable.add(
            viewModel.getPhotoFrameDataLists(pageNo).subscribe({
                // An empty page ends loading more. A non-empty page is appended, and the page
                // number moves on only then, so a failed page is requested again next time.
                if (it.isEmpty()) {
                    photoFrameAdapter?.loadMoreModule?.loadMoreEnd()
                } else {
                    photoFrameAdapter?.addData(it)
                    photoFrameAdapter?.loadMoreModule?.loadMoreComplete()
                    photoFramePageNo++
                }
            }, PhotoFrameErrorConsumer(this))
        )
    }

    /** Selects the background that the material center's jump data names. */
    fun selectItem(list: List<BackgroundItemBean>) {
        val data = materialJumpData ?: return
        selectBgItemByMaterial(data.materialDbBeanId, data.pic, list)
    }

    fun selectBgItemByMaterial(materialId: String?, picName: String?, list: List<BackgroundItemBean>) {
        if (materialId.isNullOrEmpty()) return
        // The first bean with the same material id is chosen. When a picture name is given, the
        // bean's pic must also end with it.
        val position = list.indexOfFirst {
            it.materialDbBean?.id == materialId && (picName.isNullOrEmpty() || it.materialDbBean?.pic?.endsWith(picName) == true)
        }
        // With no match, nothing is selected and selectBgPosition keeps its old value.
        if (position >= 0) {
            selectBgPosition = position
            clickBgItem(list[position], position)
        }
    }

    /**
     * The picture entry opens the gallery, the colour entry the colour picker; a material that
     * isn't free asks a user without VIP for the rewarded ad (adLock 1) or the VIP screen first.
     */
    fun clickBgItem(bean: BackgroundItemBean?, position: Int) {
        // BgItemClickListener passes null for items that are not BackgroundItemBeans, and those
        // are ignored.
        bean ?: return
        when (bean.itemType) {
            BackgroundItemBean.ITEM_TYPE_ADD_IMAGE ->
                GalleryServiceImplWrap.startGallery(this, 10088, false, null, REQUEST_BG_IMAGE)
            BackgroundItemBean.ITEM_TYPE_COLOR -> showColorPicker()
            // The more item opens the store the same way as the store entry.
            BackgroundItemBean.ITEM_TYPE_MORE -> BgStoreClickListener(this).onClick(requireView())
            BackgroundItemBean.ITEM_TYPE_MATERIAL -> {
                val material = bean.materialDbBean ?: return
                // VIP users and free materials apply the background at once; otherwise
                // showVipByAdLock gets three callbacks: apply, play the rewarded ad, or open VIP.
                if (BaseContext.instance.isVip || material.materialIsFree()) {
                    clickUseBackgroundItem(true, position, bean)
                } else {
                    material.showVipByAdLock({ clickUseBackgroundItem(true, position, bean) }, {
                        rewardedAdLauncher?.launch(materialRewardedAdInfoBean(10088), BackgroundRewardCallback(this, bean, position))
                    }, { toVip(position, bean) })
                }
            }
        }
    }

    fun clickUseBackgroundItem(select: Boolean, position: Int, bean: BackgroundItemBean) {
        val view = editorView ?: return
        // select is false when the highlight is already set elsewhere, and then only the picture
        // is applied.
        if (select) backgroundAdapter?.select(position)
        launch {
            // The material's bitmap is loaded on the IO dispatcher. A null bitmap stops here and
            // leaves the background as it was.
            val bitmap = withContext(Dispatchers.IO) {
                bean.materialDbBean?.materialLoadSealed?.getBitmap(requireContext())
            } ?: return@launch
            useBackgroundItem(view, bitmap, this@ClipboardFragment, bean)
        }
    }

    fun toVip(afterVip: () -> Unit) {
        // Stored in both branches. Only the VIP screen's REQUEST_VIP result reads it back; the
        // quick payment dialog calls afterVip itself.
        pendingVip = afterVip
        if (BaseContext.instance.isGlobal) {
            SubscriptionVipServiceImplWrap.quickPaymentDialog(parentFragmentManager, 10088) { afterVip() }
        } else {
            SubscriptionVipServiceImplWrap.toVipActivityForResult(this, 10088, REQUEST_VIP)
        }
    }

    private fun clickPhotoFrame(bean: MaterialDataItemBean, position: Int) {
        // The package's first material decides whether the frame is free. A package with no
        // materials is ignored.
        val material = bean.materialPackageBean?.materialBeans?.getOrNull(0) ?: return
        if (BaseContext.instance.isVip || material.materialIsFree()) {
            // A downloaded frame is used at once; otherwise it is downloaded and then used.
            if (bean.materialPackageBean?.isDownload == true) usePhotoFrame(bean, position) else downloadPhotoFrame2(bean, position)
            return
        }
        // The action after the ad depends on the download state: use the frame, or download it and
        // then use it.
        val rewarded = if (bean.materialPackageBean?.isDownload == true) {
            PhotoFrameRewardAction(this, bean, position)
        } else {
            PhotoFrameDownloadRewardAction(this, bean, position)
        }
        // Both of the first two callbacks run the same action. The VIP path checks VIP status
        // again, because returning from the VIP flow does not mean the purchase went through.
        material.showVipByAdLock({ rewarded.invoke() }, { rewarded.invoke() }, {
            toVip {
                if (BaseContext.instance.isVip) {
                    if (bean.materialPackageBean?.isDownload == true) usePhotoFrame(bean, position) else downloadPhotoFrame2(bean, position)
                }
            }
        })
    }

    fun usePhotoFrame(bean: MaterialDataItemBean, position: Int) {
        // The highlight moves before the frame info loads; if the info turns out null, the frame
        // stays as it was.
        photoFrameAdapter?.singleSelect(position, requireView().findViewById(R.id.rv_frame))
        launch {
            val frame = viewModel.getFrameInfoBean(bean) ?: return@launch
            updateFrame(frame.first, frame.second)
        }
    }

    fun downloadPhotoFrame2(bean: MaterialDataItemBean?, position: Int) {
        bean ?: return
        compositeDisposable.add(
            viewModel.downloadPhotoFrame(bean).subscribe({
                photoFrameAdapter?.notifyItemChanged(position)
            }, { bean.isDownloading = false; photoFrameAdapter?.notifyItemChanged(position) }, {
                photoFrameAdapter?.notifyItemChanged(position)
                usePhotoFrame(bean, position)
            })
        )
    }

    internal fun hasWatermarkLayer(): Boolean = editorView?.getLayers()?.any { it is WatermarkLayer } ?: false

    internal fun removeWatermarkLayer() {
        // Only the first watermark layer is removed. The editor's watermark flag is cleared before
        // the removal.
        val watermarkLayer = editorView?.getLayers()?.firstOrNull { it is WatermarkLayer } ?: return
        editorView?.setShowWatermark(false)
        editorView?.removeLayer(watermarkLayer)
        editorView?.refresh()
    }

    /** After the gallery the new pictures become image layers laid out like the first one. */
    suspend fun resetLayersBackBitmap() {
        // layerBgColor and layerBgBitmap are applied to every image layer, the old ones and the
        // new ones alike.
        imageLayers().forEach {
            it.bgColor = layerBgColor
            it.bgBitmap = layerBgBitmap
        }
        editorView?.refresh()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> onBackPressed()
            R.id.iv_panel_back -> hidePanel()
            R.id.export -> {
                context?.analysis(R.string.anal_clipboard, R.string.anal_save_click1)
                // The loading view is shown before export starts; exportAndSave runs in a
                // coroutine and gets this fragment.
                view?.findViewById<View>(R.id.view_loading)?.visibility = View.VISIBLE
                launch { exportAndSave(this) }
            }
        }
    }

    override fun onBackPressed() {
        // Back first closes an open panel. Only with the panel closed does it leave, clearing
        // outputBitmap and setting no result.
        if (view?.findViewById<View>(R.id.cl_panel)?.visibility == View.VISIBLE) {
            hidePanel()
            return
        }
        BitmapCache.outputBitmap = null
        activity?.finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The VIP result is handled before the result code check, because VIP status is read from
        // BaseContext and not from the result. The pending action is cleared first, so it runs at
        // most once.
        if (requestCode == REQUEST_VIP) {
            val afterVip = pendingVip
            pendingVip = null
            if (BaseContext.instance.isVip) afterVip?.invoke()
            return
        }
        // The other requests need RESULT_OK and an Intent.
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            REQUEST_ADD_IMAGES -> {
                val uris = mutableListOf<Uri>()
                // Multiple selection comes back in clipData, and a single pick in data. data is
                // used only when clipData gave no URIs.
                data.clipData?.let { clip -> for (i in 0 until clip.itemCount) uris.add(clip.getItemAt(i).uri) }
                if (uris.isEmpty()) data.data?.let { uris.add(it) }
                launch { handleActivityResult(uris) }
            }
            REQUEST_BG_IMAGE -> data.data?.let { uri ->
                launch {
                    // The picture is decoded on the IO dispatcher, with its orientation corrected,
                    // before it is applied.
                    val bitmap = withContext(Dispatchers.IO) { BitmapUtil.decodeUriAndCorrectDirection(requireContext(), uri) }
                    applyResultBitmap(bitmap)
                }
            }
            REQUEST_BG_STORE -> {
                // A missing or wrongly typed extra becomes null. It is still passed on, together
                // with its id and pic.
                val requestData = data.getSerializableExtra(MaterialRequestData.MATERIAL_RESULT_DATA) as? MaterialRequestData
                launch { addResultBackgrounds(requestData, requestData?.materialDbBeanId, requestData?.pic) }
            }
        }
    }

    override fun onDestroyView() {
        // The output folder is cleared before the base class tears down the view.
        clearProjectOutputFolder()
        super.onDestroyView()
    }

    /** Drops the editor's pictures when memory runs low or the screen closes. */
    fun release() {
        // Does nothing when the editor was never created.
        editorView?.release()
    }
}
