/*
 * Cuts the foreground out of a bitmap, through one process-wide instance that wraps the work in an
 * RxJava Observable. cutOutBitmap caps the longer side at 2048 and pads both sides to multiples of
 * 8. It then shrinks the image to the model's inputSize, segments it, and crops and scales the
 * mask back up. Finally it passes the mask with fresh copies of the original through
 * CGEFaceTracker.autoMatting and getForeground. Intermediate bitmaps are recycled as soon as they
 * are used, and null comes back when segmentation or the final bitmap is unusable.
 */
package com.sysalor.quickart.repositorys

import android.graphics.Bitmap
import com.sysalor.common.util.BitmapUtil
import com.sysalor.quickart.App
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import org.wysaid.myUtils.CutOutModel
import org.wysaid.nativePort.CGEFaceTracker
import timber.log.Timber

class CutoutImageRepository {

    companion object {
        private val lazyInstance by lazy {
            CutoutImageRepository()
        }

        @JvmStatic
        fun getInstance() = lazyInstance
    }

    /**
     * 一键抠图
     *
     * @param selectedBitmap Bitmap
     */
    fun cutOutObservable(selectedBitmap: Bitmap): Observable<Bitmap> {
        // Unusable input yields Observable.empty(), so the subscriber completes with no value and
        // no error.
        if (BitmapUtil.isUseful(selectedBitmap)) {
            Timber.d("使用本地抠图")
            // The cutout runs inside subscribe, on whatever thread the caller subscribes on, and
            // emits at most one bitmap.
            return Observable.create(ObservableOnSubscribe<Bitmap> { emitter: ObservableEmitter<Bitmap> ->
                try {
                    val bitmap = cutOutBitmap(selectedBitmap)

                    // If the subscriber disposed while the cutout was running, the result is
                    // dropped without emitting.
                    if (emitter.isDisposed) {
                        return@ObservableOnSubscribe
                    }

                    if (BitmapUtil.isUseful(bitmap)) {
                        emitter.onNext(bitmap!!)
                    } else {
                        emitter.onError(Throwable("bitmap is null !!"))
                    }
                } catch (e: Exception) {
                    // Every exception is reported with the same message as an unusable result.
                    if (emitter.isDisposed) {
                        return@ObservableOnSubscribe
                    }
                    emitter.onError(Throwable("bitmap is null !!"))
                }
            })
        }
        return Observable.empty()
    }

    fun cutOutBitmap(selectedBitmap: Bitmap): Bitmap? {
        var matting: Bitmap?
        val selectedBitmapCopy = selectedBitmap.copy(Bitmap.Config.ARGB_8888, true)

        var newWidth: Int
        var newHeight: Int

        val width = selectedBitmapCopy.width
        val height = selectedBitmapCopy.height
        val max = if (width < height) height else width
        val maxSize = 2048
        // Example: 4000x3000 gives ratio 2048/4000 = 0.512 and becomes 2048x1536; images within
        // 2048 keep their size.
        if (width > maxSize || height > maxSize) {
            val ratio = maxSize.toDouble() / max
            newWidth = (width * ratio).toInt()
            newHeight = (height * ratio).toInt()
        } else {
            newWidth = width
            newHeight = height
        }

        // Round both sides up to a multiple of 8
        newWidth = (newWidth / 8 + if (newWidth % 8 == 0) 0 else 1) * 8
        // Example: 1537 gives 1537/8 = 192 with remainder 1, so (192+1)*8 = 1544; 1536 stays 1536.
        newHeight = (newHeight / 8 + if (newHeight % 8 == 0) 0 else 1) * 8
        val scaledBitmap = Bitmap.createScaledBitmap(selectedBitmapCopy, newWidth, newHeight, false)

        val aiCutoutApi = CutOutModel.getInstance(0)
        val cutOutViewSize = aiCutoutApi.inputSize

        val maxWh = if (newWidth < newHeight) newHeight else newWidth
        // The longer padded side maps to exactly inputSize and the shorter side shrinks by the
        // same factor, truncated toward zero.
        val scale = cutOutViewSize / maxWh.toDouble()
        val w = (newWidth * scale).toInt()
        val h = (newHeight * scale).toInt()
        val inputBitmap = Bitmap.createScaledBitmap(scaledBitmap, w, h, false)

        val cutoutBitmap = aiCutoutApi.segment(inputBitmap)
        BitmapUtil.recycle(inputBitmap)

        if (BitmapUtil.isUseful(cutoutBitmap)) {
            // Takes the centred w x h region of the segmentation output, which may be larger than
            // the input it was given.
            val croppedCutoutBitmap = Bitmap.createBitmap(cutoutBitmap, (cutoutBitmap.width - w) / 2, (cutoutBitmap.height - h) / 2, w, h)
            // Brings the mask back to the padded size before matting.
            val resultBitmap = Bitmap.createScaledBitmap(croppedCutoutBitmap, newWidth, newHeight, false)

            // Each face tracker call gets its own mutable ARGB_8888 copy of the original.
            val sourceBitmap = selectedBitmap.copy(Bitmap.Config.ARGB_8888, true)
            val faceTracker = CGEFaceTracker.createFaceTracker()
            val retCutoutBitmap = faceTracker.autoMatting(App.getApp(), sourceBitmap, resultBitmap)
            BitmapUtil.recycle(resultBitmap)

            val cutoutNoBgBitmap = selectedBitmap.copy(Bitmap.Config.ARGB_8888, true)
            val retBitmap = faceTracker.getForeground(cutoutNoBgBitmap, retCutoutBitmap)
            BitmapUtil.recycle(retCutoutBitmap)

            matting = BitmapUtil.createdBitmap(retBitmap)

            BitmapUtil.recycle(sourceBitmap)
            BitmapUtil.recycle(cutoutNoBgBitmap)
            // The tracker is created and released once per call.
            faceTracker.release()

            if (BitmapUtil.isUseful(matting)) {
                return matting
            }
        }
        return null
    }

}
