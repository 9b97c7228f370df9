/*
 * Lets the user place a photo of a person in front of a starry sky picked from a material strip,
 * then export the composite. On startup the activity loads the photo, wraps it in a StarrySkyView,
 * and asks the AI service which cut-out path to use. It then hands the cut-out and the current sky
 * to StarrySkyProcessor, whose onProcessed callback pushes the rendered sky into the view and
 * re-enables the controls. Tapping a material or releasing the size seek bar re-runs
 * processBackground with the chosen sky and the seek bar value. Export first checks VIP status,
 * then the lock type of the last applied sky, and only then renders the view's layers into a
 * bitmap that is saved and shared.
 */
package com.sysalor.quickart.ui.activity.quickart

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.R as CommonR
import com.sysalor.common.util.ToastUtil
import com.sysalor.common.analytics.analysis
import com.sysalor.common.analytics.applyMaterialAnalytics
import com.sysalor.common.analytics.clearMaterialAnalRecord
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.extensions.postGoneDelayed
import com.sysalor.common.recyclerview.RecyclerViewScrollGroupNameListener
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.ListUtil
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.component.bean.RecommendData
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.R as EditorR
import com.sysalor.editor.extension.isUseful
import com.sysalor.material.util.MaterialCategory
import com.sysalor.quickart.App
import com.sysalor.quickart.adapter.quickart.QuickArtMaterialAdapter
import com.sysalor.quickart.bean.quickart.IMaterialBean
import com.sysalor.quickart.repositorys.quickart.QuickArtMaterialsRepository
import com.sysalor.quickart.ui.activity.GalleryActivity
import com.sysalor.quickart.ui.activity.ShareActivity
import com.sysalor.quickart.viewmodels.quickart.QuickArtViewModel
import com.sysalor.quickarte.R
import com.sysalor.common.analytics.addMaterialAnal
import com.sysalor.editor.bean.getBitmap
import com.sysalor.quickart.util.GalleryBitmapHelper
import com.sysalor.quickart.utils.io2main
import com.sysalor.quickart.viewmodels.material.SpiralMaterialMapper
import com.sysalor.quickart.viewmodels.quickart.StarryAvatarViewModel
import com.sysalor.quickartlib.view.starrysky.StarrySkyProcessor
import com.sysalor.quickartlib.view.starrysky.StarrySkyView
import io.reactivex.Observable
import kotlinx.android.synthetic.main.activity_quick_art_starry_avatar.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.sysalor.common.extensions.requestPermission

class QuickArtStarryAvatarActivity : BaseQuickArtActivity(), View.OnClickListener {

    /**
     * Taken from the "gallery_image" extra, or an empty GalleryImage when it is absent; replaced
     * when a new photo comes back from the album with request code 1003.
     */
    private lateinit var galleryImage: GalleryImage

    private val starryViewModel by viewModels<StarryAvatarViewModel>()
    /**
     * The person photo. init finishes the activity when it is not usable, so the non-null
     * assertions in cutoutImage rely on that check.
     */
    private var sourceBitmap: Bitmap? = null
    /**
     * How long the processing overlay stays up before unlockView hides it. It is 2000 ms for a
     * fresh photo and drops to 500 ms after the first unlock, so later re-renders clear quickly.
     */
    private var unlockDelay = 2000L
    /**
     * Keeps the cut-out and the background. processBackground delivers its result through
     * onProcessed, and all three of its bitmaps are recycled in onDestroy.
     */
    private val bitmapHolder = StarrySkyProcessor()
    private val quickArtViewModel by viewModels<QuickArtViewModel>()
    private lateinit var starrySkyView: StarrySkyView

    /**
     * Read from the "recommendBean" extra. It serves as a fallback sky in loadSourceBitmap and is
     * passed to SpiralMaterialMapper for server pages.
     */
    private var recommendData = RecommendData()

    private var groupNameListener = RecyclerViewScrollGroupNameListener()

