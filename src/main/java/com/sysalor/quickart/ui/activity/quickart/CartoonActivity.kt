/*
 * Turns a picked gallery image into a cartoon. init loads the bitmap off the main thread and
 * builds a fresh crop view and ratio list, and showImage writes the bitmap to an internal PNG and
 * feeds it to the crop view. Pressing export saves the current crop and decodes it.
 * handleEditedBitmap then sends it to the view model's cartoon service with a template number read
 * from Firebase Remote Config, and opens the preview screen with the stored result or shows the
 * original again. Picking another picture returns through request code 1003 and repeats the load,
 * while codes 1002 and 1004 lead to save, which copies the crop into a public DCIM folder and
 * hands it to the export service.
 */
package com.sysalor.quickart.ui.activity.quickart

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sysalor.common.analytics.analysis
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.extensions.isUseful
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.NetWorkUtil
import com.sysalor.common.util.copyImageToPublicDirectory
import com.sysalor.common.util.exists
import com.sysalor.common.util.saveImageCartoonToInternalDirectory
import com.sysalor.common.util.saveImageToInternalDirectory
import com.sysalor.component.service.export.wrap.ExportImageServiceImplWrap
import com.sysalor.editor.adapter.crop.CropRatioAdapter
import com.sysalor.editor.crop.Cropper
import com.sysalor.editor.viewmodel.CropViewModel
import com.sysalor.quickart.App
import com.sysalor.quickart.firebase.RemoteConfig
import com.sysalor.quickart.ui.activity.GalleryActivity
import com.sysalor.quickart.util.GalleryBitmapHelper
import com.sysalor.quickart.ui.dialog.NotNetWorkDialog
import com.sysalor.quickart.viewmodels.quickart.QuickArtViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.sysalor.quickarte.R
import com.yalantis.ucrop.callback.OnGestureCropLongPressListener
import com.yalantis.ucrop.view.TransformImageView
import com.yalantis.ucrop.view.UCropView
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 卡通画编辑
 */
class CartoonActivity : BaseQuickArtActivity(), View.OnClickListener {

    companion object {
        const val DEFAULT_INDEX = 0
    }

    private val quickArtViewModel: QuickArtViewModel by viewModels()
    /**
     * Supplies the cartoon conversion used by handleEditedBitmap and the list of crop ratios shown
     * in the bottom list.
     */
    private val cropViewModel: CropViewModel by viewModels()

    var cropList: RecyclerView? = null

    /**
     * Shows the untouched original image; it is made visible only while the crop view is
     * long-pressed, for a before/after comparison.
     */
    private var sourceImage: AppCompatImageView? = null

    var cropRatioAdapter: CropRatioAdapter? = null

    /**
     * Wraps the current UCropView and is replaced by a new instance each time setupCropView runs,
     * so a reference kept from an earlier call points at a view no longer in the container.
     */
    var cropper: Cropper? = null
    private var cropViewContainer: FrameLayout? = null
    /**
     * Bitmap of the picked image, set in init or after a new gallery pick; it is shown again when
     * the cartoon step gives nothing usable, and the no-network dialog retries the conversion with
     * it.
     */
    private var originalBitmap: Bitmap?=null
    /**
     * Processing overlay shown while an image loads or converts; onBeforeExit reads its visibility
     * to tell whether the user quits midway.
     */
    var layout_processing: View? = null

    private var exportButton: AppCompatImageView? = null

    private var originalText: AppCompatTextView? = null

    /**
     * Loading layer toggled only by save, separate from layout_processing.
     */
    private var loadingLayout: ConstraintLayout? = null

    private var backButton: AppCompatImageView? = null
    var zoomText: AppCompatTextView? = null

    private var titleText: AppCompatTextView? = null
    private var photoAlbumButton: AppCompatImageView? = null
    private var adContainer: FrameLayout? = null
    /**
     * Replaced in setupContentView by the "image_bean" intent extra; init dereferences it with !!,
     * so the activity is expected to be started with that extra.
     */
    private var galleryImage: GalleryImage? = GalleryImage()
    //判断图片加载失败
    private var loadFailed = AtomicBoolean(false)

