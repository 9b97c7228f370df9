package com.sysalor.editor.crop

import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.OverlayView
import com.yalantis.ucrop.view.UCropView

/**
 * A crop view's controls as the cartoon screen uses them: whether the crop frame is on, its look,
 * the target ratio, and the crop written to the image view's output uri.
 */
class Cropper(private val cropView: UCropView) {

    val imageView: GestureCropImageView? get() = cropView.cropImageView

    val overlayView: OverlayView? get() = cropView.overlayView

    /** With cropping off the overlay (frame, grid and dimming) is hidden. */
    var isCropEnabled = true
        set(value) {
            field = value
            overlayView?.visibility = if (value) View.VISIBLE else View.INVISIBLE
        }

    var dimmedColor = 0
        set(value) {
            field = value
            overlayView?.setDimmedColor(value)
        }

    var isCropFrameVisible = true
        set(value) {
            field = value
            overlayView?.setShowCropFrame(value)
        }

    /** Fits the crop rectangle to the loaded picture again. */
    fun reload() {
        imageView?.setImageToWrapCropBounds()
    }

    fun setAspectRatio(aspectRatio: Float, cropMode: Int) {
        overlayView?.freestyleCropMode = cropMode
        imageView?.targetAspectRatio = aspectRatio
        imageView?.setImageToWrapCropBounds()
    }

    /** Crops at full quality into the output uri; [saveAction] gets that uri, [errorAction] a failure. */
    fun save(format: Bitmap.CompressFormat, saveAction: (Uri) -> Unit, errorAction: (Throwable) -> Unit) {
        val view = imageView ?: return errorAction(IllegalStateException("no crop view"))
        view.cropAndSaveImage(format, 100, object : BitmapCropCallback {
            override fun onBitmapCropped(resultUri: Uri, offsetX: Int, offsetY: Int, imageWidth: Int, imageHeight: Int) =
                saveAction(resultUri)

            override fun onCropFailure(t: Throwable) = errorAction(t)
        })
    }
}