    /**
     * Next page to request. Page 0 is the built-in skies; the field only advances after a
     * non-empty page, so the first server request uses page 1.
     */
    private var materialPage = 0
    private var materialAdapter: QuickArtMaterialAdapter? = null
    /**
     * The adLock of the last applied sky: 1 means a rewarded ad, 2 means the payment dialog, and
     * any other value saves directly. It is reset to 0 once a reward is earned.
     */
    private var exportType = 0
    /** The material tapped last: its picture is the sky. */
    private var material: IMaterialBean? = null

    /**
     * Holds the source photo's size (set in initStarrySkyBitmap) and is used when the ratio toggle
     * returns to the original shape. Defaults to 1000 x 1000.
     */
    private var cropWidth = 1000
    private var cropHeight = 1000
    /**
     * True while the original ratio is shown; the cv_ratio click flips it.
     */
    private var isOriginalRatio = true

    override fun enableShots(): Boolean {
        return false
    }

    override fun setupContentView() {
        setContentView(R.layout.activity_quick_art_starry_avatar)
    }

    /**
     * Setup order matters: the photo must load before the view and processor are built. The
     * processor callback is wired before initStarrySkyBitmap starts the cut-out, and the adapter
     * exists before loadMaterials fills it.
     */
    override fun init() {
        (intent.getParcelableExtra<GalleryImage>("gallery_image")
            ?: GalleryImage()).apply {
            galleryImage = this
        }
        (intent.getSerializableExtra("recommendBean") as? RecommendData)?.apply {
            recommendData = this
        }
        sourceBitmap = GalleryBitmapHelper.loadBitmap(galleryImage)
        // Stops here on an unreadable photo, because everything below assumes sourceBitmap is
        // present.
        if (!sourceBitmap.isUseful()) {
            finish()
            return
        }
        iv_back.setOnClickListener(this)
        export.setOnClickListener(this)
        iv_photo_album.setOnClickListener(this)
        cv_ratio.setOnClickListener(this)
        cl_loading.setBackgroundColor(
            ContextCompat.getColor(
                context,
                R.color.processing_background
            )
        )
        sourceBitmap?.let {
            starrySkyView = StarrySkyView(this@QuickArtStarryAvatarActivity, it).apply {
                // Shows the original label while the preview is long pressed
                longPress.observe(
                    this@QuickArtStarryAvatarActivity,
                    Observer<Boolean> { isLongPress ->
                        tv_original.visibility = if (isLongPress) View.VISIBLE else View.GONE
                    }
                )
            }
            // Runs after every processBackground. A null sky keeps the previous one but still
            // unlocks the UI. The size bar reappears unless the applied sky is the adapter's first
            // item, which matches the tap on position 0 that hid it.
            bitmapHolder.onProcessed = { bgBitmap ->
                bgBitmap?.let {
                    starrySkyView.starryBitmap = it
                    starrySkyView.refresh()
                }
                unlockView()
                if (material == null || material !== materialAdapter?.data?.firstOrNull()) {
                    tsb_size.visibility = View.VISIBLE
                }
                recycler_view.visibility = View.VISIBLE
            }
            // -1 is MATCH_PARENT for both width and height.
            fl_container.addView(starrySkyView, -1, -1)
            // Until a cut-out arrives (or with no cut-out service), the whole photo is the person.
            bitmapHolder.updateCutout(it)
        }

        // Records the crop size and starts the cut-out, which ends in the first processBackground
        // call.
        initStarrySkyBitmap()

        materialAdapter = QuickArtMaterialAdapter(null, CommonR.dimen.x6)
        materialAdapter?.setOnItemClickListener { _, _, position ->
            materialAdapter?.getItem(position)?.let { materialBean ->
                // A sky of the material server that is not on the device is downloaded first; the
                // next tap applies it.
                if (materialBean.type == IMaterialBean.ITEM_MATERIAL && !materialBean.isExists) {
                    // The isDownloading check stops a second tap from starting a duplicate
                    // download. The item is redrawn on subscribe, error and completion so its
                    // download state stays current.
                    if (!materialBean.isDownloading) {
                        disposables.add(QuickArtMaterialsRepository.instance.downloadMaterial(materialBean)
                            .compose(io2main())
                            .doOnSubscribe { materialAdapter?.notifyItemChanged(position) }
                            .subscribe({}, {
                                it.printStackTrace()
                                materialAdapter?.notifyItemChanged(position)
                            }, { materialAdapter?.notifyItemChanged(position) }))
                    }
                    // A tap on a sky that is not yet on the device only downloads it; it is not
                    // applied.
                    return@let
                }
                addMaterialAnal(MaterialCategory.STARRY_AVATAR.name, materialBean.categoryId, materialBean.themeId)
                // Applying a sky replaces the lock type, so export follows the last tapped sky,
                // not the strictest one.
                material = materialBean
                // The sky's lock decides how export is unlocked.
                exportType = materialBean.adLock
                if (position == 0) {
                    tsb_size.visibility = View.INVISIBLE
                }
                // The seek bar value is shifted by 70, so progress 0 passes 70 and progress 30
                // passes 100.
                bitmapHolder.processBackground(loadSourceBitmap(), (tsb_size.getProgress() + 70).toInt())
            }
        }
        // Turns on automatic paging: loadMaterials is called with the current materialPage as the
        // strip nears its end.
        materialAdapter?.loadMoreModule?.preLoadNumber = 4
        materialAdapter?.loadMoreModule?.isAutoLoadMore = true
        materialAdapter?.loadMoreModule?.setOnLoadMoreListener {
            loadMaterials(materialPage)
        }
        recycler_view.layoutManager =
            LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        recycler_view.adapter = materialAdapter
        groupNameListener.groupName.observe(
            this,
            Observer { }
        )
        tsb_size.setOnSeekBarChangeListener(object : GreatSeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(greatSeekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(greatSeekBar: GreatSeekBar?) {
            }

            // Re-renders only when the drag ends, not on every progress change.
            override fun onStopTrackingTouch(greatSeekBar: GreatSeekBar?) {
                bitmapHolder.processBackground(loadSourceBitmap(), (greatSeekBar!!.getProgress() + 70).toInt())
            }
        })

        // Loads page 0, the built-in skies.
        loadMaterials(materialPage)


        previewAd("materialunlock_ad_rewarded")
        loadBannerAd(fl_ad_content, "Main_interface_banner")
    }

