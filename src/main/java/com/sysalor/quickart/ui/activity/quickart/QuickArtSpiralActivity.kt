/*
 * Lets the user cut a person out of a picked photo and lay a spiral material's background and
 * foreground layers around the cut-out in a SpiralView, then export the result. init reads the
 * photo and any recommended material from the intent and copies the photo into a mutable working
 * bitmap. setupSpiralView builds the view and runs the cutout, locally or on the service, and the
 * result becomes the view's composite layer; on the first setup the recommended material is then
 * read from disk and applied. The horizontal material list takes page 0 from the view model and
 * later pages from the repository, and tapping an item either downloads it or applies its two
 * layers and records its ad lock. Export checks VIP status and that lock before save draws every
 * layer into one bitmap and opens the share screen.
 */
package com.sysalor.quickart.ui.activity.quickart

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sysalor.ad.AdLoad
import com.sysalor.common.analytics.addMaterialAnal
import com.sysalor.common.util.ToastUtil
import com.sysalor.common.analytics.analysis
import com.sysalor.common.analytics.analysisMaterial
import com.sysalor.common.analytics.applyMaterialAnalytics
import com.sysalor.common.analytics.clearMaterialAnalRecord
import com.sysalor.common.bean.GalleryImage
import com.sysalor.editor.bean.getBitmap
import com.sysalor.common.recyclerview.RecyclerViewScrollGroupNameListener
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.ListUtil
import com.sysalor.component.bean.RecommendData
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
import com.sysalor.quickart.viewmodels.material.SpiralMaterialMapper
import com.sysalor.quickart.viewmodels.quickart.QuickArtViewModel
import com.sysalor.quickarte.R
import com.sysalor.quickartlib.view.touch.TouchDetector2
import com.sysalor.quickartlib.view.spiral.SpiralView
import com.sysalor.quickartlib.view.touch.listener.SpiralMoveTouchListener
import com.sysalor.common.extensions.requestPermission
import com.sysalor.common.view.HorizontalMaterialLoadMoreView
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import androidx.activity.result.ActivityResultCallback
import android.content.Context
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.functions.Consumer
import com.sysalor.common.util.FileUtil
import java.io.File
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber
import com.sysalor.common.R as CommonR
import com.sysalor.editor.R as EditorR

class QuickArtSpiralActivity : BaseQuickArtActivity() {

    companion object {
        /**
         * Adapter position of the first material, which is replaced with the new photo's origin
         * item and selected again after a photo is picked from the gallery.
         */
        private const val DEFAULT_INDEX = 0

        /** Opens the screen on a picked photo with home's recommended material (the extras that init reads). */
        fun start(context: Context, galleryImage: GalleryImage, recommendData: RecommendData, clickPos: Int) {
            val intent = Intent(context, QuickArtSpiralActivity::class.java)
            intent.putExtra("intent_click_position", clickPos)
            intent.putExtra("gallery_image", galleryImage)
            intent.putExtra("recommendBean", recommendData)
            context.startActivity(intent)
        }
    }

    /**
     * All views below are filled by ButterKnife.bind in init and are lateinit, so reading any of
     * them before that call throws.
     */
    @BindView(CommonR.id.export)
    lateinit var export: ConstraintLayout

    @BindView(R.id.fl_container)
    lateinit var flContainer: FrameLayout

    /**
     * Overlay shown only while save composes and writes the image; it is hidden again on both
     * success and failure.
     */
    @BindView(R.id.cl_loading)
    lateinit var clLoading: ConstraintLayout

    @BindView(CommonR.id.fl_ad_content)
    lateinit var flAdContent: FrameLayout

    @BindView(R.id.iv_photo_album)
    lateinit var ivPhotoAlbum: AppCompatImageView

    @BindView(R.id.tv_spiral_name)
    lateinit var tvSpiralName: AppCompatTextView

    @BindView(R.id.rv_spiral_contrast)
    lateinit var rvSpiralContrast: RecyclerView

    @BindView(CommonR.id.layout_processing)
    lateinit var layoutProcessing: View

    @BindView(R.id.iv_back)
    lateinit var ivBack: ImageView

    /**
     * Created in init; every use is null-safe because item clicks and Rx callbacks reach it
     * through the activity.
     */
    private var materialAdapter: QuickArtMaterialAdapter? = null
    /**
     * Replaced each time setupSpiralView runs; the cutout callback and the item listener read this
     * field at the moment they run, so they act on the current view.
     */
    private var spiralView: SpiralView? = null

