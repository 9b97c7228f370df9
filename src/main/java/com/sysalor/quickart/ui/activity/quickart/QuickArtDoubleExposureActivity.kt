/*
 * Runs a double-exposure editor: it loads a picked gallery photo and a bundled material picture,
 * cuts the subject out of the photo, and hands the photo, the cutout and the material to a
 * DoublExposureView that layers them. Data moves in this order: init reads the bitmaps,
 * loadDoubleExpView asks which cutout path to use, and cutoutImage builds the view and enables the
 * controls. The photo, cutout and material bitmaps and exposureView are shared by the click
 * handler, the material list, onActivityResult and save. exposureView stays null until a cutout
 * finishes, so every handler reaches it through safe calls. Export redraws the view's layers onto
 * a white bitmap and saves it, after a VIP, rewarded-ad or subscription gate chosen by lockType.
 */
package com.sysalor.quickart.ui.activity.quickart

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.bumptech.glide.Glide
import com.sysalor.common.analytics.addMaterialAnal
import com.sysalor.common.util.ToastUtil
import com.sysalor.common.analytics.analysis
import com.sysalor.common.analytics.applyMaterialAnalytics
import com.sysalor.common.bean.GalleryImage
import com.sysalor.editor.bean.getBitmap
import com.sysalor.common.recyclerview.RecyclerViewScrollGroupNameListener
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ListUtil
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.material.util.MaterialCategory
import com.sysalor.quickart.App
import com.sysalor.quickart.adapter.quickart.QuickArtMaterialAdapter
import com.sysalor.quickart.bean.quickart.IMaterialBean
import com.sysalor.quickart.repositorys.quickart.QuickArtMaterialsRepository
import com.sysalor.quickart.ui.activity.GalleryActivity
import com.sysalor.quickart.ui.activity.ShareActivity
import com.sysalor.quickart.util.GalleryBitmapHelper
import com.sysalor.quickart.viewmodels.material.MaterialViewModel
import com.sysalor.quickart.viewmodels.quickart.QuickArtViewModel
import com.sysalor.common.view.HorizontalMaterialLoadMoreView
import com.sysalor.photolab.utils.TouchUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import com.sysalor.quickarte.R
import com.sysalor.quickartlib.view.doublexposure.DoublExposureView
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.sysalor.common.R as CommonR
import com.sysalor.editor.R as EditorR

/**
 * The lateinit views below are filled by ButterKnife.bind in init, so reading any of them before
 * that call throws UninitializedPropertyAccessException.
 */
class QuickArtDoubleExposureActivity : BaseQuickArtActivity() {

    companion object {

        const val DEFAULT_VALUE = 0

    }

    @BindView(R.id.cl_loading)
    lateinit var clLoading: ConstraintLayout

    @BindView(R.id.fl_container)
    lateinit var flContainer: FrameLayout

    @BindView(R.id.iv_back)
    lateinit var ivBack: AppCompatImageView

    @BindView(R.id.iv_photo_album)
    lateinit var ivPhotoAlbum: AppCompatImageView

    @BindView(CommonR.id.export)
    lateinit var export: ConstraintLayout

    @BindView(R.id.iv_mask)
    lateinit var ivMask: AppCompatImageView

    @BindView(EditorR.id.cl_fun)
    lateinit var clFun: ConstraintLayout

    @BindView(R.id.cl_move)
    lateinit var clMove: ConstraintLayout

    @BindView(R.id.cl_seek_bar_size)
    lateinit var clSeekBarSize: ConstraintLayout

    @BindView(R.id.seek_bar_size)
    lateinit var seekBarSize: GreatSeekBar

    @BindView(R.id.cl_seek_bar_alpha)
    lateinit var clSeekBarAlpha: ConstraintLayout

    @BindView(R.id.seek_bar_alpha)
    lateinit var seekBarAlpha: GreatSeekBar