    override fun pageName(): Int {
        return R.string.page_quick_art_starry_avatar_edit
    }

    /**
     * Locks the UI while a cut-out is computed. useServiceCutout chooses serviceCutout over
     * tlSmartCut. Either way the processor and the view get a person layer, and the background is
     * re-rendered with the current sky.
     */
    private fun cutoutImage(useServiceCutout: Boolean) {
        lifecycleScope.launch {
            layout_processing.visibility = View.VISIBLE
            export.isClickable = false
            layout_processing.visibility = View.VISIBLE
            recycler_view.isEnabled = false
            iv_back.isEnabled = false
            export.isEnabled = false
            iv_photo_album.isEnabled = false
            // Both calls suspend inside lifecycleScope, so the work is cancelled with the
            // activity.
            val bitmap = if (!useServiceCutout) {
                starryViewModel.tlSmartCut(sourceBitmap!!)
            } else {
                starryViewModel.serviceCutout(sourceBitmap!!)
            }
            // A null result means the cut-out failed, so the whole photo stands in as the person
            // layer.
            if (bitmap != null) {
                bitmapHolder.updateCutout(bitmap)
                starrySkyView.setBitmap(bitmap)
                val bgBitmap = loadSourceBitmap()
                bitmapHolder.processBackground(bgBitmap, (tsb_size.getProgress() + 70).toInt())
            } else {
                // Cutout failed, fall back to the whole source image
                bitmapHolder.updateCutout(sourceBitmap!!)
                starrySkyView.setBitmap(sourceBitmap!!)
                val bgBitmap = loadSourceBitmap()
                bitmapHolder.processBackground(bgBitmap, (tsb_size.getProgress() + 70).toInt())
            }
            dismissExitDialog()
            // onProcessed also calls unlockView when the background render finishes.
            unlockView()
            export.isClickable = true
            layout_processing.visibility = View.GONE
        }
    }

