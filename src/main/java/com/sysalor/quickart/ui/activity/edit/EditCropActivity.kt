/*
 * Crop screen that writes the bitmap handed over through CropIntent to a temp PNG under
 * filesDir/crop/temp and loads it into a uCrop GestureCropImageView, showing a preview image first
 * when one exists. The rotation wheel, the 90° rotate button, angle reset, mirror, the
 * aspect-ratio list and the square-size dialog all change that one view, and updateTitleSize keeps
 * the title showing the crop size. saveCrop crops to the view's output path, then crops a second
 * time to outputPath2 when a second input file exists, and returns the URIs in the result intent.
 * While an input file is still being written, processing is true and a tapped save only sets
 * saveRequested; the coroutine then calls saveCrop itself when it finishes. disableControls and
 * enableControls bracket loading and saving, and controlsLocked records which state is current for
 * the click handlers.
 */
package com.sysalor.quickart.ui.activity.edit

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.widget.LinearLayout
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.quickart.util.CropIntent
import com.sysalor.quickart.util.UriUtil
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.FileUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.quickart.adapter.CropAspectRatioAdapter
import com.sysalor.quickart.bean.AspectRatio
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.ui.dialog.CropSquareSizeDialog
import com.sysalor.quickart.viewmodels.edit.CropViewModel
import com.sysalor.quickarte.R
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.OverlayView
import com.yalantis.ucrop.view.TransformImageView
import com.yalantis.ucrop.view.UCropView
import com.yalantis.ucrop.view.widget.HorizontalProgressWheelView
import java.io.File
import java.util.Locale
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Crops the image held in CropIntent.inputBitmap and returns up to two result URIs. Launched work runs
 * on the main thread and lives until onDestroy cancels it.
 */
class EditCropActivity : BaseActivity(), View.OnClickListener, CoroutineScope {
    private val wheelScrollPerDegree = 0x2a
    /**
     * The SupervisorJob keeps a failing child coroutine from cancelling the scope or its siblings;
     * the Main dispatcher lets launched blocks touch views directly.
     */
    override val coroutineContext = SupervisorJob() + Dispatchers.Main
    private val logTag = "Crop"
    /**
     * Supplies saveBitmap, which the coroutines use to write bitmaps to temp files, and the
     * aspectRatios list shown in the RecyclerView.
     */
    private val cropViewModel by viewModels<CropViewModel>()

    /**
     * Full-size input file. It starts as the intent extra or a generated temp name and is replaced
     * by the temp PNG written in init; saveCrop reads its file type and mirroring decodes it when
     * no bitmap is held.
     */
    private var inputPath: String? = null
    /**
     * Input for the second crop. saveCrop runs that crop only when this file exists and
     * outputPath2 is not empty; when mirrored it is overwritten with flippedOutputPath.
     */
    private var cropInputPath: String? = null
    private var outputPath: String? = null
    /**
     * Destination of the second crop; when it is null or empty, only one crop is made.
     */
    private var outputPath2: String? = null
    /**
     * Holds the first crop's URI string so the nested second-crop callback can put it in the
     * result.
     */
    private var resultUri: String? = null
    /**
     * When this file exists, it is shown first through setImageUri and the full input is attached
     * through setImageUri2.
     */
    private var previewImagePath: String? = null
    private var aspectRatioAdapter: CropAspectRatioAdapter? = null
    private var cropImageView: GestureCropImageView? = null
    private var overlayView: OverlayView? = null
    /**
     * Pixel size of the input bitmap. Both stay null when no bitmap was handed over, and the
     * square-size dialog then refuses to open.
     */
    private var sourceWidth: Int? = null
    private var sourceHeight: Int? = null

    /**
     * Factors that scale an on-screen size back to source pixels, used by updateTitleSize only
     * while processing is true.
     */
    private var widthRatio: Double? = null
    private var heightRatio: Double? = null

    private var processing = false // 是否正在处理中
    private var saveRequested = false // 标记保存请求是否待处理
    /**
     * Set by disableControls and cleared by enableControls; the title, rotate and reset handlers
     * return early while it is true.
     */
    private var controlsLocked = false


    override fun pageName(): Int = R.string.crop_activity

    override fun setupContentView() {
        setContentView(R.layout.activity_new_crop)
    }