    @BindView(R.id.cl_fun_adjust)
    lateinit var clFunAdjust: ConstraintLayout

    @BindView(R.id.cl_adjust_eraser)
    lateinit var clAdjustEraser: ConstraintLayout

    @BindView(R.id.cl_adjust_restore)
    lateinit var clAdjustRestore: ConstraintLayout

    @BindView(R.id.cl_fun_eraser)
    lateinit var clFunEraser: ConstraintLayout

    @BindView(R.id.cl_eraser)
    lateinit var clEraser: ConstraintLayout

    @BindView(R.id.cl_restore)
    lateinit var clRestore: ConstraintLayout

    @BindView(R.id.cl_fun_blend)
    lateinit var clFunBlend: ConstraintLayout

    @BindView(R.id.cl_fun_mask)
    lateinit var clFunMask: ConstraintLayout

    @BindView(R.id.tv_original)
    lateinit var tvOriginal: AppCompatTextView

    @BindView(R.id.rv_mask)
    lateinit var rvMask: RecyclerView

    @BindView(R.id.tv_group_name)
    lateinit var tvMaterialGroupName: AppCompatTextView

    @BindView(CommonR.id.fl_ad_content)
    lateinit var flAdContent: FrameLayout

    @BindView(CommonR.id.layout_processing)
    lateinit var layoutProcessing: ConstraintLayout

    /**
     * Null until cutoutImage finishes, and null again between a new gallery pick and the next
     * cutout; taps in those windows change nothing on the canvas.
     */
    var exposureView: DoublExposureView? = null

    /**
     * The photo being edited. It is recycled and replaced when the user picks another image from
     * the gallery.
     */
    var originalBitmap: Bitmap? = null
    /**
     * The subject cut out of originalBitmap. When the cutout returns null, this holds the same
     * object as originalBitmap.
     */
    var cutoutBitmap: Bitmap? = null
    /**
     * Starts as the bundled drawable and is replaced when a downloaded material is chosen. It is
     * not recycled on a new gallery pick, so the rebuilt view keeps the current material.
     */
    var materialBitmap: Bitmap? = null

    var materialAdapter: QuickArtMaterialAdapter? = null

    var groupNameListener: RecyclerViewScrollGroupNameListener? = null

    /**
     * Copied from the chosen material's adLock. At export, 1 shows a rewarded ad, 2 shows the
     * payment dialog, and any other value saves directly.
     */
    var lockType = 0

    private val materialViewModel by viewModels<MaterialViewModel>()

    private val quickArtViewModel by viewModels<QuickArtViewModel>()

    override fun pageName(): Int {
        return R.string.page_quick_art_double_exposure_edit
    }

    override fun setupContentView() {
        setContentView(R.layout.activity_quick_art_double_exposure)
    }