    /**
     * Only RESULT_OK is handled. Code 1002 saves if the user is now VIP. Code 1003 swaps in a
     * newly picked photo and redoes the cut-out.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1002) {
                if (App.getApp().isVip) {
                    save()
                }
            } else if (requestCode == 1003) {
                data?.apply {
                    unlockDelay = 2000L
                    // The overlay turns dark until unlockView restores processing_background.
                    // unlockDelay goes back to 2000 ms for the new photo.
                    layout_processing.setBackgroundColor(
                        ContextCompat.getColor(
                            context,
                            R.color.dark_background_color
                        )
                    )
                    // Throws if the gallery result lacks this extra.
                    galleryImage = getParcelableExtra("sysalor.gallery.image")!!
                    sourceBitmap = GalleryBitmapHelper.loadBitmap(galleryImage)
                    // When the new photo cannot be decoded, the view, the ratio and the cut-out
                    // are left untouched.
                    sourceBitmap?.let { bitmap ->
                        isOriginalRatio = true
                        tv_ratio.text = getString(CommonR.string.e_crop_origin)
                        iv_ratio.setImageResource(R.drawable.ic_ori)
                        // The ratio label and flag reset to original, since the new photo has its
                        // own size.
                        starrySkyView.setSourceBitmap(bitmap)
                        bitmapHolder.updateCutout(bitmap)
                        initStarrySkyBitmap()
                    }
                }
            }
        }
    }

    /**
     * Back shows the exit dialog instead of finishing at once.
     */
    override fun onBackPressed() {
        showExitDialog()
    }