    /**
     * One-element array so the index can be changed in place; handleEditedBitmap resets slot 0 to
     * -1 before each conversion.
     */
    private val selectedIndex = intArrayOf(-1)

    /**
     * Holds the 30-second timer started for each conversion.
     */
    private val subscriptions = CompositeDisposable()
    private val extraSubscriptions = CompositeDisposable()

    /**
     * Builds the Uri the crop view writes its result to: filesDir/DCIM/crop/ratio/crop_.png, since
     * DIRECTORY_DCIM is "DCIM". The name is fixed, so each crop overwrites the last one. mkdirs
     * creates missing parent folders and does nothing when they already exist.
     */
    private fun createOutputUri(): Uri {
        val file = File(
            context.filesDir, "${Environment.DIRECTORY_DCIM}${File.separator}crop${File.separator}ratio${File.separator}" +
                    "crop_.png"
        )
        file.parentFile.mkdirs()
        return Uri.fromFile(file)
    }

    /**
     * Runs the cartoon conversion for an exported crop. A null bitmap, as from a failed decode,
     * only clears the loading state. Otherwise it starts a one-shot 30-second timer and a 100 ms
     * progress tick, both observed on the main thread by consumer classes that receive this
     * activity. It then shows the overlay and converts inside a coroutine bound to the lifecycle.
     */
    private fun handleEditedBitmap(bitmap: Bitmap?) {
        if (bitmap == null) {
            hideLoading()
            return
        }

        subscriptions.add(
            Single.timer(30, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    TimeoutConsumer(this@CartoonActivity),
                    TimeoutErrorConsumer.instance
                )
        )
        loadFailed = AtomicBoolean(false)
        selectedIndex[0] = -1
        // The first tick comes after 100 ms and the rest follow every 100 ms on the computation
        // scheduler, so about ten a second until the subscription is disposed.
        disposables.add(Observable.interval(100, 100, TimeUnit.MILLISECONDS, Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                ProgressConsumer(this@CartoonActivity),
                ProgressErrorConsumer.instance,
                ProgressCompleteAction.instance,
                ProgressSubscribeConsumer(this@CartoonActivity)
            )
        )
        layout_processing?.visibility = View.VISIBLE
        lifecycleScope.launch {
            RemoteConfig.getInstance()
            // The template is stored as a number. getDouble then toInt truncates it, so 2.0 gives
            // template 2, and a key with no value gives Remote Config's default 0.0, which becomes
            // template 0.
            val type=FirebaseRemoteConfig.getInstance().getDouble("cartoon_template").toInt()
            Timber.tag("卡通").d("cartoon_template :$type")
            val cartoonBitmap = cropViewModel.serviceCartoon(bitmap,type)
            // isUseful decides whether the result can be used; anything else falls back to showing
            // originalBitmap in the crop view again.
            if (cartoonBitmap.isUseful()) {
                cartoonBitmap?.let {
                    // Writes the cartoon as a PNG into DCIM/crop/temp under internal storage; PNG
                    // is lossless, so the quality of 100 has no effect. Only a non-null Uri leads
                    // on to the preview screen, where it arrives as the intent data.
                    saveImageToInternalDirectory(
                        application,
                        "${Environment.DIRECTORY_DCIM}${File.separator}crop${File.separator}temp",
                        it,
                        Bitmap.CompressFormat.PNG,
                        100
                    )?.let {
                        hideLoading()
                        //跳转到卡通画预览界面
                        val intent = Intent(this@CartoonActivity, QuickArtCartoonPreviewActivity::class.java)
                        intent.data=it
                        startActivity(intent)
                    }
                }
            }else{
                showImage(originalBitmap)
            }

        }
    }