    private var originalBitmap: Bitmap? = null

    /**
     * Mutable ARGB_8888 copy of originalBitmap; the SpiralView is built on it and the cutout reads
     * it, so the decoded original is never drawn on.
     */
    private var workingBitmap: Bitmap? = null
    /**
     * Cutout result, or a copy of the whole working bitmap when the cutout yields null; it is set
     * as the view's composite layer.
     */
    private var cutoutBitmap: Bitmap? = null

    /**
     * Next page to request. Page 0 is the local origin list; the counter moves up only when a page
     * returns items, so a failed or empty page is asked for again with the same number.
     */
    private var pageNo = 0

    /**
     * Last background and foreground layers applied, set either by an item tap or by the
     * recommended material.
     */
    private var picBitmap: Bitmap? = null
    private var fgBitmap: Bitmap? = null

    /**
     * File names looked for inside the recommended material's folder by WriteImageToStorage.
     */
    private val bgFileName: String = "bg.png"
    private val fgFileName: String = "fg0.png"

    private var galleryImage: GalleryImage? = GalleryImage()

    private val materialViewModel: MaterialViewModel by viewModels()
    private val quickArtViewModel: QuickArtViewModel by viewModels()

    /**
     * Falls back to an empty RecommendData when the extra is missing or of another type.
     */
    private var recommendData = RecommendData()

    /**
     * Its groupName LiveData drives tvSpiralName; it is attached to the list only after page 0
     * arrives.
     */
    private val groupNameListener = RecyclerViewScrollGroupNameListener()

    /**
     * Gate checked on export: 1 asks for a rewarded ad, 2 asks for the payment dialog, and any
     * other value saves at once. It is set from the tapped item's adLock or from
     * recommendData.vipMaterial, and reset to 0 by the cancel item or after a reward.
     */
    private var adLockType = 0

    override fun pageName(): Int {
        return R.string.page_quick_art_spiral_edit
    }

    override fun setupContentView() {
        setContentView(R.layout.activity_quick_art_spiral)
    }