    /**
     * Order matters here: views are bound first, the bitmaps are read, and the cutout is started.
     * Seek bars, the material list and ads are wired only when both bitmaps loaded.
     */
    override fun init() {
        ButterKnife.bind(this)

        // Back, album and export stay disabled until cutoutImage enables them again.
        setControlsEnabled(false)

        // The !! throws if the launching intent has no "image_bean" extra. A null bitmap from
        // loadBitmap makes loadDoubleExpView finish the activity.
        originalBitmap =
            GalleryBitmapHelper.loadBitmap(intent.getParcelableExtra<GalleryImage>("image_bean")!!)
        materialBitmap = BitmapUtil.decodeResource(this, R.drawable.pic_dexp_1)

        // On failure the activity is already finishing, so none of the listeners, the list or the
        // ads below are set up.
        if (!loadDoubleExpView()) return

        TouchUtil.enlargeSeekBar(clSeekBarSize, seekBarSize)
        seekBarSize.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                // The raw progress value is used directly as the brush size.
                exposureView?.brushSize = progress.toFloat()
                exposureView?.invalidateSafely()
            }
            override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {}
            override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {}
        })

        TouchUtil.enlargeSeekBar(clSeekBarAlpha, seekBarAlpha)
        seekBarAlpha.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
            // Integer arithmetic is used, so progress 70 gives 70*255/100 = 178, and 100 gives
            // 255.
            override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                // The bar's percent is the material layer's alpha (0..255).
                exposureView?.blendAlpha = progress * 255 / 100
                exposureView?.invalidateSafely()
            }
            override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {}
            override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {}
        })

        // The adapter starts empty. Pages arrive through loadMaterials.
        materialAdapter = QuickArtMaterialAdapter(null, CommonR.dimen.x3)
        materialAdapter?.loadMoreModule?.loadMoreView = HorizontalMaterialLoadMoreView()
        rvMask.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rvMask.adapter = materialAdapter
        rvMask.setHasFixedSize(true)
        materialAdapter?.headerWithEmptyEnable = true
        // Asks for materialPage, which loadMaterials advances only after a non-empty page arrives.
        materialAdapter?.loadMoreModule?.setOnLoadMoreListener {
            loadMaterials(materialPage)
        }

        // Taps on the item already selected are ignored. Only items with itemType 2 react: a
        // downloaded one becomes the material, and one that isn't downloaded yet starts a
        // download.
        materialAdapter!!.setOnItemClickListener { adapter, view, position ->
            val data = materialAdapter!!.getItem(position) as IMaterialBean

            if (data.select) {
                return@setOnItemClickListener
            }

            if (data.itemType == 2) {
                if (data.isExists) {
                    // The row is marked selected before the bitmap is decoded. If getBitmap
                    // returns null, the selection stays, but lockType, the thumbnail and the
                    // material keep their old values.
                    materialAdapter?.select(position, rvMask)

                    // Runs in lifecycleScope, so the work is cancelled when the activity is
                    // destroyed.
                    lifecycleScope.launch {
                        addMaterialAnal(
                            MaterialCategory.DOUBLE_EXPOSURE.getName(),
                            data.categoryId,
                            data.themeId,
                            true
                        )

                        data.picMaterialLoadSealed!!.getBitmap(context)?.let { bitmap: Bitmap ->
                            lockType = data.adLock
                            Glide.with(this@QuickArtDoubleExposureActivity)
                                .asBitmap()
                                .load(
                                    bitmap
                                )
                                .transform(
                                    RoundedCornersTransformation(
                                        resources.getDimension(CommonR.dimen.x16).toInt(),
                                        0,
                                        RoundedCornersTransformation.CornerType.ALL
                                    )
                                )
                                .into(ivMask)

                            // Kept in the field so that a later gallery pick rebuilds the view
                            // with this material rather than the bundled one.
                            materialBitmap = bitmap
                            exposureView?.setMaterialBitmap(bitmap)
                        }
                    }
                } else {
                    // Repeated taps during a download do nothing, which avoids a second parallel
                    // download of the same item.
                    if (data.isDownloading) {
                        return@setOnItemClickListener
                    }
                    // The download runs on the io scheduler and reports on the main thread. The
                    // subscription goes into the activity's disposables. A finished download does
                    // not select the item; the user has to tap it again.
                    materialViewModel.apply {
                        this@QuickArtDoubleExposureActivity.disposables.add(
                        QuickArtMaterialsRepository.instance
                            .downloadMaterial(data)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe {
                                analysis(
                                    EditorR.string.anal_simple_double_exposure_contrast,
                                    CommonR.string.anal_edit_photo,
                                    CommonR.string.anal_material_download
                                )

                                // Set before the row is redrawn, so the adapter can show the
                                // downloading state for that position.
                                data.isDownloading = true
                                if (materialAdapter != null && !isFinishing) {
                                    materialAdapter?.notifyItemChanged(position)
                                }
                            }
                            .subscribe({
                            }, {
                                // When the activity is finishing, the flag is left as it is and
                                // the row is not touched.
                                if (materialAdapter != null && !isFinishing) {
                                    data.isDownloading = false
                                    materialAdapter?.notifyItemChanged(position)
                                }
                            }, {
                                analysis(
                                    EditorR.string.anal_simple_double_exposure_contrast,
                                    CommonR.string.anal_edit_photo_material,
                                    CommonR.string.anal_download_success
                                )

                                // Both error and completion clear isDownloading, so the row can be
                                // tapped again either way.
                                if (materialAdapter != null && !isFinishing) {
                                    data.isDownloading = false
                                    materialAdapter?.notifyItemChanged(position)
                                }
                            })
                        )
                    }
                }
            }
        }

        // Loads the first page, since materialPage starts at 1.
        loadMaterials(materialPage)

        // Created after the first loadMaterials call. Its result is delivered on the main thread
        // after init returns, so the listener already exists when page 1 hands it the adapter
        // data.
        groupNameListener = RecyclerViewScrollGroupNameListener()
        groupNameListener?.groupName?.observe(this) {
            tvMaterialGroupName.text = it
        }

        loadBannerAd(flAdContent, "Main_interface_banner")
        previewAd("materialunlock_ad_rewarded")
    }

    /**
     * Returns true as soon as the cutout switch is requested; the view itself appears later in
     * cutoutImage. Both bitmaps must be non-null, otherwise the activity finishes.
     * onActivityResult ignores the return value.
     */
    fun loadDoubleExpView(): Boolean {
        if (originalBitmap != null && materialBitmap != null) {
            AIServiceWrap.getServiceCutoutSwitch(
                supportFragmentManager,
                10045
            ) { isService ->
                lifecycleScope.launch {
                    cutoutImage(isService)
                }
            }
            return true
        } else {
            finish()
            return false
        }
    }

    /**
     * Locks the controls and shows the processing layer while the chosen cutout path runs. On
     * success it builds the view from the real cutout, registers the lifecycle and long-press
     * observers, and sets the alpha bar to 70. On a null cutout it uses the original photo as the
     * cutout and skips the observers and the alpha reset.
     */
    private suspend fun cutoutImage(isService: Boolean) {
        export.isClickable = false
        setControlsEnabled(false)
        layoutProcessing.visibility = View.VISIBLE
        val bitmap = if (isService) {
            AIServiceWrap.serviceCutoutImage(originalBitmap!!)
        } else {
            AIServiceWrap.localCutoutKt(originalBitmap!!)
        }
        if (bitmap != null) {
            setControlsEnabled(true)
            export.isClickable = true
            cutoutBitmap = bitmap
            layoutProcessing.visibility = View.GONE
            // The material starts with a null blend mode argument in both branches.
            exposureView =
                DoublExposureView(this@QuickArtDoubleExposureActivity, originalBitmap!!, cutoutBitmap!!).apply {
                    setMaterialWithBlendMode(this@QuickArtDoubleExposureActivity.materialBitmap!!, null)
                }
            // Drops any earlier exposure view so the container only ever holds the current one.
            flContainer.removeAllViews()
            flContainer.addView(exposureView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // Registered here and removed in onActivityResult before the view is discarded.
            lifecycle.addObserver(exposureView!!)
            // The "original" label is shown only while the view reports a long press.
            exposureView?.longPress?.observe(this) { isShowing ->
                tvOriginal.visibility = if (isShowing) View.VISIBLE else View.GONE
            }
            exposureView?.invalidateSafely()
            setControlsEnabled(true)
            seekBarAlpha.setProgress(70f)
        } else {
            export.isClickable = true
            layoutProcessing.visibility = View.GONE
            // Using the whole photo as the cutout lets editing continue without subject
            // separation.
            cutoutBitmap = originalBitmap

            exposureView =
                DoublExposureView(this@QuickArtDoubleExposureActivity, originalBitmap!!, cutoutBitmap!!).apply {
                    setMaterialWithBlendMode(this@QuickArtDoubleExposureActivity.materialBitmap!!, null)
                }
            flContainer.removeAllViews()
            flContainer.addView(exposureView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

            setControlsEnabled(true)
        }

        // Runs after both branches, once the cutout attempt has finished.
        dismissExitDialog()
    }

    /**
     * The next page to request. Empty or failed pages leave it unchanged, so the next load-more
     * asks for the same page again.
     */
    var materialPage = 1

    /**
     * Requests ten theme packages per page from the fixed "Double_exposure_ps2021" list. An empty
     * result ends load-more. Page 1 replaces the adapter data and starts group-name tracking.
     * Later pages are appended.
     */
    fun loadMaterials(page: Int) {
        materialViewModel.apply {
            this@QuickArtDoubleExposureActivity.disposables.add(
                QuickArtMaterialsRepository.instance.getThemePackages(
                    "Double_exposure_ps2021", page, 10
                )
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ result ->
                        if (ListUtil.isEmpty(result)) {
                            materialAdapter?.loadMoreModule?.loadMoreEnd()
                        } else {
                            if (page == 1) {
                                materialAdapter?.setNewInstance(result.toMutableList())
                                groupNameListener?.listener(rvMask, materialAdapter!!.data)
                                // Reading result[0] is safe because this branch runs only for a
                                // non-empty result.
                                tvMaterialGroupName.text = result[0].groupName()
                            } else {
                                materialAdapter?.addData(result as Collection<IMaterialBean>)
                            }
                            materialPage++
                            materialAdapter?.loadMoreModule?.loadMoreComplete()
                        }
                    }, {
                        // The page number is not advanced, so retrying requests the same page.
                        materialAdapter?.loadMoreModule?.loadMoreFail()
                    }, {

                    }, {

                    })
            )
        }
    }

    /**
     * One handler serves all the listed views, and the when below picks the branch by view.id.
     */
    @OnClick(
        2131296912, 2131297045, 2131296726, 2131296517, 2131296525, 2131296487, 2131296454, 2131296443,
        2131296488, 2131296983, 2131296552, 2131297023, 2131296919, 2131296906, 2131296444, 2131296446, 2131296494
    )
    fun onViewClicked(view: View) {
        // While the exposure view reports scrolling, taps on every listed control are ignored.
        if (exposureView?.scrolling == true) return
        when (view.id) {
            R.id.iv_back -> showExitDialog()
            R.id.iv_photo_album -> {
                // Controls stay disabled until onActivityResult either enables them (on cancel or
                // on empty data) or starts a new cutout, which enables them when it finishes.
                setControlsEnabled(false)
                lifecycleScope.launch {
                    // The function's sample picture (quick-art id 14) is pinned to the top of the gallery. The picked image
                    // returns through onActivityResult with request code 1003.
                    val sampleImages = quickArtViewModel.getSimpleImageById(14)
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putBoolean("sysalor.gallery.showSample", true)
                    bundle.putParcelableArrayList("sysalor.gallery.customAddDataToTheTop", sampleImages)
                    intent.putExtra("intent_click_position", 10045)
                    bundle.putBoolean("sysalor.gallery.showCameraAndAlbum", true)
                    intent.setClass(this@QuickArtDoubleExposureActivity, GalleryActivity::class.java)
                    intent.putExtras(bundle)
                    startActivityForResult(intent, 1003)
                }
            }
            // Leaving adjust returns the view to DEFAULT, hides the touch indicator, swaps the
            // size bar back for the alpha bar, and clears both adjust sub-selections.
            R.id.iv_adjust_back -> {
                clFunAdjust.visibility = View.GONE
                clSeekBarAlpha.visibility = View.VISIBLE
                clSeekBarSize.visibility = View.GONE

                exposureView?.currentFun = DoublExposureView.Fun.DEFAULT
                exposureView?.setShowTouch(false)

                clAdjustEraser.isSelected = false
                clAdjustRestore.isSelected = false

                exposureView?.invalidateSafely()
            }
            // Same reset as the adjust back button, applied to the eraser panel and its two
            // sub-buttons.
            R.id.iv_eraser_back -> {
                clFunEraser.visibility = View.GONE
                clSeekBarAlpha.visibility = View.VISIBLE
                clSeekBarSize.visibility = View.GONE

                exposureView?.currentFun = DoublExposureView.Fun.DEFAULT
                exposureView?.setShowTouch(false)

                clEraser.isSelected = false
                clRestore.isSelected = false

                exposureView?.invalidateSafely()
            }
            // Closes the blend panel and its alpha bar without changing the view's current mode.
            R.id.iv_blend_back -> {
                clFunBlend.visibility = View.GONE
                clSeekBarAlpha.visibility = View.GONE
            }
            R.id.iv_mask_back -> clFunMask.visibility = View.GONE

            // Toggles move: when selected the view becomes MOVE, otherwise DEFAULT.
            R.id.cl_move -> {
                clMove.isSelected = !clMove.isSelected

                exposureView?.currentFun = (
                    when {
                        clMove.isSelected -> {
                            DoublExposureView.Fun.MOVE
                        }
                        else -> {
                            DoublExposureView.Fun.DEFAULT
                        }
                    }
                )
                exposureView?.setShowTouch(false)

                exposureView?.invalidateSafely()
            }
            // Opening adjust preselects its eraser sub-mode and clears move. The brush-size bar
            // replaces the alpha bar here, because brush size matters in this mode.
            R.id.cl_adjust -> {
                clMove.isSelected = false

                clAdjustEraser.isSelected = true
                clFunAdjust.visibility = View.VISIBLE
                clSeekBarAlpha.visibility = View.GONE
                clSeekBarSize.visibility = View.VISIBLE

                exposureView?.currentFun = DoublExposureView.Fun.ADJUST_ERASER
                exposureView?.setShowTouch(true)

                exposureView?.invalidateSafely()
            }
            // The adjust sub-modes are mutually exclusive, so selecting eraser clears restore.
            R.id.cl_adjust_eraser -> {
                exposureView?.currentFun = DoublExposureView.Fun.ADJUST_ERASER
                exposureView?.setShowTouch(true)

                clAdjustEraser.isSelected = true
                clAdjustRestore.isSelected = false

                exposureView?.invalidateSafely()
            }
            // Selecting restore clears the eraser sub-selection, keeping only one adjust sub-mode
            // active.
            R.id.cl_adjust_restore -> {
                exposureView?.currentFun = DoublExposureView.Fun.ADJUST_RESTORE
                exposureView?.setShowTouch(true)

                clAdjustEraser.isSelected = false
                clAdjustRestore.isSelected = true

                exposureView?.invalidateSafely()
            }
            R.id.cl_blend -> {
                clFunBlend.visibility = View.VISIBLE
                clSeekBarAlpha.visibility = View.VISIBLE
            }
            // Follows the same pattern as cl_adjust, but for the ERASER/RESTORE pair.
            R.id.cl_erase -> {
                clMove.isSelected = false

                clEraser.isSelected = true
                clFunEraser.visibility = View.VISIBLE
                clSeekBarAlpha.visibility = View.GONE
                clSeekBarSize.visibility = View.VISIBLE

                exposureView?.currentFun = DoublExposureView.Fun.ERASER
                exposureView?.setShowTouch(true)

                exposureView?.invalidateSafely()
            }
            // Switches back to plain erasing inside the eraser panel.
            R.id.cl_eraser -> {
                exposureView?.currentFun = DoublExposureView.Fun.ERASER
                exposureView?.setShowTouch(true)

                clEraser.isSelected = true
                clRestore.isSelected = false

                exposureView?.invalidateSafely()
            }
            // Switches to RESTORE and keeps the eraser/restore highlights exclusive.
            R.id.cl_restore -> {
                exposureView?.currentFun = DoublExposureView.Fun.RESTORE
                exposureView?.setShowTouch(true)

                clEraser.isSelected = false
                clRestore.isSelected = true

                exposureView?.invalidateSafely()
            }

            R.id.cl_mask -> clFunMask.visibility = View.VISIBLE

            // Analytics are logged first. A VIP user saves at once; anyone else goes through the
            // gate chosen by lockType.
            CommonR.id.export -> {
                analysis(
                    EditorR.string.anal_simple_double_exposure_contrast,
                    CommonR.string.anal_edit_photo,
                    CommonR.string.anal_export_click
                )

                applyMaterialAnalytics()

                if (App.getApp().isVip) {
                    save()
                    return
                }

                when (lockType) {
                    1 -> {
                        launchRewardedAd(
                            this.buildMaterialRewardedInfo(10045)
                        ) { result: RewardedResultBean ->
                            val (isReward, isCanceled) = result
                            // Saving happens whether the reward was earned or the ad was
                            // cancelled. lockType drops to 0, so the next export skips the ad.
                            if (isReward || isCanceled) {
                                lockType = 0
                                save()
                            }
                        }
                    }
                    2 -> {
                        SubscriptionVipServiceImplWrap.quickPaymentDialog(
                            supportFragmentManager,
                            clickPosition
                        ) {
                            // After the payment dialog, saving happens only if the user is now
                            // VIP; otherwise export does nothing.
                            if (App.getApp().isVip) {
                                save()
                            }
                        }
                    }
                    else -> {
                        save()
                    }
                }
            }
        }
    }

    /**
     * Code 1002 saves only if the user became VIP. Code 1003 swaps in a newly picked photo and
     * restarts the cutout. Any non-OK result enables the controls again and hides the processing
     * layer.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1002 -> {
                    if (App.getApp().isVip) {
                        save()
                    }
                }
                1003 -> {
                    if (data == null) {
                        setControlsEnabled(true)
                        return
                    }
                    // The observer is removed before the view is dropped, so the lifecycle no
                    // longer holds the old view.
                    exposureView?.let {
                        lifecycle.removeObserver(it)
                        flContainer.removeView(it)
                    }
                    exposureView = null
                    // Recycled only after the view is removed, so the old view no longer draws
                    // these bitmaps. materialBitmap is kept on purpose.
                    originalBitmap?.recycle()
                    originalBitmap = null
                    cutoutBitmap?.recycle()
                    cutoutBitmap = null
                    System.gc()

                    // Resets the panels to the default layout: alpha bar shown, size bar and
                    // sub-panels hidden, move deselected.
                    clFunAdjust.visibility = View.GONE
                    clSeekBarAlpha.visibility = View.VISIBLE
                    clSeekBarSize.visibility = View.GONE

                    clFunEraser.visibility = View.GONE

                    clFunMask.visibility = View.GONE

                    clMove.isSelected = false

                    setControlsEnabled(false)
                    layoutProcessing.visibility = View.VISIBLE
                    clFun.visibility = View.VISIBLE

                    // The !! throws if the result has no "sysalor.gallery.image" extra. A null
                    // bitmap makes loadDoubleExpView finish the activity.
                    originalBitmap =
                        GalleryBitmapHelper.loadBitmap(data.getParcelableExtra<GalleryImage>("sysalor.gallery.image")!!)

                    loadDoubleExpView()
                }
            }
        } else {
            setControlsEnabled(true)
            layoutProcessing.visibility = View.GONE
        }
    }

    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * Passing true enables back, album and export, and passing false disables them.
     */
    fun setControlsEnabled(isLock: Boolean) {
        ivBack.isEnabled = isLock
        ivPhotoAlbum.isEnabled = isLock
        export.isEnabled = isLock
    }

    override fun onDestroy() {
        // Ad views are cleared before super.onDestroy runs.
        flAdContent.removeAllViews()
        super.onDestroy()
    }

    /**
     * Does nothing without an exposure view. It composes a full-size ARGB_8888 copy on
     * Dispatchers.Default: a white base, then the photo masked by maskBitmap, then the material
     * layer blended over it. The saved result opens ShareActivity; a null result shows a failure
     * toast.
     */
    fun save() {
        if (exposureView == null) {
            return
        }
        lifecycleScope.launch {
            clLoading.visibility = View.VISIBLE
            withContext(Dispatchers.Default) {
                exposureView?.let {
                    val bitmap = Bitmap.createBitmap(
                        it.sourceBitmap.width,
                        it.sourceBitmap.height,
                        Bitmap.Config.ARGB_8888
                    )
                    val canvas = Canvas(bitmap)

                    // The clip and the white fill sit in their own layer, and restoreToCount
                    // removes the clip before the next layer is drawn.
                    val bgCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
                    canvas.clipRect(0, 0, it.sourceBitmap.width, it.sourceBitmap.height)
                    canvas.drawColor(Color.WHITE)
                    canvas.restoreToCount(bgCount)

                    // Draws the photo, then maskBitmap with maskPaint inside an isolated layer, so
                    // the mask only affects the photo drawn here.
                    val count = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
                    canvas.drawBitmap(it.bitmap, 0f, 0f, null)
                    canvas.drawBitmap(it.maskBitmap, 0f, 0f, it.maskPaint)
                    canvas.restoreToCount(count)

                    // Skipped when the view has no material, which leaves just the masked photo on
                    // white.
                    it.materialBitmap?.let { bitmap ->
                        val op = canvas.saveLayer(
                            null,
                            it.materialPaint,
                            Canvas.ALL_SAVE_FLAG
                        )
                        it.drawMultiplyBackground(canvas)
                        // The inner layer applies blendPaint when it is restored onto the outer
                        // layer.
                        val count = canvas.saveLayer(null, it.blendPaint, Canvas.ALL_SAVE_FLAG)
                        canvas.clipRect(0, 0, it.sourceBitmap.width, it.sourceBitmap.height)

                        // In SRC_OVER mode the color-matched copy is drawn instead of the raw
                        // material. If that copy is null, only the masks below are drawn.
                        if (it.blendMode == PorterDuff.Mode.SRC_OVER) {
                            it.colorMatchedBitmap?.let { bitmap ->
                                canvas.drawBitmap(bitmap, it.materialMatrix, null)
                            }
                        } else {
                            canvas.drawBitmap(bitmap, it.materialMatrix, null)
                        }

                        // The material mask uses the same materialMatrix, so erased strokes follow
                        // the material's move and scale. maskBitmap is then drawn again at the
                        // origin.
                        canvas.drawBitmap(it.materialMaskBitmap, it.materialMatrix, it.eraserPaint)
                        canvas.drawBitmap(it.maskBitmap, 0f, 0f, it.maskPaint)
                        // The inner blend layer is restored before the outer material layer, the
                        // reverse of the order they were saved in.
                        canvas.restoreToCount(count)
                        canvas.restoreToCount(op)
                    }

                    // The return value of saveBitmap becomes the result of withContext. If
                    // exposureView was cleared meanwhile, the result is null and the toast is
                    // shown.
                    GalleryBitmapHelper.saveBitmap(
                        context,
                        bitmap
                    )
                }
            }?.let {
                ShareActivity.startActivity(
                    this@QuickArtDoubleExposureActivity,
                    clickPosition,
                    it
                )
            } ?: ToastUtil.longCenter(com.sysalor.common.R.string.save_fail)

            // The loading layer is hidden on both success and failure.
            clLoading.visibility = View.GONE
        }
    }
}