    /**
     * Shows at most one no-network dialog. executePendingTransactions flushes pending show()
     * commits first, so a dialog shown moments earlier is found by its tag and is not added twice.
     * The dialog's callback dismisses it and retries the conversion with originalBitmap.
     */
    private fun showNoNetDialog(activity: CartoonActivity){
        activity.supportFragmentManager.executePendingTransactions()
        if (activity.supportFragmentManager.findFragmentByTag("NotNetWorkDialog") != null) {
            return
        }
        NotNetWorkDialog().apply {
            clickCallback = {
                dismiss()
                handleEditedBitmap(originalBitmap)
            }
            show(activity.supportFragmentManager, "NotNetWorkDialog")
        }
    }

    /**
     * Binds the views, routes the three header buttons to onClick, loads the banner into the ad
     * container and reads the picked image from the "image_bean" extra.
     */
    override fun setupContentView() {
        setContentView(R.layout.activity_cartoon_paint)
        layout_processing = findViewById(R.id.layout_processing)
        exportButton = findViewById(R.id.export)
        originalText = findViewById(R.id.tv_original)
        loadingLayout=findViewById(R.id.cl_loading)
        backButton = findViewById(R.id.iv_back)
        zoomText = findViewById(R.id.zoom_text)
        titleText = findViewById(R.id.tv_title)
        photoAlbumButton = findViewById(R.id.iv_photo_album)

        cropList = findViewById(R.id.rv_crop_list)
        sourceImage = findViewById(R.id.iv_source_image)
        cropViewContainer = findViewById(R.id.fl_crop_view)
        exportButton?.setOnClickListener(this)
        backButton?.setOnClickListener(this)
        photoAlbumButton?.setOnClickListener(this)
        //adBanner
        adContainer= findViewById(R.id.fl_ad_content)
        adContainer?.let {
            loadBannerAd(it, "Main_interface_banner")
        }
        // getParcelableExtra returns null when the extra is absent, which replaces the default
        // empty GalleryImage.
        galleryImage = intent.getParcelableExtra<GalleryImage>("image_bean")
        loadingLayout?.setBackgroundColor(ContextCompat.getColor(this, R.color.processing_background))
        titleText?.setText(R.string.cartoon_contrast)
        previewAd("vip_fun_config_rewarded")
    }


    /**
     * Disables the three buttons, decodes the picked image on the IO dispatcher, and finishes the
     * activity when decoding gives null. Only after a successful load does it build the crop view,
     * attach the ratio adapter with CartoonItemClickListener and show the image. The buttons come
     * back when the crop view reports its load result or hideLoading runs.
     */
    override fun init() {

        exportButton?.isEnabled = false
        backButton?.isEnabled = false
        photoAlbumButton?.isEnabled = false
        launch {
            originalBitmap = withContext(Dispatchers.IO) { GalleryBitmapHelper.loadBitmap(galleryImage!!) }
            if (originalBitmap == null) {
                finish()
                return@launch
            }
            setupCropView()
            cropRatioAdapter = CropRatioAdapter(cropViewModel.cartoonCropRatioLists.toMutableList())
            cropList?.layoutManager = LinearLayoutManager(this@CartoonActivity, LinearLayoutManager.HORIZONTAL, false)
            cropRatioAdapter?.setOnItemClickListener(CartoonItemClickListener(this@CartoonActivity))
            cropList?.adapter = cropRatioAdapter
            showImage(originalBitmap)
        }

    }


    /**
     * Sends the analytics event only when the user leaves while the processing overlay is visible.
     */
    override fun onBeforeExit() {
        if (layout_processing?.visibility == View.VISIBLE) {
            analysis(R.string.anal_cartoon_quits_midway)
        }
    }

