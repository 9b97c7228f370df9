/*
 * Wraps a uCrop UCropView so callers set crop frame, aspect ratio, output size limits and saving
 * through one object. The overlay and the image view are captured once at construction. Each call
 * reaches them through null-safe calls, so a missing child turns it into a no-op or a fallback
 * value. Construction turns off rotation gestures and forwards every crop rectangle change to
 * sizeChangeListener. Saving reports back through the two lambdas passed to saveImage.
 */
package com.sysalor.editor.view.crop

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri

import androidx.annotation.ColorInt

import com.yalantis.ucrop.callback.BitmapCropCallback
import com.yalantis.ucrop.view.GestureCropImageView
import com.yalantis.ucrop.view.OverlayView
import com.yalantis.ucrop.view.TransformImageView
import com.yalantis.ucrop.view.UCropView

class EditorCrop(uCropView: UCropView) {
    /**
     * Set after construction; it receives the crop rectangle's width and height truncated to whole
     * numbers, so 120.9 by 80.2 arrives as 120 and 80.
     */
    var sizeChangeListener: ((width: Int, height: Int) -> Unit)? = null

    var uCropView = uCropView
    var overlayView: OverlayView? = uCropView.overlayView
    var gestureCropImageView: GestureCropImageView? = uCropView.cropImageView

    init {
        gestureCropImageView?.isRotateEnabled = false

        uCropView.setCropRectChangeListener(object : UCropView.OnCropRectChangeListener {
            override fun rect(rectF: RectF) {
                sizeChangeListener?.invoke(
                    rectF.width().toInt(),
                    rectF.height().toInt()
                )
            }
        })

        uCropView.setRectChangeListener(object : UCropView.OnRectChangeListener {
            override fun size() {
            }
        })
    }

    fun setTransformImageListener(transformImageListener: TransformImageView.TransformImageListener) {
        gestureCropImageView?.setTransformImageListener(transformImageListener)
    }

    fun setDimmedColor(@ColorInt color: Int) {
        overlayView?.setDimmedColor(color)
    }

    fun setShowCropFrame(show: Boolean) {
        overlayView?.setShowCropFrame(show)
    }

    fun setShowCropGrid(show: Boolean) {
        overlayView?.setShowCropGrid(show)
    }

    fun setImageUri(inputImageUri: Uri, outPutImageUri: Uri) {
        gestureCropImageView?.setImageUri(inputImageUri, outPutImageUri)
    }

    fun setNewSize(width: Int, height: Int) {
    }

    fun getSize(): IntArray? = gestureCropImageView?.getCropedSize()

    fun setTargetAspectRatio(aspectRatio: Float) {
        gestureCropImageView?.targetAspectRatio = aspectRatio
        gestureCropImageView?.setImageToWrapCropBounds()
    }

    /**
     * Sets both the ratio and the overlay's freestyle crop mode, then re-fits the image to the
     * crop bounds so the new ratio applies at once.
     */
    fun setCropAspectRatio(aspectRatio: Float, cropMode: Int) {
        gestureCropImageView?.targetAspectRatio = aspectRatio
        overlayView?.freestyleCropMode = cropMode
        gestureCropImageView?.setImageToWrapCropBounds()
    }

    /**
     * True only when the mode is exactly 4; with no overlay, null is compared with 4 and the
     * result is false.
     */
    fun isFixedCropMode(): Boolean = overlayView?.freestyleCropMode == 4

    fun reset() {
        gestureCropImageView?.reset()
    }

    fun resetAspectRatio() {
        setCropAspectRatio(0f, 2)
        gestureCropImageView?.reset()
    }

    fun saveImage(
        compressFormat: Bitmap.CompressFormat,
        save: (resultUri: Uri) -> Unit,
        error: (t: Throwable) -> Unit
    ) {
        // Saves at quality 100 and passes only the result Uri to save, dropping the offsets and
        // image size. If the image view is absent, neither callback runs.
        gestureCropImageView?.cropAndSaveImage(compressFormat, 100, object : BitmapCropCallback {
            override fun onBitmapCropped(
                resultUri: Uri,
                offsetX: Int,
                offsetY: Int,
                imageWidth: Int,
                imageHeight: Int
            ) {
                save.invoke(resultUri)
            }

            override fun onCropFailure(t: Throwable) {
                error.invoke(t)
            }
        })
    }

    fun resetSizeChange() {
        gestureCropImageView?.run {
            // Assigning each current value back to itself sends it through its setter again before
            // the image is re-fit and reset.
            targetAspectRatio = targetAspectRatio
            overlayView?.freestyleCropMode = overlayView!!.freestyleCropMode
            setImageToWrapCropBounds()
            reset()
        }
    }

    @SuppressLint("Range")
    fun clearMaxSize() {
        // Writes 0 to both limits; the Range lint check on these arguments is suppressed above.
        gestureCropImageView?.setMaxResultImageSizeX(0)
        gestureCropImageView?.setMaxResultImageSizeY(0)
    }

    fun setMaxSize(maxWidth: Int, maxHeight: Int) {
        gestureCropImageView?.setMaxResultImageSizeX(maxWidth)
        gestureCropImageView?.setMaxResultImageSizeY(maxHeight)
    }

    /**
     * Falls back to 1 when the image view is absent.
     */
    fun targetAspectRatio(): Float = gestureCropImageView?.targetAspectRatio ?: 1f

    fun updateSize() {

    }
}