    override fun init() {
        // Read once. A null bitmap makes the view load straight from inputPath further down, with
        // no coroutine.
        val inputBitmap = CropIntent.inputBitmap
        cropImageView =
            findViewById<UCropView>(R.id.ucrop).getCropImageView()
        cropImageView?.setTransformImageListener(transformListener)
        overlayView = findViewById<UCropView>(R.id.ucrop).getOverlayView()

        // Creates crop/temp and crop/output under filesDir; mkdirs also creates the parent crop
        // folder.
        var tempDir: File = File(filesDir, "crop/temp")
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }

        tempDir = File(filesDir, "crop/output")
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }

        inputPath = intent.getStringExtra("crop_extra_input_path")
        // Fallback name such as <filesDir>/crop/temp/crop_temp_input_<millis>.png, used when no
        // input path was passed.
        if (TextUtils.isEmpty(inputPath)) {
            inputPath = (File(filesDir, "crop/temp").absolutePath +
                    File.separator +
                    "crop_temp_input_" +
                    System.currentTimeMillis() + ".png")
        }
        outputPath = intent.getStringExtra("crop_extra_output_path")
        outputPath2 = intent.getStringExtra("crop_extra_output_path_2")
        previewImagePath = intent.getStringExtra("crop_extra_preview_image_path")
        FileUtil.makeDirs(inputPath)
        FileUtil.makeDirs(outputPath)

        inputBitmap?.let {
            sourceWidth = it.width
            sourceHeight = it.height
            updateTitleSize(it.width, it.height)

            // Example: a 2000×1000 bitmap with x320 resolving to 640px gives tempWith 640, ratio
            // 0.5 and tempHeight 320, so widthRatio and heightRatio are both 3.125. A bitmap
            // narrower than x320 gives ratios of 1.0.
            val tempWith =
                Math.min(it.width, resources.getDimension(com.sysalor.common.R.dimen.x320).toInt())
            val ratio = it.height.toDouble() / it.width.toDouble()
            val tempHeight = ratio * tempWith
            widthRatio = sourceWidth?.let { it / tempWith.toDouble() }
            heightRatio = sourceHeight?.let { it / tempHeight }
            // Controls stay locked from here until onLoadComplete or onLoadFailure, and processing
            // stays true until the input file has been written.
            launch {
                disableControls()
                processing = true
                val tempInputPath =
                    getTempDir().absolutePath + File.separator + "crop_" + System.currentTimeMillis() + ".png"
                // The crop_ and crop2_ prefixes keep the two names apart even when both calls read
                // the same millisecond.
                val cropTempInputPath =
                    getTempDir().absolutePath + File.separator + "crop2_" + System.currentTimeMillis() + ".png"
                cropViewModel?.saveBitmap(CropIntent.inputBitmap!!, tempInputPath)
                inputPath = tempInputPath
                // Without a preview, the full input is loaded directly. With one, the preview is
                // displayed and the real input is attached for cropping.
                if (!FileUtil.isFileExist(previewImagePath)) {
                    cropImageView?.setImageUri(
                        UriUtil.fromPath(inputPath),
                        UriUtil.fromPath(outputPath)
                    )
                } else {
                    //有预览图先显示预览图
                    cropImageView?.setImageUri(
                        UriUtil.fromPath(previewImagePath),
                        UriUtil.fromPath(outputPath)
                    )
                    cropImageView?.setImageUri2(
                        UriUtil.fromPath(inputPath),
                        UriUtil.fromPath(outputPath)
                    )
                }

                if (BitmapUtil.isUseful(null)) {
                    Timber.tag("Crop").d("第二张原始图片存在开始保存")
                    cropViewModel?.saveBitmap(null!!, cropTempInputPath)
                    cropInputPath = cropTempInputPath
                }
                Timber.tag("Crop").d("tempInputPath:subscribe 完成")
                // Clearing processing here lets a save tapped during the write, which was only
                // recorded in saveRequested, run now.
                processing = false
                if (saveRequested) {
                    Timber.tag("Crop").d("保存过程中直接点了导出， 直接进行保存")
                    saveCrop()
                }
            }
        }

        // Without a bitmap, the view loads inputPath directly. That is the passed path or the
        // generated name.
        if (inputBitmap == null) {
            cropImageView?.setImageUri(UriUtil.fromPath(inputPath), UriUtil.fromPath(outputPath))
        }

        // Starts with frame and grid shown and freestyle cropping on. A target ratio of 0f leaves
        // the frame free until a list item or a square size fixes one.
        overlayView?.apply {
            setShowCropFrame(true)
            setShowCropGrid(true)
            cropImageView?.setTargetAspectRatio(0f)
            overlayView?.setFreestyleCropMode(OverlayView.FREESTYLE_CROP_MODE_ENABLE)
            cropImageView?.setImageToWrapCropBounds()
        }

        // Refreshes the title whenever the crop rectangle is dragged.
        findViewById<UCropView>(R.id.ucrop).setRectChangeListener { x, y ->
            updateTitleSize(x, y)
        }

        findViewById<HorizontalProgressWheelView>(R.id.rotate_wheel_view).setScrollingListener(
            object : HorizontalProgressWheelView.ScrollingListener {
                override fun onScrollStart() {
                    // Stops any running image animation so wheel rotation starts from a settled
                    // transform.
                    cropImageView?.cancelAllAnimations()
                }

                override fun onScroll(delta: Float, totalDistance: Float) {
                    // The wheel's scroll delta is divided by wheelScrollPerDegree (0x2a, 42), so a delta of
                    // 84 rotates the image by 2 degrees.
                    cropImageView?.postRotate(delta / wheelScrollPerDegree)
                }

                override fun onScrollEnd() {
                    // Re-fits the image to the crop bounds once the wheel stops.
                    cropImageView?.setImageToWrapCropBounds()
                }
            })

        findViewById<AppCompatImageView>(R.id.iv_back_edit).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_ok_edit).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tv_title).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_angle).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_angle_reset).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.iv_mirror).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rv_AspectRatio).layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val list = cropViewModel?.aspectRatios
        aspectRatioAdapter = CropAspectRatioAdapter(
            R.layout.rv_item_crop_aspect_ratio,
            list,
            com.sysalor.common.R.dimen.x50
        )
        findViewById<RecyclerView>(R.id.rv_AspectRatio).adapter = aspectRatioAdapter
        // Single selection. Tapping the already selected item does nothing. An item with a null
        // ratioX or ratioY is selected but leaves the ratio unchanged. For 16:9 the target becomes
        // 16f/9f ≈ 1.778 with freestyle disabled.
        aspectRatioAdapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.data[position] as AspectRatio
            if (!item.isSelect) {
                item.isSelect = true
                for (i in adapter.data) {
                    if (i !== item && (i as AspectRatio).isSelect) {
                        i.isSelect = false
                    }
                }
                val ratioX = item.aspectRatioX
                val ratioY = item.aspectRatioY
                if (ratioX != null && ratioY != null) {
                    setAspectRatio(
                        ratioX.toFloat() / ratioY.toFloat(),
                        OverlayView.FREESTYLE_CROP_MODE_DISABLE
                    )
                }
                adapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Returns the folder created in init; it does not create it.
     */
    private fun getTempDir(): File = File(filesDir, "crop/temp")

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the scope's job and with it any load or mirror coroutine, so none of them
        // resumes against destroyed views.
        cancel(CancellationException("${logTag}取消作用域").apply { initCause(object : Throwable() {}) })
    }

    /**
     * Sets the target ratio first, then the overlay mode, then re-fits the image so it still
     * covers the new frame.
     */
    private fun setAspectRatio(aspectRatio: Float, mode: Int) {
        cropImageView?.targetAspectRatio = aspectRatio
        overlayView?.setFreestyleCropMode(mode)
        cropImageView?.setImageToWrapCropBounds()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back_edit -> {
                // RESULT_CANCELED is set before onBackPressed so the caller sees a cancel.
                setResult(Activity.RESULT_CANCELED)
                onBackPressed()
            }
            // No lock check here; saveCrop defers itself while processing.
            R.id.iv_ok_edit -> saveCrop()
            R.id.tv_title -> { //正方形尺寸选择
                // Needs the source size for the dialog's bounds and the current crop size as its
                // starting value.
                if (controlsLocked || sourceWidth == null || sourceHeight == null) return
                val currentSize = cropImageView?.cropedSize
                currentSize?.let {
                    CropSquareSizeDialog().apply {
                        arguments = Bundle().apply {
                            val size = intArrayOf(sourceWidth!!, sourceHeight!!)
                            putIntArray("square_source", size)
                            putIntArray("square_source_current", it)
                        }
                    }.apply {
                        // Example: choosing 500×500 caps the saved image at 500×500, sets the
                        // ratio to 1.0, and clears the list selection through position -1.
                        onSquareSizeSelected = { width: Int, height: Int ->
                            cropImageView?.run {
                                Timber.tag("Crop").d("squareSize:$width * $height")
                                updateTitleSize(width, height)
                                setMaxResultImageSizeX(width)
                                setMaxResultImageSizeY(height)
                                setAspectRatio(
                                    width.toFloat() / height.toFloat(),
                                    OverlayView.FREESTYLE_CROP_MODE_DISABLE
                                )
                                aspectRatioAdapter?.updateSelection(
                                    -1,
                                    this@EditCropActivity.findViewById<RecyclerView>(R.id.rv_AspectRatio)
                                )
                            }
                        }
                    }.show(supportFragmentManager, "squareSizeDialog")
                }
            }
            R.id.iv_angle -> {
                if (controlsLocked) return
                // Rotates by a quarter turn, then re-fits the image to the frame.
                cropImageView?.postRotate(90F)
                cropImageView?.setImageToWrapCropBounds()
            }
            R.id.iv_angle_reset -> {
                if (controlsLocked) return
                cropImageView?.let {
                    // Rotating by the negated angle undoes the free rotation; for example, 37.5°
                    // gets postRotate(-37.5). reset() then restores the view, and the angle label
                    // is hidden.
                    it.postRotate(it.getCurrentAngle() * -1)
                    it.setImageToWrapCropBounds()
                }
                cropImageView?.reset()
                findViewById<LinearLayout>(R.id.ll_angle).visibility = View.GONE
            }
            R.id.iv_mirror -> {
                // Toggles the state, flips the displayed bitmap at once for feedback, and then
                // points the view's input at a file that matches the new state.
                mirrored = !mirrored
                var bitmap = BitmapUtil.flipBitmap(cropImageView?.getViewBitmap(), 0)
                cropImageView?.setImageBitmap(bitmap)

                if (mirrored) {
                    // A flipped file from an earlier tap is reused, so the image is encoded only
                    // on the first mirror.
                    if (FileUtil.isFileExist(flippedInputPath)) {
                        //直接是镜像后的
                        cropImageView?.setmImageInputPath(flippedInputPath)
                        cropImageView?.setImageUri2(UriUtil.fromPath(flippedInputPath), UriUtil.fromPath(outputPath))
                    } else {
                        launch {
                            Timber.tag(logTag).d("开始镜像翻转")
                            processing = true
                            bitmap = BitmapUtil.flipBitmap(
                                CropIntent.inputBitmap
                                    ?: withContext(Dispatchers.IO) { BitmapFactory.decodeFile(inputPath) },
                                0
                            )

                            val tempInputPath =
                                getTempDir().absolutePath + File.separator + "crop_" + System.currentTimeMillis() + ".png"
                            val flipTempInputPath =
                                getTempDir().absolutePath + File.separator + "crop2_" + System.currentTimeMillis() + ".png"
                            cropViewModel?.saveBitmap(bitmap, tempInputPath)
                            // Cached so that later mirror toggles take the reuse branch.
                            flippedInputPath = tempInputPath

                            Timber.tag(logTag).d("镜像翻转第一张完成")
                            cropImageView?.setmImageInputPath(flippedInputPath)
                            cropImageView?.setImageUri2(UriUtil.fromPath(flippedInputPath), UriUtil.fromPath(outputPath))
                            if (BitmapUtil.isUseful(null)) {
                                Timber.tag(logTag).d("开始镜像翻转第二张图片")
                                bitmap = BitmapUtil.flipBitmap(null, 0)
                                cropViewModel?.saveBitmap(bitmap, flipTempInputPath)
                                flippedOutputPath = flipTempInputPath
                                Timber.tag(logTag).d("镜像翻转第二张图片完成")
                            }
                            processing = false
                            // Same deferred-save handoff as in init.
                            if (saveRequested) {
                                Timber.tag("Crop").d("保存过程中直接点了导出， 直接进行保存")
                                saveCrop()
                            }
                        }
                    }
                } else {
                    // Un-mirroring points the view back at the original input file.
                    cropImageView?.setmImageInputPath(inputPath)
                    cropImageView?.setImageUri2(UriUtil.fromPath(inputPath), UriUtil.fromPath(outputPath))
                }

            }
        }
    }

    /**
     * Flipped copy of the second input; saveCrop uses it as cropInputPath while mirrored.
     */
    private var flippedOutputPath: String? = null

    private var flippedInputPath: String? = null

    /**
     * Current mirror state, flipped on each tap of the mirror button.
     */
    private var mirrored = false


    /**
     * Writes "width*height" into the title. While processing, it scales by the ratios; for
     * example, 640*320 with ratios of 3.125 shows 2000*1000.
     */
    private fun updateTitleSize(
        width: Int?,
        height: Int?
    ) {
        if (processing) {
            findViewById<AppCompatTextView>(R.id.tv_title).text =
                "${width?.times(widthRatio!!)?.toInt()}*${height?.times(heightRatio!!)?.toInt()}"
        } else {
            findViewById<AppCompatTextView>(R.id.tv_title).text = "$width*$height"
        }
    }

    @OptIn(ExperimentalStdlibApi::class)
    private fun saveCrop() {
        // Locks controls before the processing check, so a deferred save keeps the screen locked
        // until the coroutine calls saveCrop again.
        disableControls()
        Timber.tag(logTag).d("outputPath1:${cropImageView?.getImageOutputPath()}")
        Timber.tag(logTag).d("outputPath2:${outputPath2}")
        if (mirrored) {
            // While mirrored, the second crop reads the flipped second input.
            cropInputPath = flippedOutputPath
        }
        if (processing) {
            // Only records the request; the coroutine that clears processing calls saveCrop once
            // more.
            saveRequested = true
            ToastUtil.longCenter(R.string.image_saving)
            return
        }
        saveRequested = false
        var fileName = ""
        aspectRatioAdapter?.data?.let { list ->
            for (item in list) {
                if (item.isSelect) {
                    fileName = item.aspectRatioTitle.toString()
                }
            }
        }
        // Matches the output format to the input file type. "jpeg" upper-cases to JPEG, and an
        // unknown type stays PNG. Quality is fixed at 100.
        var compressFormat = Bitmap.CompressFormat.PNG
        when (BitmapUtil.getPictureType(inputPath)?.uppercase(Locale.getDefault())) {
            "PNG" -> compressFormat = Bitmap.CompressFormat.PNG
            "JPEG" -> compressFormat = Bitmap.CompressFormat.JPEG
            "WEBP" -> compressFormat = Bitmap.CompressFormat.WEBP
        }
        // The first crop writes to the output path the view was given in setImageUri.
        findViewById<UCropView>(R.id.ucrop).getCropImageView().cropAndSaveImage(compressFormat, 100,
            object : BitmapCropCallback {
                override fun onBitmapCropped(
                    resultUri: Uri,
                    offsetX: Int,
                    offsetY: Int,
                    imageWidth: Int,
                    imageHeight: Int
                ) {
                    Timber.tag("Crop").d("第一张裁剪图片裁剪完成：inputPath:${resultUri.getPath()}")
                    Timber.tag("Crop").d("第一张裁剪图片寬：$imageWidth 高：$imageHeight")
                    //第一份裁剪完毕
                    this@EditCropActivity.resultUri = resultUri.toString()
                    // The second crop reuses the same view with its crop frame and transform
                    // unchanged, swapping only the input and output paths.
                    if (FileUtil.isFileExist(cropInputPath) && !TextUtils.isEmpty(outputPath2)) {
                        Timber.tag("Crop").d("第二张裁剪图片存在开始保存")
                        cropImageView?.setmImageInputPath(cropInputPath)
                        cropImageView?.setmImageOutputPath(outputPath2)
                        findViewById<UCropView>(R.id.ucrop).getCropImageView()
                            .cropAndSaveImage(
                                compressFormat,
                                100,
                                object : BitmapCropCallback {
                                    override fun onBitmapCropped(
                                        resultUri2: Uri,
                                        offsetX: Int,
                                        offsetY: Int,
                                        imageWidth: Int,
                                        imageHeight: Int
                                    ) {
                                        // Both URIs go back to the caller, then the screen closes.
                                        setResult(
                                            Activity.RESULT_OK,
                                            createResultIntent(
                                                this@EditCropActivity.resultUri ?: "",
                                                resultUri2.toString()
                                            )
                                        )
                                        enableControls()
                                        finish()
                                    }

                                    // On failure, controls unlock and the screen stays open, with
                                    // no result set.
                                    override fun onCropFailure(t: Throwable) {
                                        Timber.tag("Crop").d(t.message)
                                        enableControls()
                                    }
                                }
                            )
                    } else {
                        Timber.tag("Crop").d("第二张裁剪图片不存在直接退出")
                        // Only the first URI is returned; the second extra is an empty string.
                        setResult(Activity.RESULT_OK, createResultIntent("$resultUri", ""))
                        enableControls()
                        finish()
                    }
                }

                override fun onCropFailure(
                    t: Throwable
                ) {
                    Timber.tag("Crop").d(t.message)
                    enableControls()
                }
            })
    }


    /**
     * The second extra is added only when the first URI is non-empty.
     */
    private fun createResultIntent(resultUri: String, resultUri2: String): Intent {
        val intent = Intent()
        intent.putExtra("crop_extra_output_path", resultUri)
        if (resultUri.isNotEmpty()) {
            intent.putExtra("crop_extra_output_path_2", resultUri2)
        }
        return intent
    }

    /**
     * Undoes disableControls and also re-enables the crop view; called after load and after a
     * finished or failed crop.
     */
    private fun enableControls() {
        findViewById<UCropView>(R.id.ucrop).isEnabled = true
        findViewById<View>(R.id.blockView).isClickable = false
        findViewById<HorizontalProgressWheelView>(R.id.rotate_wheel_view).setEnabled(true)
        findViewById<AppCompatImageView>(R.id.iv_angle).setEnabled(true)
        findViewById<AppCompatImageView>(R.id.iv_angle_reset).setEnabled(true)
        findViewById<AppCompatImageView>(R.id.iv_ok_edit).setEnabled(true)
        findViewById<AppCompatImageView>(R.id.iv_ok_edit).visibility = View.VISIBLE
        findViewById<View>(R.id.progress_bar).visibility = View.GONE
        controlsLocked = false
    }


    /**
     * Makes blockView clickable, disables the rotation and confirm controls, and replaces the
     * confirm button with the progress bar.
     */
    private fun disableControls() {
        controlsLocked = true
        findViewById<View>(R.id.blockView).isClickable = true
        findViewById<HorizontalProgressWheelView>(R.id.rotate_wheel_view).setEnabled(false)
        findViewById<AppCompatImageView>(R.id.iv_angle).setEnabled(false)
        findViewById<AppCompatImageView>(R.id.iv_angle_reset).setEnabled(false)
        findViewById<AppCompatImageView>(R.id.iv_ok_edit).setEnabled(false)
        findViewById<AppCompatImageView>(R.id.iv_ok_edit).visibility = View.GONE
        findViewById<View>(R.id.progress_bar).visibility = View.VISIBLE
    }

    /**
     * Load completion fades the crop view to full alpha over 300 ms; completion and failure both
     * unlock controls. Rotate and scale refresh the title from the current crop size.
     */
    private val transformListener = object : TransformImageView.TransformImageListener {
        override fun onLoadComplete() {
            findViewById<UCropView>(R.id.ucrop).animate().alpha(1F).setDuration(300)
                .interpolator = AccelerateInterpolator()
            Timber.tag("Crop").d("加载完成")
            enableControls()

        }

        override fun onLoadFailure(e: Exception) {
            enableControls()
        }

        override fun onRotate(currentAngle: Float) {
            showRotateAngle(currentAngle)
            val wh = cropImageView?.cropedSize
            updateTitleSize(wh?.get(0), wh?.get(1))
        }

        override fun onScale(currentScale: Float) {
            val wh = cropImageView?.cropedSize
            updateTitleSize(wh?.get(0), wh?.get(1))
        }
    }

    /**
     * Shows the angle with one decimal, so 12.345 becomes 12.3°; it does nothing when the layout
     * has no tv_rotate_angle.
     */
    private fun showRotateAngle(currentAngle: Float) {
        if (findViewById<AppCompatTextView>(R.id.tv_rotate_angle) != null) {
            findViewById<LinearLayout>(R.id.ll_angle).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tv_rotate_angle).text =
                String.format(Locale.getDefault(), "%.1f°", currentAngle)
        }
    }
}