    /***
     * activity返回
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled. For code 1002, save runs for VIP users and nothing
        // happens otherwise. For code 1004, non-VIP users go through launchRewardedAd and save
        // runs in its callback. Code 1003 carries the gallery pick.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1002 -> {
                    if (App.getApp().isVip) {
                        save()
                    }
                }
                1004 -> {
                    if (App.getApp().isVip) {
                        save()
                    } else {
                        launchRewardedAd(buildMaterialRewardedInfo(10037)){
                            save()
                        }
                    }
                }
                1003 -> {
                    if (data == null) {
                        return
                    }
                    // The overlay is shown before the new bitmap loads. showImage, the crop view's
                    // load listener or hideLoading hides it again.
                    layout_processing?.visibility = View.VISIBLE
                    //图片选择后结果
                    var XImage  = data.getParcelableExtra<GalleryImage>("sysalor.gallery.image")
                    launch {
                        originalBitmap = withContext(Dispatchers.IO) { GalleryBitmapHelper.loadBitmap(XImage!!) }
                        // The ratio list returns to its first entry and a fresh crop view is built
                        // before the null check, so a failed decode still closes the activity.
                        cropRatioAdapter?.singleSelect(0, cropList!!)
                        setupCropView()
                        if (originalBitmap == null) {
                            finish()
                            return@launch
                        }
                        showImage(originalBitmap)

                    }
                }

            }
        }
    }

    override fun onBackPressed() {
        // The system back key goes through the same exit dialog as the on-screen back button.
        showExitDialog()
    }

    override fun pageName(): Int {
        return R.string.page_quick_art_oil_paint_edit
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_back -> {
                showExitDialog()
            }
            // Saves the current crop as a PNG. When the saved file exists, it is decoded on the IO
            // dispatcher and passed to handleEditedBitmap. A save error hides the overlay and
            // enables the buttons again.
            R.id.export -> {
                layout_processing?.visibility = View.VISIBLE
                exportButton?.isEnabled = false
                backButton?.isEnabled = false
                photoAlbumButton?.isEnabled = false
                cropper?.save(Bitmap.CompressFormat.PNG, saveAction = { uri ->
                    lifecycleScope.launch {
                        if (uri.exists(this@CartoonActivity)) {
                            val bitmap = withContext(Dispatchers.IO) { BitmapUtil.decodeBitmap(this@CartoonActivity, uri) }
                            handleEditedBitmap(bitmap)
                        }
                    }
                }, errorAction = { it ->
                    it.printStackTrace()
                    layout_processing?.visibility = View.GONE

                    exportButton?.isEnabled = true
                    backButton?.isEnabled = true
                    photoAlbumButton?.isEnabled = true
                })
            }
            R.id.iv_photo_album -> {
                // A second tap on the album button within 2000 ms is ignored.
                if (ClickUtil.isFastDoubleClick(R.id.iv_photo_album,2000)){
                    return
                }
                lifecycleScope.launch {
                    // The sample images fetched for id 9 are placed at the top of the gallery, and
                    // the pick comes back to onActivityResult as request code 1003.
                    val simpleImageById = quickArtViewModel.getSimpleImageById(9)
                    val intent = Intent()
                    val bundle = Bundle()
                    bundle.putBoolean("sysalor.gallery.showSample", true)
                    bundle.putParcelableArrayList(
                        "sysalor.gallery.customAddDataToTheTop",
                        simpleImageById
                    )
                    intent.putExtra(
                        "intent_click_position",
                        10037
                    )
                    bundle.putBoolean("sysalor.gallery.showCameraAndAlbum", true)
                    intent.setClass(this@CartoonActivity, GalleryActivity::class.java)
                    // putExtras merges the bundle into the intent's extras, so
                    // "intent_click_position", which was put straight on the intent, arrives
                    // together with the bundle keys.
                    intent.putExtras(bundle)
                    startActivityForResult(
                        intent,
                        1003
                    )
                }
            }
        }
    }

    /**
     * 销毁广告
     */
    override fun onDestroy() {
        // Clears the banner views and disposes the base class's disposables before the activity is
        // torn down.
        adContainer?.removeAllViews()
        disposables.dispose()
        super.onDestroy()
    }