    override fun onClick(v: View?) {
        // Clicks are ignored while a finger is on the preview.
        if (isStarrySkyTouching()) {
            return
        }
        when (v?.id) {
            CommonR.id.export -> {
                // Repeat export taps within 1000 ms are dropped.
                if (ClickUtil.isFastDoubleClick(CommonR.id.export, 1000L)) {
                    return
                }
                analysis(
                    EditorR.string.anal_starry_avatar,
                    CommonR.string.anal_edit_photo,
                    CommonR.string.anal_export_click
                )
                applyMaterialAnalytics()

                // VIP users skip any lock on the sky.
                if (App.getApp().isVip) {
                    save()
                    return
                }

                when (exportType) {
                    1 -> {
                        launchRewardedAd(
                            buildMaterialRewardedInfo(10031),
                            ActivityResultCallback {
                                val rewardedResultBean = it as RewardedResultBean
                                // Either VIP or a finished ad clears the lock, so later exports in
                                // this session skip the ad.
                                if (rewardedResultBean.isVip || rewardedResultBean.hasRewarded) {
                                    exportType = 0
                                    save()
                                }
                            })
                    }
                    2 -> {
                        SubscriptionVipServiceImplWrap.quickPaymentDialog(
                            supportFragmentManager,
                            clickPosition
                        ) {
                            // Saves only if the payment dialog left the user VIP.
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
            R.id.iv_back -> {
                showExitDialog()
            }
            R.id.iv_photo_album -> {
                if (ClickUtil.isFastDoubleClick(R.id.iv_photo_album, 2000L)) {
                    return
                }
                // Loads the sample images for id 2 and opens the gallery with them shown on top.
                // The picked photo comes back under request code 1003.
                launch {
                    val list = quickArtViewModel.getSimpleImageById(2)
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putBoolean("sysalor.gallery.showSample", true)
                    bundle.putParcelableArrayList("sysalor.gallery.customAddDataToTheTop", list)
                    intent.putExtra("intent_click_position", 10031)
                    bundle.putBoolean("sysalor.gallery.showCameraAndAlbum", true)
                    val activity: Activity = this@QuickArtStarryAvatarActivity
                    intent.setClass(activity, GalleryActivity::class.java)
                    intent.putExtras(bundle)
                    activity.startActivityForResult(intent, 1003)
                }
            }
            R.id.cv_ratio -> {
                // Toggles between a 1:1 clip of 1000 x 1000 and the photo's own size. For a 1200 x
                // 800 photo, the first tap gives 1000 x 1000 and the second gives 1200 x 800
                // again.
                if (isOriginalRatio) {
                    tv_ratio.text = "1:1"
                    iv_ratio.setImageResource(R.drawable.ic_121)
                    starrySkyView.setClipRatio(1000f, 1000f)
                } else {
                    tv_ratio.text = getString(CommonR.string.e_crop_origin)
                    iv_ratio.setImageResource(R.drawable.ic_ori)
                    starrySkyView.setClipRatio(cropWidth.toFloat(), cropHeight.toFloat())
                }
                isOriginalRatio = !isOriginalRatio
            }
        }
    }

    /**
     * Frees the processor's bitmaps and clears this category's material analytics record.
     */
    override fun onDestroy() {
        super.onDestroy()
        fl_ad_content?.removeAllViews()
        bitmapHolder.backgroundBitmap?.recycle()
        bitmapHolder.cutoutBitmap?.recycle()
        bitmapHolder.resultBitmap?.recycle()
        clearMaterialAnalRecord(MaterialCategory.STARRY_AVATAR.name)
    }

    /**
     * Stores the photo's size for the ratio toggle. The service switch callback then runs
     * cutoutImage with the chosen path.
     */
    private fun initStarrySkyBitmap() {
        if (sourceBitmap != null) {
            tv_ratio.text = getString(CommonR.string.e_crop_origin)
            cropWidth = sourceBitmap?.width ?: 1000
            cropHeight = sourceBitmap?.height ?: 1000
            AIServiceWrap.getServiceCutoutSwitch(
                supportFragmentManager,
                10031
            ) { useServiceCutout ->
                cutoutImage(useServiceCutout)
            }
        }
    }

    /**
     * The overlay hide and the re-enabling of back, export and album wait for unlockDelay. The
     * material strip is re-enabled at once.
     */
    private fun unlockView() {
        layout_processing.postGoneDelayed({
            val layout = this
            layout.visibility = View.GONE
            // After the first unlock, every later overlay hides after 500 ms.
            unlockDelay = 500L
            iv_back.isEnabled = true
            export.isEnabled = true
            iv_photo_album.isEnabled = true
            layout_processing.setBackgroundColor(
                ContextCompat.getColor(
                    layout.context,
                    R.color.processing_background
                )
            )
        }, unlockDelay)
        recycler_view.isEnabled = true
    }

    /**
     * Chooses the sky in priority order: the tapped material's picture, then the recommended local
     * image, then the first built-in sky. Any error while decoding yields null.
     */
    private fun loadSourceBitmap(): Bitmap? {
        return try {
            val picked = material?.picMaterialLoadSealed
            if (picked != null) {
                picked.getBitmap(context)
            } else if (recommendData.localImageExists()) {
                BitmapUtil.decodeFile(context, recommendData.pic)
            } else {
                BitmapUtil.decodeResource(resources, R.drawable.bg_starry_avatar_default_1)
            }
        } catch (e: Throwable) {
            null
        }
    }

    /**
     * Reports whether the preview is being touched; onClick uses this to ignore taps.
     */
    private fun isStarrySkyTouching(): Boolean {
        return starrySkyView.touching
    }

    /**
     * The parameter shadows the field, so the increment below writes the field through this.
     */
    private fun loadMaterials(materialPage: Int) {
        disposables.add(
            when {
                materialPage == 0 -> {
                    // Page 0 is built locally: seven drawables become items named Art1 to Art7.
                    // Each is marked present, so tapping it applies it without a download. A
                    // LineItem is appended after them.
                    Observable.just<List<IMaterialBean>>(
                        listOf(
                            R.drawable.bg_starry_avatar_default_1,
                            R.drawable.bg_starry_avatar_default_2,
                            R.drawable.bg_starry_avatar_default_3,
                            R.drawable.bg_starry_avatar_default_4,
                            R.drawable.bg_starry_avatar_default_5,
                            R.drawable.bg_starry_avatar_default_6,
                            R.drawable.bg_starry_avatar_default_7
                        ).mapIndexedTo(ArrayList<IMaterialBean>()) { index, i ->
                            IMaterialBean(
                                themeDescriptionName = "Art${index.plus(1)}",
                                themePackageDescriptionName = "",
                                picMaterialLoadSealed = MaterialLoadSealed.ResMaterial(i),
                                iconMaterialLoadSealed = MaterialLoadSealed.ResMaterial(i),
                                isExists = true,
                                type = IMaterialBean.ITEM_MATERIAL,
                                titleBgColor = ContextCompat.getColor(
                                    App.getApp(),
                                    R.color.dark_accent_color
                                )
                            )
                        }.apply {
                            add(IMaterialBean.LineItem())
                        }
                    )
                }
                else -> {
                    // Server pages are fetched ten per page and mapped into items by
                    // SpiralMaterialMapper.
                    QuickArtMaterialsRepository
                        .instance
                        .getThemePackages(
                            "Starry_sky_material2021",
                            materialPage,
                            10
                        )
                        .map(SpiralMaterialMapper(recommendData))
                }
            }
                .compose(io2main())
                .subscribe({
                    // A non-empty page 0 replaces the list and attaches the group-name scroll
                    // listener; later pages are appended. Either way the page counter advances.
                    if (!ListUtil.isEmpty(it)) {
                        if (materialPage == 0) {
                            materialAdapter?.setNewInstance(it.toMutableList())
                            materialAdapter?.data?.let {
                                groupNameListener.listener(recycler_view, it)
                            }
                        } else {
                            materialAdapter?.addData(it)
                        }
                        this.materialPage++
                        materialAdapter?.loadMoreModule?.loadMoreComplete()
                    } else {
                        // An empty result ends paging, and an empty page 0 also clears the strip.
                        if (materialPage == 0) {
                            materialAdapter?.setNewInstance(null)
                        }
                        materialAdapter?.loadMoreModule?.loadMoreEnd()
                    }
                }, {
                    // A failed page leaves materialPage unchanged, so a retry requests the same
                    // page.
                    materialAdapter?.loadMoreModule?.loadMoreFail()
                })
        )
    }

    /**
     * Runs only once storage write permission is granted; the denial callbacks do nothing.
     */
    private fun save() {
        requestPermission(
            "android.permission.WRITE_EXTERNAL_STORAGE",
            {
                cl_loading.visibility = View.VISIBLE
                // Renders off the main thread. The loading cover comes down on the main thread in
                // every outcome.
                GlobalScope.launch {
                    val view = starrySkyView
                    // Draws the background and the starry layers into one bitmap
                    val bitmap = try {
                        // The output has the view's clip size and starts fully transparent. The
                        // sky is drawn at the origin, then the view draws its own layers on top.
                        Bitmap.createBitmap(
                            view.clipWidth.toInt(),
                            view.clipHeight.toInt(),
                            Bitmap.Config.ARGB_8888
                        ).also {
                            val canvas = Canvas(it)
                            canvas.drawColor(0)
                            canvas.drawBitmap(view.bgBitmap, 0f, 0f, null)
                            view.drawLayers(canvas)
                        }
                    } catch (e: Throwable) {
                        null
                    }
                    // A failed render only hides the loading cover. A failed save shows a toast,
                    // and a successful save opens ShareActivity with the image URI.
                    if (bitmap != null) {
                        val imageUri = GalleryBitmapHelper.saveBitmap(context, bitmap)
                        withContext(Dispatchers.Main) {
                            cl_loading.visibility = View.GONE
                            if (imageUri != null) {
                                ShareActivity.startActivity(this@QuickArtStarryAvatarActivity, 10031, imageUri)
                            } else {
                                ToastUtil.longCenter(com.sysalor.common.R.string.save_fail)
                            }
                        }
                    } else {
                        withContext(Dispatchers.Main) {
                            cl_loading.visibility = View.GONE
                        }
                    }
                }
            },
            {},
            {}
        )
    }

    companion object {
        const val DEFAULT_CATEGORY_ID = 0
    }
}
