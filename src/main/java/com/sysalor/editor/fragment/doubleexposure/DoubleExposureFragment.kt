/*
 * Runs a double-exposure editing screen: it takes the first layer bitmap of the host editor, puts
 * it into a FusionView and blends a chosen material bitmap over it with a PorterDuff mode.
 * Materials come from a bundled sample, from paged server lists or from the gallery, and every
 * path ends in updateBlendMode. That method replaces the material, asks the view model for
 * blend-mode previews and hands the bitmap to the FusionView. Materials locked by ad or VIP go
 * through a rewarded ad or a VIP flow before they are downloaded or used. A mask mode switches the
 * FusionView between move, eraser, restore and shape tools, and maskMode and isEraserShown decide
 * what the single seek bar edits and what back does. Export writes the FusionView result into the
 * background layer and hides the fragment.
 */
package com.sysalor.editor.fragment.doubleexposure

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.forEach
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.addMaterialAnal
import com.sysalor.common.analytics.analysis
import com.sysalor.common.analytics.clearMaterialAnalRecord
import com.sysalor.common.bean.CornerType
import com.sysalor.common.extensions.addHalfPositionListener
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.view.HorizontalMaterialLoadMoreView
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.gallery.wrap.GalleryServiceImplWrap
import com.sysalor.component.service.tutorial.wrap.TutorialServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.ad.preloadAd
import com.sysalor.editor.adapter.doubleexposure.QuickArtBlendModeAdapter
import com.sysalor.editor.adapter.material.ServiceMaterialAdapter
import com.sysalor.editor.adapter.viewholder.getRoundedCorners
import com.sysalor.editor.adapter.viewholder.setTextViewBackgroundDrawable
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.materialIsFree
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.fragment.shape.EditorShapeFragment
import com.sysalor.editor.service.fragment.FragmentSwitchInterface
import com.sysalor.editor.util.materialRewardedAdInfoBean
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.BackgroundLayer
import com.sysalor.editor.view.editor.params.AdjustParams
import com.sysalor.editor.view.fusion.FusionView
import com.sysalor.editor.viewmodel.DoubleExpViewModel
import com.sysalor.material.util.MaterialCategory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DoubleExposureFragment : BaseFragment(), View.OnClickListener {
    /**
     * Position of the last tapped material. onActivityResult reuses it to retry clickMaterial on
     * the same item after the VIP screen returns.
     */
    private var clickPosition = 0

    /**
     * Mode given to FusionView each time updateBlendMode sets a new material. It starts as SCREEN.
     */
    internal var blendMode: PorterDuff.Mode? = PorterDuff.Mode.SCREEN
    internal var blendModeAdapter: QuickArtBlendModeAdapter? = null

    /**
     * Flipped at the end of every setEraserMode call. It therefore tracks whether mask mode is on,
     * as long as callers pass its negation, as onClick and onBackPressed do.
     */
    private var isEraserShown = false
    /**
     * Set when the options popup is shown and cleared by the popup's dismiss listener, so a second
     * tap on cl_options closes the popup instead of stacking another.
     */
    private var isOptOpen = false
    internal var optWindow: PopupWindow? = null
    /**
     * setEraserMode sets this to 0 on entering mask mode and to 4 on leaving it, so each entry
     * starts on brush size.
     */
    internal var maskMode = 4

    var saveListener: ((output: Uri) -> Unit)? = null

    /**
     * Page number passed to getFusionMaterials. loadMaterial raises it only after a non-empty
     * page, so the first load asks for 1, then 2, and so on.
     */
    private var optionType = 1

    private var serviceMaterialAdapter: ServiceMaterialAdapter? = null
    /**
     * Request codes that tell onActivityResult whether a gallery pick or the VIP screen returned.
     */
    private val galleryRequestCode = 1222
    private var vipRequestCode = 1221
    private var editorView: EditorView? = null
    private var fragmentSwitchListener: FragmentSwitchInterface? = null

    /**
     * Bitmap of the editor's first layer. It is the fixed base that every material is blended
     * onto.
     */
    private var sourceBitmap: Bitmap? = null
    /**
     * Current material. updateBlendMode replaces it, and the smart-cut branch reads it.
     */
    private var material: Bitmap? = null

    /**
     * Created in initView only when the source bitmap is usable, so every use goes through a safe
     * call.
     */
    internal var fusionView: FusionView? = null

    internal val viewModel: DoubleExpViewModel by viewModels()

    /**
     * Built while the fragment is constructed. clickMaterial launches it for ad-locked materials,
     * with a listener that carries on the unlock or download flow.
     */
    private var rewardedLauncher: BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? =
        AdServiceWrap.rewardedVideoTipsLauncher(this)

    override fun getLayoutId() = R.layout.e_fragment_double_exposure

    override fun loadData() {

    }

    override fun initView(rootView: View) {
        context?.analysis(
            R.string.anal_com_editor,
            R.string.anal_double_exposure,
            R.string.anal_page_start
        )
        // The shape entry is shown, and its end margin is set further down, before any listener is
        // attached.
        requireView().findViewById<ConstraintLayout>(R.id.cl_shape).visibility = View.VISIBLE

        // editorView stays null if the host is not an EditorActivity. The layer lookup below then
        // yields null and the activity is finished.
        editorView = (activity as? EditorActivity)?.editorView

        /**
         * 画笔的大小
         */
        requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(70F)

        requireView().findViewById<ConstraintLayout>(R.id.cl_options)?.let {
            it.isVisible = false
        }

        requireView().findViewById<ConstraintLayout>(R.id.cl_options_seek_bar)?.visibility = View.VISIBLE

        // If the first layer holds no usable bitmap, the host activity is finished and the whole
        // setup below is skipped. fusionView and blendModeAdapter then stay null.
        var bmp: Bitmap? = null
        context?.let {
            bmp = editorView?.getLayers()?.get(0)?.bitmap
            sourceBitmap = bmp
            if (!BitmapUtil.isUseful(bmp)) {
                activity?.finish()
            } else {
                val sourceBmp = sourceBitmap!!

                // The FusionView fills the content frame, since -1 is MATCH_PARENT for both width
                // and height.
                fusionView = FusionView(it, sourceBmp)
                requireView().findViewById<FrameLayout>(R.id.fl_de_main_content)
                    .addView(fusionView, -1, -1)

                // The bundled sample becomes the first material, so the canvas and the blend
                // previews have content before the user picks anything. updateBlendMode runs
                // before blendModeAdapter is assigned below. Its preview list still reaches the
                // adapter, because it is computed on the IO scheduler and delivered later through
                // the main-thread scheduler.
                BitmapUtil.decodeResource(
                    requireContext(),
                    R.drawable.e_editor_double_expose_default_sample
                ).let {
                    updateBlendMode(it)
                }

                val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                requireView().findViewById<RecyclerView>(R.id.rv_blend).layoutManager = layoutManager
                blendModeAdapter = QuickArtBlendModeAdapter(
                    context,
                    R.layout.e_editor_crop_rv_material_item,
                    null
                )
                requireView().findViewById<RecyclerView>(R.id.rv_blend).adapter = blendModeAdapter

                // A tapped mode is selected and blends the material into the picture.
                blendModeAdapter?.setOnItemClickListener(BlendModeItemClickListener(this))
            }
        }

        // Loads the rewarded ad ahead of time, so it can show at once when an ad-locked material
        // is tapped.
        lifecycleScope.preloadAd("materialunlock_ad_rewarded")

        requireView().findViewById<AppCompatImageView>(R.id.iv_mask).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_options).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_auto).also {
            it.setOnClickListener(this)
            it.visibility = View.GONE
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_eraser).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_restore).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_reverse).setOnClickListener(this)
        // goneStartMargin applies only while the view that cl_eraser is start-constrained to is
        // GONE. It keeps an x101 gap in that layout.
        requireView().findViewById<ConstraintLayout>(R.id.cl_eraser).run {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.goneStartMargin = resources.getDimension(R.dimen.x101).toInt()
            layoutParams = lp
        }

        requireView().findViewById<ConstraintLayout>(R.id.cl_shape).run {
            val lp = layoutParams as ConstraintLayout.LayoutParams
            lp.marginEnd = resources.getDimension(R.dimen.x101).toInt()
            layoutParams = lp
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.export).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_content).setOnClickListener(this)
        requireView().findViewById<ConstraintLayout>(R.id.cl_shape).setOnClickListener(this)
        requireView().findViewById<View>(R.id.iv_child_back).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_tutorial).setOnClickListener(this)


        requireView().findViewById<AppCompatTextView>(R.id.tv_title)?.run {
            setTextViewBackgroundDrawable(resources.getColor(R.color.e_app_accent), CornerType.ALL, 20f)
        }

        // The bar sets the mask's brush size, feather, offset or alpha in the mask modes (0..3)
        // and the material's alpha outside them (4).
        requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size)?.setOnSeekBarChangeListener(SeekBarListener(this))

        // The list starts with the view model's gallery item. Server pages are appended by
        // loadMaterial. Stable ids let RecyclerView keep item views across the frequent
        // notifyDataSetChanged calls in downloadMaterial.
        serviceMaterialAdapter = ServiceMaterialAdapter(viewModel.getGalleryItem(),
            R.dimen.x3).apply{
            setHasStableIds(true)
        }
        requireView().findViewById<RecyclerView>(R.id.materials_recycler_view).let {
            it.layoutManager =
                LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            it.adapter = serviceMaterialAdapter
            // As the list scrolls, the item at the reported position supplies the package title
            // shown in tv_group_name. An item without a title leaves the previous text in place.
            it.addHalfPositionListener(serviceMaterialAdapter) { position ->
                serviceMaterialAdapter?.getItem(position)?.materialPackageBean?.themePackageTitle?.let { title ->
                    requireView().findViewById<AppCompatTextView>(R.id.tv_group_name)?.text = title
                }
            }
        }
        // Each load-more request fetches the page numbered by optionType.
        serviceMaterialAdapter?.loadMoreModule?.setOnLoadMoreListener {
            loadMaterial(optionType)
        }
        serviceMaterialAdapter?.loadMoreModule?.loadMoreView = HorizontalMaterialLoadMoreView()
        // The position is stored before clickMaterial runs, so a VIP purchase that returns later
        // can retry this same item.
        serviceMaterialAdapter?.setOnItemClickListener { _, _, position ->
            clickPosition = position
            clickMaterial(serviceMaterialAdapter?.getItem(position), position)
        }
    }

    /**
     * Single entry point for a new material, whether it is the sample, a server material or a
     * gallery image. It stores the material and refreshes the blend-mode previews and the preview
     * thumbnail. It then puts the material into the FusionView in MOVE mode with the current
     * blendMode.
     */
    fun updateBlendMode(bitmap: Bitmap) {
        material = BitmapUtil.createBitmap(bitmap)

        // Previews are built from the source and the new material off the main thread. An error
        // becomes an empty list, so the adapter is cleared instead of the stream failing.
        compositeDisposable.add(viewModel.getBlendModes(sourceBitmap, material)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn { mutableListOf() }
            .subscribe {
                blendModeAdapter?.setNewData(it)
            })

        // The thumbnail skips the memory cache and is center-cropped with 20-unit rounded corners
        // on all sides.
        Glide.with(requireContext())
            .load(bitmap)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .skipMemoryCache(true)
            .transform(CenterCrop(), getRoundedCorners(20f, CornerType.ALL))
            .into(requireView().findViewById<AppCompatImageView>(R.id.iv_preview))

        if (material != null) {
            fusionView?.currentFun = FusionView.Fun.MOVE
            fusionView?.updateMaterialBitmapWithBlendMode(material!!, blendMode)
            // The bar shows the material alpha as a percentage. For example, an alphaSize of 204
            // gives 204 / 2.55 = 80, and a missing view gives 0.
            requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(
                            (fusionView?.alphaSize ?: 0F) / 2.55F
                        )
        }
    }

    /**
     * show true enters mask editing: eraser is selected, the mask row and options are shown and
     * the function row is hidden, maskMode becomes 0 and the bar shows the eraser brush size. show
     * false returns to MOVE, restores the function row and puts the bar back on material alpha
     * with maskMode 4. Each direction logs its own analytics event.
     */
    fun setEraserMode(show: Boolean) {
        // The option icon is reset to the size icon in both branches, matching maskMode going back
        // to 0 or 4.
        requireView().findViewById<AppCompatImageView>(R.id.iv_op_icon)
            .setImageResource(R.drawable.e_ic_pop_size)
        if (show) {
            context?.analysis(R.string.anal_double_exposure_2)
            setMaskSelected(requireView().findViewById(R.id.cl_eraser))
            fusionView?.currentFun = FusionView.Fun.ERASER
            requireView().findViewById<AppCompatImageView>(R.id.iv_mask)
                .setImageResource(R.drawable.e_ic_mask_select)

            requireView().findViewById<ConstraintLayout>(R.id.fl_crop_main_fun_content).visibility = View.GONE
            requireView().findViewById<ConstraintLayout>(R.id.cl_mask).visibility = View.VISIBLE

            requireView().findViewById<ConstraintLayout>(R.id.cl_options).visibility = View.VISIBLE

            maskMode = 0
            requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(
                            fusionView?.maskEraserBrushSize ?: 0F
                        )

        } else {
            context?.analysis(R.string.anal_double_exposure_3)
            fusionView?.currentFun = FusionView.Fun.MOVE
            requireView().findViewById<AppCompatImageView>(R.id.iv_mask)
                .setImageResource(R.mipmap.e_ic_mask_normal)

            requireView().findViewById<ConstraintLayout>(R.id.fl_crop_main_fun_content).visibility = View.VISIBLE
            requireView().findViewById<ConstraintLayout>(R.id.cl_mask).visibility = View.GONE

            requireView().findViewById<ConstraintLayout>(R.id.cl_options).visibility = View.GONE

            maskMode = 4
            requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(
                            (fusionView?.alphaSize ?: 0F) / 2.55F
                        )
        }
        // fl_mask takes the value isEraserShown held before this call, because the flip comes on
        // the next line.
        requireView().findViewById<FrameLayout>(R.id.fl_mask)?.let {
            it.isVisible = isEraserShown
        }
        isEraserShown = !isEraserShown
    }

    /**
     * 校验VIP并下载
     */
    private fun toVip(
        materialDataItemBean: MaterialDataItemBean,
        position: Int
    ) {
        // In global builds a quick payment dialog is shown, and the material is downloaded only if
        // the user is VIP once it closes. Otherwise the VIP activity opens for vipRequestCode, and
        // onActivityResult retries clickMaterial at clickPosition.
        if (BaseContext.getInstance().isGlobal()) {
            SubscriptionVipServiceImplWrap.quickPaymentDialog(
                parentFragmentManager,
                10066
            ) {
                if (BaseContext.getInstance().isVip()) {
                    downloadMaterial(materialDataItemBean)
                }
            }
        } else {
            SubscriptionVipServiceImplWrap.toVipActivityForResult(
                this,
                10066,
                vipRequestCode
            )
        }
    }

    internal fun downloadMaterial(bean: MaterialDataItemBean) {
        // No schedulers are set here, so the thread the callbacks run on depends on the Observable
        // the view model returns.
        compositeDisposable.add(viewModel.download(bean)
            .doOnSubscribe {
                // The adapter is refreshed when the download starts and again when it completes
                // or fails.
                serviceMaterialAdapter?.notifyDataSetChanged()
            }
            .subscribe({
            }, {
                // Only the error path clears isDownloading here. Clearing it lets the failed item
                // through clickMaterial's isDownloading guard again.
                bean.isDownloading = false
                serviceMaterialAdapter?.notifyDataSetChanged()
            }, {
                serviceMaterialAdapter?.notifyDataSetChanged()
            }))
    }

    private fun loadMaterial(pageNo: Int) {
        compositeDisposable.add(viewModel.getFusionMaterials(pageNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A null or empty page ends paging for good. A failed page leaves optionType
                // unchanged, so the retry asks for the same page again.
                if (it.isNullOrEmpty()) {
                    serviceMaterialAdapter?.loadMoreModule?.loadMoreEnd()
                } else {
                    serviceMaterialAdapter?.addData(it)
                    serviceMaterialAdapter?.loadMoreModule?.loadMoreComplete()
                    optionType++
                }
            }, {
                serviceMaterialAdapter?.loadMoreModule?.loadMoreFail()
            }))
    }

    /**
     * Chooses what a tap does from two facts: whether the package is downloaded and its lock
     * state. For example, a non-VIP user tapping an undownloaded item with adLock 2 is sent to
     * toVip, while the same tap from a VIP user downloads at once. In the VIP and unlocked cases,
     * downloading alone does not apply the material; a later tap on the downloaded item does.
     */
    fun clickMaterial(
        model: MaterialDataItemBean?,
        position: Int
    ) {
        if (model == null) {
            return
        }
        // The lock state comes from the package's first material, with 0 (unlocked) when it is
        // missing. Here 1 means a rewarded ad and 2 means VIP.
        val materialLockState =
            model.materialPackageBean?.materialBeans?.get(0)?.adLock ?: 0
        if (model.materialPackageBean?.isDownload == true) {
            // A null themeId compares unequal, so only the gallery entry opens the picker. Its
            // result comes back under galleryRequestCode.
            if (model.materialPackageBean?.themeId.equals("gallery")) {
                GalleryServiceImplWrap.startGallery(
                    this,
                    10066,
                    false,
                    null,
                    galleryRequestCode
                )
            } else {
                val bean = model.materialPackageBean?.materialBeans?.get(0)
                val isFree = bean?.materialIsFree() ?: false
                // Free materials and VIP users skip the lock checks entirely.
                if (isFree || BaseContext.getInstance().isVip()) {
                    clickMaterialAndUse(model, position)
                } else {
                    when (materialLockState) {
                        1 -> {
                            rewardedLauncher?.launch(materialRewardedAdInfoBean(10066), ClickMaterialRewardListener(this, position, model))
                        }
                        2 -> {
                            toVip(model, position)
                        }
                        else -> {
                            clickMaterialAndUse(model, position)
                        }
                    }
                }
            }
        } else {
            // Repeated taps while a download is running are ignored.
            if (model.isDownloading) return
            if (BaseContext.getInstance().isVip()) {
                downloadMaterial(model)
                return
            }
            when (materialLockState) {
                1 -> {
                    rewardedLauncher?.launch(materialRewardedAdInfoBean(10066), ClickMaterialAndUseRewardListener(model, this, position, model))
                }
                2 -> {
                    toVip(model, position)
                }
                else -> {
                    downloadMaterial(model)
                }
            }
        }
    }

    /**
     * Highlights the tapped item and records it for material analytics. The category id falls back
     * to the double-exposure default. It then loads the material bitmap and passes it to
     * updateBlendMode. A failed load is ignored and the selection stays.
     */
    fun clickMaterialAndUse(bitmap: MaterialDataItemBean, position: Int) {
        serviceMaterialAdapter?.singleSelect(
            position,
            requireView().findViewById(R.id.materials_recycler_view)
        )

        bitmap.materialPackageBean?.run {
            addMaterialAnal(
                MaterialCategory.DOUBLE_EXPOSURE.name,
                categoryId
                    ?: MaterialCategory.DOUBLE_EXPOSURE.categoryid,
                themeId
            )
        }
        compositeDisposable.add(viewModel.getFusionMaterialBitmap(bitmap)
            .subscribe({
                updateBlendMode(it)
            }, {}))
    }

    override fun onClick(v: View?) {
        // Taps that come too fast after the previous one are dropped for every control handled
        // here.
        if (ClickUtil.isFastDoubleClick()) {
            return
        }
        when (v?.id) {
            R.id.iv_back -> {
                onBackPressed()
            }
            // Export replaces the background layer's source with FusionView.save(), resets its
            // adjust params to defaults, records an undo step and redraws. If save returns null,
            // the layer is left as it was, but the screen still closes.
            R.id.export -> {
                context?.analysis(
                    R.string.anal_editor,
                    R.string.anal_double_exposure,
                    R.string.anal_save_click1
                )
                editorView?.let {
                    val layer = it.getLayers()[0] as BackgroundLayer
                    fusionView?.save()?.let { bitmap ->
                        layer.updateSourceBitmap(bitmap)
                        layer.adjustParams.set(AdjustParams())
                        it.addStepItem(it.getLayers(), false)
                        it.refresh()
                    }
                }
                if (childFragmentManager.backStackEntryCount > 1) {
                    childFragmentManager.popBackStack()
                    return
                }
                fragmentSwitchListener?.hideFragment()
            }
            R.id.iv_child_back -> {
                onBackPressed()
            }
            R.id.iv_tutorial -> {
                TutorialServiceWrap.showTutorial(
                    parentFragmentManager, "Fusion_tutorial")
            }

            // Opens the material panel and hides back and export. The material-panel branch of
            // onBackPressed undoes this.
            R.id.cl_content -> {
                requireView().findViewById<ConstraintLayout>(R.id.cl_material)?.run {
                    visibility = View.VISIBLE
                    requireView().findViewById<AppCompatImageView>(R.id.iv_back).visibility = View.GONE
                    requireView().findViewById<AppCompatImageView>(R.id.export).visibility = View.GONE
                    (requireView().findViewById<View>(R.id.tv_group_name) as? AppCompatTextView)?.let {
                        it.isVisible = true
                    }
                }
            }
            // Hides the mask button and the bar and pushes the shape picker onto the child back
            // stack. While it is open, each chosen shape switches the FusionView to SHAPE_MOVE.
            // Deleting the shape on the canvas clears the editor signal and the picker's
            // selection.
            R.id.cl_shape -> {
                requireView().findViewById<AppCompatImageView>(R.id.iv_mask).visibility = View.GONE
                requireView().findViewById<ConstraintLayout>(R.id.cl_options_seek_bar).visibility = View.GONE

                val shapeFragment = EditorShapeFragment.newInstance()
                shapeFragment.setOnCloseListener {
                    onBackPressed()
                }
                shapeFragment.setOnShapeUpdateListener {
                    fusionView?.currentFun = FusionView.Fun.SHAPE_MOVE
                    fusionView?.setShapeMask(it)
                    fusionView?.refresh()
                }
                fusionView?.onShapeDeleteListener = {
                    editorView?.clearSignal()
                    shapeFragment.resetAllSelect()
                }
                childFragmentManager.beginTransaction()
                    .replace(R.id.fl_shape_fragment_container, shapeFragment)
                    .addToBackStack("ShapeFragment")
                    .commit()
            }
            R.id.iv_mask -> {
                context?.analysis(R.string.anal_double_exposure_1)
                setEraserMode(!isEraserShown)
            }
            // The popup is inflated afresh on every open, with the transparency, blur and
            // tolerance rows hidden.
            R.id.cl_options -> {
                if (isOptOpen) {
                    optWindow?.dismiss()
                } else {
                    val optWindowView =
                        LayoutInflater.from(context).inflate(R.layout.e_window_pop_opt, null)
                    // Each option shows its icon and puts the bar on the tool's value of it.
                    optWindowView.findViewById<ConstraintLayout>(R.id.cl_size).setOnClickListener(OptSizeClickListener(this))
                    optWindowView.findViewById<ConstraintLayout>(R.id.cl_feather).setOnClickListener(OptFeatherClickListener(this))

                    optWindowView.findViewById<ConstraintLayout>(R.id.cl_offset).setOnClickListener(OptOffsetClickListener(this))
                    optWindowView.findViewById<ConstraintLayout>(R.id.cl_alpha).setOnClickListener(OptAlphaClickListener(this))

                    val popTrans: ConstraintLayout =
                        optWindowView.findViewById(R.id.cl_trans)
                    val popBlur: ConstraintLayout = optWindowView.findViewById(R.id.cl_blur)
                    val popTol: ConstraintLayout = optWindowView.findViewById(R.id.cl_tol)

                    popTrans.visibility = View.GONE
                    popBlur.visibility = View.GONE
                    popTol.visibility = View.GONE

                    // Measuring with UNSPECIFIED gives the popup its natural size before the
                    // window is created.
                    optWindowView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
                    val width: Int = optWindowView.measuredWidth
                    val height: Int = optWindowView.measuredHeight
                    optWindow = PopupWindow(optWindowView, width, height)
                    optWindow?.isOutsideTouchable = true
                    optWindow?.isFocusable = true
                    // An outside-touchable, focusable window with a background drawable is
                    // dismissed by a tap outside it. That tap also runs the listener that resets
                    // isOptOpen.
                    optWindow?.setBackgroundDrawable(BitmapDrawable())
                    optWindow?.setOnDismissListener {
                        isOptOpen = false
                    }
                    // The negative y offset lifts the popup from below the anchor to sit above it.
                    // For example, with a 300 px popup and a 120 px anchor the offset is -420, so
                    // the popup's bottom lines up with the anchor's top.
                    optWindow?.showAsDropDown(
                        requireView().findViewById(R.id.cl_options),
                        0,
                        -(optWindowView.measuredHeight + requireView().findViewById<ConstraintLayout>(
                            R.id.cl_options
                        ).height),
                        Gravity.CENTER
                    )
                    isOptOpen = true
                }
            }
            // The main, top-bar and mask controls are disabled and a loading view is shown while
            // tlSmartCut runs in the lifecycle scope. Both outcomes restore the icon and the
            // controls, and only a non-null result is applied to the canvas.
            R.id.cl_auto -> {
                setViewsEnabled(false)
                requireView().findViewById<View>(R.id.view_loading)?.visibility = View.VISIBLE
                lifecycleScope.launch {
                    val bitmap = viewModel.tlSmartCut(material!!)
                    if (bitmap != null) {
                        fusionView?.auto(bitmap)
                        requireView().findViewById<AppCompatImageView>(R.id.iv_auto)
                            .setImageResource(R.drawable.e_de_auto_matic)
                        requireView().findViewById<View>(R.id.view_loading)?.visibility = View.GONE
                        setViewsEnabled(true)
                    } else {
                        requireView().findViewById<AppCompatImageView>(R.id.iv_auto)
                            .setImageResource(R.drawable.e_de_auto_matic)
                        requireView().findViewById<View>(R.id.view_loading)?.visibility = View.GONE
                        setViewsEnabled(true)
                    }
                }
            }
            // Switches to the eraser tool and reloads the bar from the eraser's own values for the
            // current maskMode. For example, a feather of 20 shows as 50, an offset of 100 shows
            // as 50, and an alpha of 255 shows as 100. With maskMode 4 the bar is left as it is.
            R.id.cl_eraser -> {
                setMaskSelected(requireView().findViewById<ConstraintLayout>(R.id.cl_eraser))
                fusionView?.currentFun = FusionView.Fun.ERASER
                fusionView?.isShowTouch = false
                when (maskMode) {
                    0 -> {
                        requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(
                            fusionView?.maskEraserBrushSize ?: 0F
                        )
                    }
                    1 -> {
                        requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(
                            (fusionView?.maskEraserFeatherSize ?: 0F) * 2.5F
                        )
                    }
                    2 -> {
                        requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(
                            (fusionView?.eraserOffset ?: 0F) / 2F
                        )
                    }
                    3 -> {
                        requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(
                            (fusionView?.maskEraserAlphaSize ?: 255F) / 2.55F
                        )
                    }
                }
                fusionView?.refresh()
            }
            // Same as the eraser branch, but it reads the restore tool's values and turns the
            // touch display on.
            R.id.cl_restore -> {
                setMaskSelected(requireView().findViewById<ConstraintLayout>(R.id.cl_restore))
                fusionView?.currentFun = FusionView.Fun.RESTORE
                fusionView?.isShowTouch = true
                when (maskMode) {
                    0 -> {
                        requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(
                            fusionView?.maskRestoreBrushSize ?: 0F
                        )
                    }
                    1 -> {
                        requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(
                            (fusionView?.maskRestoreFeatherSize ?: 0F) * 2.5F
                        )
                    }
                    2 -> {
                        requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(
                            (fusionView?.restoreOffset ?: 0F) / 2F
                        )
                    }
                    3 -> {
                        requireView().findViewById<GreatSeekBar>(R.id.seek_bar_opt_size).setProgress(
                            (fusionView?.maskRestoreAlphaSize ?: 255F) / 2.55F
                        )
                    }
                }
                fusionView?.refresh()
            }
            R.id.cl_reverse -> {
                fusionView?.reverse()
            }
        }
    }

    /**
     * Only direct children of the three containers are toggled. Views nested deeper keep their
     * state.
     */
    fun setViewsEnabled(enabled: Boolean) {
        requireView().findViewById<ConstraintLayout>(R.id.cl_main)?.run {
            forEach {
                it.isEnabled = enabled
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_top_bar)?.run {
            forEach {
                it.isEnabled = enabled
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_mask)?.run {
            forEach {
                it.isEnabled = enabled
            }
        }
    }

    /**
     * Exactly one direct child of cl_mask ends up selected, the one whose id matches cl. Tapping a
     * tool that is already selected changes nothing.
     */
    fun setMaskSelected(cl: ConstraintLayout) {
        if (cl.isSelected) {
            return
        }
        requireView().findViewById<ConstraintLayout>(R.id.cl_mask).forEach {
            it.isSelected = it.id == cl.id
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled results are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == vipRequestCode) {
                if (BaseContext.getInstance().isVip()) {
                    // After a purchase, the retry takes clickMaterial's VIP path for the same
                    // item.
                    clickMaterial(serviceMaterialAdapter?.getItem(clickPosition), clickPosition)
                }
            } else if (requestCode == galleryRequestCode && data != null) {
                data.data?.let { uri ->
                    context?.let { ctx ->
                        clearMaterialAnalRecord(MaterialCategory.DOUBLE_EXPOSURE.name)
                        launch {
                            // Decoding runs under Dispatchers.IO. A stream that cannot be opened
                            // or decoded yields null and is ignored by the isUseful check.
                            val bitmap = withContext(Dispatchers.IO) {
                                ctx.contentResolver.openInputStream(uri)?.use {
                                    BitmapFactory.decodeStream(it)
                                }
                            }
                            if (BitmapUtil.isUseful(bitmap)) {
                                updateBlendMode(bitmap!!)
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // If the host does not implement FragmentSwitchInterface, the listener stays null and the
        // export and close paths cannot hide the fragment.
        if (context is FragmentSwitchInterface) {
            fragmentSwitchListener = context
        }
    }

    /**
     * Back unwinds one layer at a time. It first closes the shape picker and, if mask mode is on,
     * turns the chosen shape into mask content on the eraser tool and shows the mask button and
     * bar again. Otherwise it leaves mask mode, then closes the material panel, and finally logs
     * page close and hides the fragment.
     */
    override fun onBackPressed() {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
            if (isEraserShown) {
                fusionView?.currentFun = FusionView.Fun.ERASER
                setMaskSelected(requireView().findViewById(R.id.cl_eraser))

                fusionView?.shapeToMask()
                fusionView?.refresh()

                requireView().findViewById<AppCompatImageView>(R.id.iv_mask).visibility = View.VISIBLE
                requireView().findViewById<ConstraintLayout>(R.id.cl_options_seek_bar).visibility = View.VISIBLE
            }
        } else if (isEraserShown) {
            // The negation keeps isEraserShown and the shown state in step.
            setEraserMode(!isEraserShown)
        } else {
            if (requireView().findViewById<ConstraintLayout>(R.id.cl_material).visibility == View.VISIBLE) {
                requireView().findViewById<ConstraintLayout>(R.id.cl_material).visibility = View.GONE
                requireView().findViewById<AppCompatImageView>(R.id.iv_back).visibility = View.VISIBLE
                requireView().findViewById<AppCompatImageView>(R.id.export).visibility = View.VISIBLE
                requireView().findViewById<View>(R.id.tv_group_name).visibility = View.GONE
            } else {
                if (childFragmentManager.backStackEntryCount > 1) {
                    childFragmentManager.popBackStack()
                } else {
                    context?.analysis(
                        R.string.anal_editor,
                        R.string.anal_double_exposure,
                        R.string.anal_page_close
                    )
                    fragmentSwitchListener?.hideFragment()
                }
            }
        }
    }
}