    /**
     * Creates a new UCropView that fills the container and replaces any previous one. Cropping,
     * the grid, the dimmed color and the frame all start off; showImage turns cropping, the frame
     * and the dimmed color on once an image is set. The load listener enables the buttons again on
     * both success and failure, and a long press shows the original image with its label while
     * releasing hides them.
     */
    private fun setupCropView() {
        val cropView = UCropView(context, null)
        cropView.layoutParams = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        cropViewContainer?.removeAllViews()
        cropViewContainer?.addView(cropView)



        cropper = Cropper(cropView)
        cropper?.isCropEnabled = false
        cropper?.overlayView?.setShowCropGrid(false)
        cropper?.overlayView?.postInvalidate()

        cropper?.dimmedColor = Color.TRANSPARENT
        cropper?.isCropFrameVisible = false
        cropper?.imageView?.setTransformImageListener(object : TransformImageView.TransformImageListener {

            override fun onLoadComplete() {
                layout_processing?.visibility = View.GONE
                exportButton?.isEnabled = true
                backButton?.isEnabled = true
                photoAlbumButton?.isEnabled = true
            }

            override fun onLoadFailure(e: Exception) {
                exportButton?.isEnabled = true
                backButton?.isEnabled = true
                photoAlbumButton?.isEnabled = true
                layout_processing?.visibility = View.GONE
                loadFailed.set(true)
            }

            override fun onScale(currentScale: Float) {}

            override fun onRotate(currentAngle: Float) {}
        })
        cropper?.imageView?.addLongPressClickListener(object : OnGestureCropLongPressListener {

            override fun onLongPress(isLongPress: Boolean) {
                if (isLongPress) {
                    sourceImage?.visibility = View.VISIBLE
                    originalText?.visibility = View.VISIBLE
                } else {
                    sourceImage?.visibility = View.INVISIBLE
                    originalText?.visibility = View.GONE
                }
            }
        })

        // Every finger lift also hides the original image and its label. The event is then passed
        // to the activity's onTouchEvent, and its result decides whether the view's own touch
        // handling still runs, because a true result from an OnTouchListener consumes the event.
        cropper?.imageView?.setOnTouchListener { _, event ->
            if (event.action == MotionEvent.ACTION_UP) {
                sourceImage?.visibility = View.INVISIBLE
                originalText?.visibility = View.GONE
            }
            onTouchEvent(event)
        }
    }