    override fun init() {
        analysis(
                EditorR.string.anal_simple_spiral_contrast,
                CommonR.string.anal_edit_photo_page_start
            )
        // Must run before any bound view is touched below.
        ButterKnife.bind(this)
        galleryImage = intent.getParcelableExtra("gallery_image")
        // Without a photo the screen finishes, and the return stops the rest of init.
        galleryImage ?: let {
            this@QuickArtSpiralActivity.finish()
            return
        }
        recommendData = (intent.getSerializableExtra("recommendBean") as? RecommendData)
            ?: RecommendData()
        // The also block runs only when decoding succeeds; when loadBitmap returns null the elvis
        // branch finishes the activity instead.
        originalBitmap = GalleryBitmapHelper.loadBitmap(galleryImage!!)?.also {
            workingBitmap = it.copy(Bitmap.Config.ARGB_8888, true)
        } ?: let {
            this@QuickArtSpiralActivity.finish()
            return
        }
        clLoading.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.processing_background
            )
        )
        // The empty listener consumes taps so they do not reach the views under the processing
        // overlay.
        layoutProcessing.setOnClickListener { }
        // true makes the recommended material load after this first cutout finishes.
        setupSpiralView(true)

        materialAdapter = QuickArtMaterialAdapter(null)
        // Load-more reads the field pageNo, which each successful page has already advanced; for
        // example, after page 0 succeeds this requests page 1.
        materialAdapter?.loadMoreModule?.setOnLoadMoreListener {
            loadPage(pageNo)
        }
        materialAdapter?.loadMoreModule?.loadMoreView = HorizontalMaterialLoadMoreView()
        // Asks for the next page when the list is within 4 items of its end.
        materialAdapter?.loadMoreModule?.preLoadNumber = 4
        materialAdapter?.headerWithEmptyEnable = true
        materialAdapter?.setOnItemClickListener(MaterialItemClickListener(this))
        rvSpiralContrast.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rvSpiralContrast.adapter = materialAdapter
        groupNameListener.groupName.observe(this, Observer {
            tvSpiralName.text = it
        })
        // pageNo is still 0 here, so the first page comes from the view model rather than the
        // repository.
        loadPage(pageNo)
        loadBannerAd(flAdContent, "Main_interface_banner")
        previewAd("materialunlock_ad_rewarded")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // Request code used by the photo album button below.
                1004 -> {
                    data ?: return
                    val galleryImage = data.getParcelableExtra<GalleryImage?>("sysalor.gallery.image")!!
                    this.galleryImage = galleryImage

                    // 替换第一个素材
                    val originItems = materialViewModel.getOriginListItem(galleryImage)
                    materialAdapter?.setData(
                        DEFAULT_INDEX,
                        originItems[DEFAULT_INDEX]
                    )

                    originalBitmap = GalleryBitmapHelper.loadBitmap(galleryImage)
                    workingBitmap = originalBitmap?.copy(Bitmap.Config.ARGB_8888, true)

                    // The view is rebuilt only when the new bitmap passes BitmapUtil.isUseful;
                    // false keeps the recommended material from being applied again.
                    if (BitmapUtil.isUseful(originalBitmap)) {
                        setupSpiralView(false)

                        // 把分类改为第一个
                        materialAdapter?.select(DEFAULT_INDEX, rvSpiralContrast)
                    }
                }

                1002 -> {
                    // The banner is removed only when the user is VIP once this request code
                    // returns.
                    if (App.getApp().isVip) {
                        //移除广告
                        AdLoad.removeAdView(flAdContent)
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        showExitDialog()
    }

    /**
     * Single handler for the three bound click targets; album and export ignore a second tap on
     * the same id within 1000 ms.
     */
    @OnClick(CommonR.id.export, R.id.iv_back, R.id.iv_photo_album)
    fun onClick(view: View) {
        when (view.id) {
            R.id.iv_photo_album -> {
                if (ClickUtil.isFastDoubleClick(R.id.iv_photo_album, 1000L)) {
                    return
                }

                lifecycleScope.launch {
                    // Runs inside a coroutine, so the gallery opens only after the sample images
                    // come back from the view model.
                    val simpleDatas = quickArtViewModel.getSimpleImageById(15)
                    val intent = Intent().apply {
                        val bundle = Bundle().apply {
                            putBoolean("sysalor.gallery.showSample", true)
                            putParcelableArrayList(
                                "sysalor.gallery.customAddDataToTheTop",
                                simpleDatas
                            )
                        }
                        putExtra(
                            "intent_click_position",
                            10040
                        )
                        // Added to the bundle before putExtras copies it into the intent, so the
                        // gallery receives this flag as well.
                        bundle.putBoolean("sysalor.gallery.showCameraAndAlbum", true)
                        setClass(
                            this@QuickArtSpiralActivity,
                            GalleryActivity::class.java
                        )
                        putExtras(bundle)
                    }
                    // The chosen image comes back through onActivityResult under 1004.
                    startActivityForResult(intent, 1004)
                }
            }

            R.id.iv_back -> {
                showExitDialog()
            }

            CommonR.id.export -> {
                if (ClickUtil.isFastDoubleClick(CommonR.id.export, 1000L)) {
                    return
                }
                analysis(
                        EditorR.string.anal_simple_spiral_contrast,
                        CommonR.string.anal_edit_photo,
                        EditorR.string.anal_export, CommonR.string.anal_click
                    )
                applyMaterialAnalytics()

                // VIP users save at once, whatever the current material's lock.
                if (App.getApp().isVip) {
                    save()
                    return
                }

                // For example, with lock 1 a reward or unlock clears the lock and saves, so later
                // exports skip the ad; with lock 2 saving happens only if the user is VIP after
                // the payment dialog closes.
                when (adLockType) {
                    1 -> {
                        launchRewardedAd(buildMaterialRewardedInfo(10040),
                            ActivityResultCallback { (rewarded, unlocked): RewardedResultBean ->
                                if (rewarded || unlocked) {
                                    adLockType = 0
                                    save()
                                }
                            })
                    }
                    2 -> {
                        SubscriptionVipServiceImplWrap.quickPaymentDialog(
                            supportFragmentManager,
                            10040
                        ) {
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

    override fun onDestroy() {
        // The banner container is emptied before the base class tears the activity down.
        flAdContent.removeAllViews()
        super.onDestroy()
    }

    /**
     * Only the granted callback does any work; the other two callbacks are empty, so a denial
     * leaves the screen unchanged.
     */
    private fun save() {
        requestPermission(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            {
                clLoading.visibility = View.VISIBLE
                lifecycleScope.launch {
                    delay(500)
                    // The bitmap is composed and written on the IO dispatcher; a null result,
                    // including the case with no SpiralView, ends in the failure toast.
                    val uri = withContext(Dispatchers.IO) {
                        val spiralView = spiralView ?: return@withContext null
                        // With a material present the layers go bottom to top: source photo, below
                        // layer through drawMatrix, cutout composite at the origin, above layer
                        // through drawMatrix, on a canvas sized to the composite. Without one, the
                        // source is saved as it is.
                        val bitmap = if (spiralView.aboveBitmap != null) {
                            val bmg = spiralView.compositeBitmap!!
                            val bmpBase =
                                Bitmap.createBitmap(bmg.width, bmg.height, Bitmap.Config.ARGB_8888)
                            val canvas = Canvas(bmpBase)
                            canvas.drawColor(Color.TRANSPARENT)
                            canvas.drawBitmap(spiralView.sourceBitmap!!, 0f, 0f, null)
                            canvas.drawBitmap(spiralView.belowBitmap!!, spiralView.drawMatrix, null)
                            canvas.drawBitmap(bmg, 0f, 0f, null)
                            canvas.drawBitmap(
                                spiralView.aboveBitmap!!,
                                spiralView.drawMatrix,
                                null
                            )
                            bmpBase
                        } else {
                            spiralView.sourceBitmap!!
                        }
                        GalleryBitmapHelper.saveBitmap(
                            context,
                            bitmap
                        )
                    }

                    clLoading.visibility = View.GONE

                    // A non-null uri opens the share screen; otherwise a long centered toast
                    // reports the failure.
                    uri?.let {
                        ShareActivity.startActivity(
                            this@QuickArtSpiralActivity,
                            10040,
                            it
                        )
                    } ?: ToastUtil.longCenter(com.sysalor.common.R.string.save_fail)
                }
            }, {}, {}
        )
    }

    /**
     * Builds a fresh SpiralView on workingBitmap, wires move gestures to it, then asks
     * AIServiceWrap whether to cut out on the service and runs the cutout in a coroutine.
     */
    private fun setupSpiralView(useRecommendData: Boolean) {
        val bitmap = workingBitmap!!
        val spiralView = SpiralView(context, bitmap)
        this.spiralView = spiralView
        // Clearing first keeps exactly one SpiralView in the container when a new photo rebuilds
        // it.
        flContainer.removeAllViews()
        flContainer.addView(spiralView, -1, -1)
        spiralView.setFun(SpiralView.Fun.MOVE)
        val moveListener = SpiralMoveTouchListener(spiralView)
        val touchDetector = TouchDetector2(this, moveListener)
        // The view looks up its detector by its current Fun, so MOVE gestures go to the move
        // listener.
        spiralView.detectorMap.put(SpiralView.Fun.MOVE, touchDetector)
        AIServiceWrap.getServiceCutoutSwitch(
            supportFragmentManager,
            10040
        ) { serviceCutout ->
            lifecycleScope.launch {
                // Export and the album button stay off during the cutout; both result branches
                // turn them back on.
                export.isClickable = false
                ivPhotoAlbum.isEnabled = false
                layoutProcessing.visibility = View.VISIBLE

                // 抠图
                val newBitmap: Bitmap? = if (!serviceCutout) { //本地抠图
                    Timber.d("使用本地抠图")
                    workingBitmap?.let { AIServiceWrap.localCutoutKt(it) }
                } else { //服务器抠图
                    workingBitmap?.let { AIServiceWrap.serviceCutoutImage(it) }
                }
                newBitmap?.let {
                    export.isClickable = true
                    ivPhotoAlbum.isEnabled = true
                    Timber.d("抠图完成")

                    // A mutable ARGB_8888 copy becomes the composite, so the view never holds the
                    // cutout service's own bitmap.
                    cutoutBitmap = newBitmap.copy(Bitmap.Config.ARGB_8888, true)
                    this@QuickArtSpiralActivity.spiralView?.let { view ->
                        view.compositeBitmap = cutoutBitmap!!
                        view.refresh()
                    }
                    layoutProcessing.visibility = View.GONE

                    if (useRecommendData) {
                        // The files are read on an IO thread and the layers are applied on the
                        // main thread; the disposable is kept in disposables.
                        disposables.add(
                            Observable.create(WriteImageToStorage(this@QuickArtSpiralActivity))
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe(
                                    RecommendResultConsumer(
                                        this@QuickArtSpiralActivity
                                    ), RecommendErrorConsumer(
                                        this@QuickArtSpiralActivity
                                    )
                                )
                        )
                    }
                } ?: let {
                    // Fallback when the cutout yields null: the whole working photo becomes the
                    // composite, and the recommended material is not loaded.
                    ivPhotoAlbum.isEnabled = true
                    export.isClickable = true
                    cutoutBitmap = workingBitmap?.copy(Bitmap.Config.ARGB_8888, true)
                    cutoutBitmap?.let {
                        this@QuickArtSpiralActivity.spiralView?.let { view ->
                            view.compositeBitmap = it
                            view.refresh()
                        }
                    }
                    layoutProcessing.visibility = View.GONE
                }
                // Runs after either branch once the cutout attempt is over.
                dismissExitDialog()
            }
        }
    }

    /**
     * The parameter shadows the field: it picks the source, while the field is what gets
     * incremented. Observable.just evaluates getOriginListItem right away on the calling thread,
     * before subscribeOn applies; later pages ask the repository for 10 items each and map them
     * through SpiralMaterialMapper.
     */
    private fun loadPage(pageNo: Int) {
        Timber.tag("页码").d("pageNo:%s", pageNo)
        val observable: Observable<List<IMaterialBean>> = if (pageNo == 0) {
            Observable.just(materialViewModel.getOriginListItem(galleryImage))
        } else {
            QuickArtMaterialsRepository.instance
                .getThemePackages("Spiral_effect_ps2021", pageNo, 10)
                .map(SpiralMaterialMapper(recommendData))
        }
        disposables.add(
            observable
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe({ strings ->
                    if (!ListUtil.isEmpty(strings)) {
                        if (pageNo == 0) {
                            materialAdapter?.setNewInstance(strings.toMutableList())
                            groupNameListener.listener(
                                rvSpiralContrast,
                                materialAdapter?.data ?: arrayListOf()
                            )
                        } else {
                            materialAdapter?.addData(strings)
                        }
                        // Advances the field, for example 0 to 1 after the origin list, so the
                        // next load-more asks for page 1.
                        this.pageNo++
                        materialAdapter?.notifyDataSetChanged()
                        materialAdapter?.loadMoreModule?.loadMoreComplete()
                    } else {
                        materialAdapter?.loadMoreModule?.loadMoreEnd()
                    }
                }) {
                    // Marks the load as failed so the load-more view can offer a retry; anything
                    // that call throws is only logged.
                    try {
                        materialAdapter?.loadMoreModule?.loadMoreFail()
                    } catch (e: Exception) {
                        Timber.tag("Spiral").d(e.message)
                    }
                })
    }

    private class MaterialItemClickListener(private val activity: QuickArtSpiralActivity) :
        OnItemClickListener {
        override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // Taps on anything other than an IMaterialBean are ignored; type 2 is a material and
            // type 3 is the cancel entry.
            val item = adapter.getItem(position) as? IMaterialBean ?: return
            when (item.type) {
                //素材包选择类型
                2 -> {
                    // Tapping the material that is already selected does nothing.
                    if (item.select) {
                        return
                    }
                    // A material on disk is selected and shows the processing overlay. After 500
                    // ms its two bitmaps are read, and only when both load are they applied and
                    // its adLock stored; otherwise only the overlay is hidden.
                    if (item.isExists) {
                        activity.materialAdapter?.select(position, activity.rvSpiralContrast)
                        activity.lifecycleScope.launch {
                            activity.layoutProcessing.visibility = View.VISIBLE
                            delay(500)
                            addMaterialAnal(
                                MaterialCategory.SPIRAL.getName(),
                                item.categoryId,
                                item.themeId,
                                true
                            )
                            val context = activity.context
                            val picBitmap = item.picMaterialLoadSealed!!.getBitmap(context)
                            val fgBitmap = item.fgMaterialLoadSealed!!.getBitmap(context)
                            if (picBitmap != null && fgBitmap != null) {
                                activity.apply {
                                    this.picBitmap = picBitmap
                                    this.fgBitmap = fgBitmap
                                    this.picBitmap?.let { bgBitmap ->
                                        this.fgBitmap?.let { fgBitmap ->
                                            spiralView?.setBitmaps(
                                                bgBitmap,
                                                fgBitmap
                                            )
                                        }
                                    }
                                    adLockType = item.adLock
                                    layoutProcessing.visibility = View.GONE
                                }
                            } else {
                                activity.layoutProcessing.visibility = View.GONE
                            }
                        }
                    } else {
                        // A row already downloading is not started again. Marking it downloading
                        // in doOnSubscribe redraws it at once, and both error and completion
                        // redraw it again; a finished download is not applied, so a later tap
                        // applies it.
                        if (item.isDownloading) {
                            return
                        }
                        activity.disposables.add(QuickArtMaterialsRepository.instance
                            .downloadMaterial(item)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe { _: Disposable? ->
                                analysisMaterial(item.themeId, 2)
                                activity.analysis(
                                        EditorR.string.anal_simple_spiral_contrast,
                                        CommonR.string.anal_edit_photo,
                                        CommonR.string.anal_material_download
                                    )
                                item.isDownloading = true
                                adapter.notifyItemChanged(position)
                            }
                            .subscribe(
                                { },
                                { activity.materialAdapter?.notifyItemChanged(position) },
                                //下载成功时要处理的
                                {
                                    activity.analysis(
                                            EditorR.string.anal_simple_spiral_contrast,
                                            CommonR.string.anal_edit_photo_material,
                                            CommonR.string.anal_download_success
                                        )
                                    analysisMaterial(item.themeId, 3)
                                    activity.materialAdapter?.notifyItemChanged(position)
                                }))
                    }
                }
                //取消按钮的选择类型
                3 -> {
                    // Cancel selects its own row, clears the lock, and recycles and nulls both
                    // layers, so save then takes the plain-source branch.
                    activity.materialAdapter?.select(position, activity.rvSpiralContrast)
                    activity.adLockType = 0
                    activity.spiralView?.apply {
                        this.belowBitmap?.recycle()
                        this.belowBitmap = null
                        this.aboveBitmap?.recycle()
                        this.aboveBitmap = null
                        this.refresh()
                    }
                    clearMaterialAnalRecord(MaterialCategory.SPIRAL.getName())
                }
            }
        }
    }

    /**
     * The material that the home screen recommended: its picture and foreground, unpacked beside
     * its zip (or in its folder), read as bitmaps.
     */
    private class WriteImageToStorage(private val activity: QuickArtSpiralActivity) :
        ObservableOnSubscribe<Pair<Bitmap, Bitmap>> {
        /**
         * Completes without emitting when there is no recommendation to show or its local file is
         * missing, so neither consumer runs. For example, pic "/d/m.zip" is unzipped and then read
         * as "/d/m/bg.png" and "/d/m/fg0.png"; any other pic uses its parent folder, and a missing
         * layer ends in onError.
         */
        override fun subscribe(emitter: ObservableEmitter<Pair<Bitmap, Bitmap>>) {
            val recommendData = activity.recommendData
            if (!recommendData.showRecommendData || !recommendData.localImageExists()) {
                emitter.onComplete()
                return
            }
            val folder = if (recommendData.pic.endsWith(".zip")) {
                FileUtil.unZip(recommendData.pic)
                recommendData.pic.removeSuffix(".zip")
            } else {
                File(recommendData.pic).parent ?: ""
            }
            val bg = BitmapUtil.decodeFile(activity, folder + File.separator + activity.bgFileName)
            val fg = BitmapUtil.decodeFile(activity, folder + File.separator + activity.fgFileName)
            if (bg != null && fg != null) {
                emitter.onNext(Pair(bg, fg))
                emitter.onComplete()
            } else {
                emitter.onError(IllegalStateException("no recommended material in $folder"))
            }
        }
    }

    /** Lays the recommended material's layers around the cut-out person; a VIP material needs the VIP page. */
    private class RecommendResultConsumer(private val activity: QuickArtSpiralActivity) :
        Consumer<Pair<Bitmap, Bitmap>> {
        /**
         * Runs on the main thread; the lock becomes 2 for a VIP material and 0 otherwise, so
         * export then either opens the payment dialog or saves directly.
         */
        override fun accept(layers: Pair<Bitmap, Bitmap>) {
            activity.picBitmap = layers.first
            activity.fgBitmap = layers.second
            activity.spiralView?.setBitmaps(layers.first, layers.second)
            activity.adLockType = if (activity.recommendData.vipMaterial) 2 else 0
        }
    }

    private class RecommendErrorConsumer(private val activity: QuickArtSpiralActivity) : Consumer<Throwable> {
        /**
         * The error is only logged, and the photo stays on screen without a material.
         */
        override fun accept(error: Throwable) {
            Timber.tag("Spiral").d(error)
            activity.layoutProcessing.visibility = View.GONE
        }
    }
}