    /**
     * Loads originalBitmap into the source preview with Glide, then puts b into the crop view
     * along two paths. An Rx chain writes b to DCIM/crop/temp on the IO scheduler, and on the main
     * thread it sets the image, turns on cropping and the frame, and applies the first ratio. A
     * coroutine also writes b with saveImageCartoonToInternalDirectory and sets the image again,
     * enabling the buttons. Both paths check the network, and showNoNetDialog keeps the dialog to
     * a single instance.
     */
    private fun showImage(b: Bitmap?) {
        Glide.with(this).load(originalBitmap).into(sourceImage!!)
        loadFailed.set(true)
        dismissExitDialog()
        disposables.add(
            Observable.create<Uri> {
                saveImageToInternalDirectory(
                    application,
                    "${Environment.DIRECTORY_DCIM}${File.separator}" +
                            "crop${File.separator}temp",
                    b!!,
                    Bitmap.CompressFormat.PNG,
                    100
                )?.let { uri ->
                    it.onNext(uri)
                } ?: kotlin.run {
                    // A null Uri from saving becomes an error, which ErrorConsumer swallows, so
                    // the crop view keeps whatever image it had.
                    it.onError(Throwable("error"))
                }
            }
                .subscribeOn(Schedulers.io())
                // The crop view and the overlay are touched on the main thread (from the IO thread
                // the overlay's first change threw, so the crop frame and the ratio never came on).
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { it ->
                        val outputUri = createOutputUri()
                        // uCrop's setImageUri takes the input image and the output Uri, so later
                        // crops are written to the fixed crop_.png.
                        cropper?.imageView?.setImageUri(it, outputUri)
                        //加载图片
                        cropper?.reload()
                        hideLoading()
                        if (!NetWorkUtil.isNetWorkAvailable(this)) {
                            showNoNetDialog(this)
                        }
                        cropList?.let {
                            cropRatioAdapter?.singleSelect(0, it)
                        }
                        cropper?.isCropEnabled = true
                        cropper?.isCropFrameVisible = true
                        cropper?.dimmedColor=ContextCompat.getColor(this, R.color.ucrop_color_default_dimmed)
                        // The aspect ratio of adapter item 0 is applied at index 0, which matches
                        // the singleSelect(0) just above.
                        cropRatioAdapter?.getItem(0)?.let { item ->
                            cropper?.setAspectRatio(item.getAspectRatio(true), 0)
                        }
                    },
                    ErrorConsumer.instance
                )
        )
        lifecycleScope.launch {
            val uri = withContext(Dispatchers.IO) {
                saveImageCartoonToInternalDirectory(
                    application,
                    "${Environment.DIRECTORY_DCIM}${File.separator}" +
                            "crop${File.separator}temp",
                    b!!,
                    Bitmap.CompressFormat.PNG,
                    100
                )
            }

            // When saving gives null, this path leaves the view and buttons as they were.
            if (uri!=null){
                val outputUri = createOutputUri()
                cropper?.imageView?.setImageUri(uri, outputUri)
                //加载图片
                cropper?.reload()
                layout_processing?.visibility = View.GONE
                exportButton?.isEnabled = true
                backButton?.isEnabled = true
                photoAlbumButton?.isEnabled = true

                if (!NetWorkUtil.isNetWorkAvailable(this@CartoonActivity)) {
                    showNoNetDialog(this@CartoonActivity)
                }
            }
        }

    }

    /**
     * Saves the current crop, copies it on the IO dispatcher into the public DCIM/quickArt/
     * folder, and hands the copied Uri to the export service with code 10037. Only loadingLayout
     * and the back button are toggled around the cropper's save. A crop error and any exception
     * thrown while copying or exporting both print the stack trace and restore that state.
     */
    fun save() {
        loadingLayout?.visibility = View.VISIBLE
        backButton?.isEnabled = false

        cropper?.save(Bitmap.CompressFormat.PNG, saveAction = { uri ->
            loadingLayout?.visibility = View.GONE
            backButton?.isEnabled = true
            lifecycleScope.launch {
                try {

                    val copiedUri = withContext(Dispatchers.IO) {
                        copyImageToPublicDirectory(
                            context,
                            uri!!,
                            "DCIM/quickArt/"
                        )
                    }
                    // A null result from the copy skips the export.
                    copiedUri?.let {
                        ExportImageServiceImplWrap.exportImage(
                            this@CartoonActivity,
                            10037,
                            it
                        )
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                    loadingLayout?.visibility = View.GONE
                    backButton?.isEnabled = true
                }
            }
        }, errorAction = {
            it.printStackTrace()
            loadingLayout?.visibility = View.GONE
            backButton?.isEnabled = true
        })
    }

    /**
     * Rx error handler that ignores every value it gets. Passing it to subscribe means the
     * showImage chain never falls back to RxJava's default missing-handler error path. The single
     * shared instance is typed for Throwable.
     */
    private class ErrorConsumer<T> : Consumer<T> {

        companion object {
            val instance: ErrorConsumer<Throwable> = ErrorConsumer()
        }

        override fun accept(t: T) {
        }
    }
    /**
     * Hides the processing overlay and enables all three header buttons; the conversion calls it
     * for a null bitmap and after the cartoon is stored, and showImage calls it after setting the
     * image.
     */
    fun hideLoading() {
        layout_processing?.visibility = View.GONE
        exportButton?.isEnabled = true
        backButton?.isEnabled = true
        photoAlbumButton?.isEnabled = true
    }
}
