/*
 * Runs cutouts on the device. A segmentation model builds a coarse mask at its own input size. The
 * face tracker then combines that mask with a full-resolution copy of the bitmap to make a matte,
 * and the foreground is extracted through that matte. segmentPerson uses model 0; segmentRefined
 * uses model 1 and adds a native refinement pass and edge smoothing. Both methods block. localCut
 * and cutoutSky pass this repository and the bitmap to OnSubscribe classes, localCutout and
 * localCutoutSky run the blocking methods on the IO dispatcher under a timeout, and INSTANCE
 * creates one shared repository lazily.
 */
package com.sysalor.aiservice.repository.cutout

import android.graphics.Bitmap
import com.sysalor.aiservice.AIServiceLib
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.util.CutoutBitmapUtil
import io.reactivex.Observable
import com.sysalor.aiservice.repository.cutout.reactive.LocalCutOnSubscribe
import com.sysalor.aiservice.repository.cutout.reactive.SkyCutoutOnSubscribe
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.wysaid.myUtils.CutOutModel
import org.wysaid.myUtils.ImageUtil
import org.wysaid.nativePort.CGEFaceTracker
import org.wysaid.nativePort.CGENativeLibrary
import kotlin.math.max

class LocalCutoutRepository {
    companion object {
        private val lazyInstance = lazy { LocalCutoutRepository() }

        val INSTANCE: LocalCutoutRepository by lazyInstance
    }

    /**
     * Returns the extracted foreground, or the original bitmap when the foreground fails
     * CutoutBitmapUtil.isUseful. It returns null when the input is already recycled or when any
     * Throwable is thrown.
     */
    fun segmentPerson(bitmap: Bitmap): Bitmap? {
        var segment: Bitmap?
        try {
            val inputCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            var newWidth = inputCopy.width
            var newHeight = inputCopy.height
            // Caps the longer side at 2048 while keeping the aspect ratio, then rounds each side
            // up to a multiple of 8. For example, 3000×2000 scales to 2048×1365 and then becomes
            // 2048×1368.
            val maxSize = 2048
            if (newWidth > maxSize || newHeight > maxSize) {
                val scale =
                    1.0 * maxSize / (if (newWidth > newHeight) newWidth else newHeight)
                newWidth = (newWidth * scale).toInt()
                newHeight = (newHeight * scale).toInt()
            }
            newWidth =
                ((newWidth / 8) + (if (newWidth % 8 == 0) 0 else 1)) * 8
            newHeight =
                ((newHeight / 8) + (if (newHeight % 8 == 0) 0 else 1)) * 8
            val input = Bitmap.createScaledBitmap(inputCopy, newWidth, newHeight, false)
            val model = CutOutModel.getInstance(0)
            // Fits the longer side to the model's inputSize. With an inputSize of 512 and a
            // 2048×1368 working size, the scale is 0.25, which gives a 512×342 model input.
            val scale =
                (1f * model.inputSize).toDouble() / if (newWidth > newHeight) newWidth else newHeight
            val segWidth = (newWidth * scale).toInt()
            val segHeight = (newHeight * scale).toInt()
            var cutoutBitmap: Bitmap? = model.segment(
                Bitmap.createScaledBitmap(
                    input,
                    segWidth,
                    segHeight,
                    false
                )
            )
            // Crops the centred segWidth×segHeight region out of the model output and stretches it
            // back to the rounded working size.
            if (cutoutBitmap != null) {
                cutoutBitmap = Bitmap.createScaledBitmap(
                        ImageUtil.createClippedBitmap(
                            cutoutBitmap,
                            (cutoutBitmap.width - segWidth) / 2,
                            (cutoutBitmap.height - segHeight) / 2,
                            segWidth,
                            segHeight
                        ),
                        newWidth,
                        newHeight,
                        false
                    )
            }
            // The matte is built from fresh copies of the caller's bitmap at its original size,
            // not the rounded working size.
            if (!bitmap.isRecycled) {
                val copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                val context = AIServiceLib.context
                val tracker = CGEFaceTracker.createFaceTracker()
                // cutoutBitmap is passed to autoMatting unchanged, even when the model returned
                // null.
                val matting = tracker.autoMatting(context, copyBitmap, cutoutBitmap)

                val foregroundSourceCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true)
                // Intermediates are recycled only after the foreground has been created from them,
                // and the tracker is released last.
                segment = CutoutBitmapUtil.createBitmap(tracker.getForeground(foregroundSourceCopy, matting))
                CutoutBitmapUtil.recycle(foregroundSourceCopy)
                CutoutBitmapUtil.recycle(cutoutBitmap)
                CutoutBitmapUtil.recycle(input)
                CutoutBitmapUtil.recycle(copyBitmap)
                CutoutBitmapUtil.recycle(matting)
                tracker.release()
                if (CutoutBitmapUtil.isUseful(segment)) {
                    return segment
                }
                return bitmap
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Follows the same pipeline as segmentPerson but uses model 1 and has no recycled-input check.
     * It returns null when matting yields null or an Exception is thrown; otherwise it returns the
     * foreground, which may itself be null.
     */
    fun segmentRefined(bitmap: Bitmap): Bitmap? {
        var segment: Bitmap?
        try {
            val bitmapCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            var newWidth = bitmapCopy.width
            var newHeight = bitmapCopy.height
            val maxSize = 2048
            if (newWidth > maxSize || newHeight > maxSize) {
                val scale = maxSize * 1.0f / max(newWidth, newHeight)
                newWidth = (newWidth * scale).toInt()
                newHeight = (newHeight * scale).toInt()
            }
            newWidth =
                ((newWidth / 8) + (if (newWidth % 8 == 0) 0 else 1)) * 8
            newHeight =
                ((newHeight / 8) + (if (newHeight % 8 == 0) 0 else 1)) * 8
            val input = Bitmap.createScaledBitmap(bitmapCopy, newWidth, newHeight, false)
            val model = CutOutModel.getInstance(1)
            val scale = model.inputSize * 1.0f / max(newWidth, newHeight)
            val segWidth = (newWidth * scale).toInt()
            val segHeight = (newHeight * scale).toInt()
            var cutoutBitmap: Bitmap? = model.segment(
                Bitmap.createScaledBitmap(
                    input,
                    segWidth,
                    segHeight,
                    false
                )
            )
            if (cutoutBitmap != null) {
                cutoutBitmap = Bitmap.createScaledBitmap(
                    ImageUtil.createClippedBitmap(
                        cutoutBitmap,
                        (cutoutBitmap.width - segWidth) / 2,
                        (cutoutBitmap.height - segHeight) / 2,
                        segWidth,
                        segHeight
                    ),
                    newWidth,
                    newHeight,
                    false
                )
            }
            val copyBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            val tracker = CGEFaceTracker.createFaceTracker()
            val matting = tracker.autoMatting(AIServiceLib.context, copyBitmap, cutoutBitmap)
            if (matting == null) {
                CutoutBitmapUtil.recycle(cutoutBitmap)
                CutoutBitmapUtil.recycle(input)
                CutoutBitmapUtil.recycle(copyBitmap)
                tracker.release()
                return null
            }

            // The refinement call receives the caller's bitmap itself, and bitmap2 is copied only
            // afterwards, so the foreground source reflects whatever that call leaves in bitmap.
            CGENativeLibrary.nativeRefinement(bitmap, matting)
            val bitmap2 = bitmap.copy(Bitmap.Config.ARGB_8888, true)
            segment = CutoutBitmapUtil.createBitmap(tracker.getForeground(bitmap2, matting))
            CutoutBitmapUtil.recycle(bitmap2)
            CutoutBitmapUtil.recycle(cutoutBitmap)
            CutoutBitmapUtil.recycle(input)
            CutoutBitmapUtil.recycle(copyBitmap)
            CutoutBitmapUtil.recycle(matting)
            tracker.release()
            // The return value of edgeSmooth is not used, so the method returns the segment
            // reference itself.
            if (segment != null) {
                CutoutRepository.INSTANCE.edgeSmooth(segment, 11) // 边缘平滑处理
            }
        } catch (e: Exception) {
            segment = null
        }
        return segment
    }

    /**
     * AI抠天空本地实现
     */
    fun cutoutSky(selectedBitmap: Bitmap): Observable<Bitmap> {
        // Observable.create is cold: nothing runs until something subscribes, and each subscriber
        // triggers SkyCutoutOnSubscribe again.
        return Observable.create(SkyCutoutOnSubscribe(this, selectedBitmap))
    }

    /**
     * Ai抠图本地
     */
    fun localCut(selectedBitmap: Bitmap): Observable<Bitmap> {
        // Like cutoutSky, this is cold and runs LocalCutOnSubscribe once per subscriber.
        return Observable.create(LocalCutOnSubscribe(this, selectedBitmap))
    }

    /**
     * 本地抠图
     */
    suspend fun localCutout(bitmap: Bitmap, aiServiceOptions: AiServiceOptions): Bitmap? {
        // Moves to the IO dispatcher and limits the wait to aiServiceOptions.timeout. When the
        // time runs out, withTimeout throws TimeoutCancellationException to the caller rather than
        // returning null.
        return withContext(Dispatchers.IO) {
            withTimeout(aiServiceOptions.timeout) {
                CoroutineScope(Dispatchers.IO).async { segmentPerson(bitmap) }.await()
            }
        }
    }

    /**
     * 本地天空抠图
     */
    suspend fun localCutoutSky(bitmap: Bitmap, aiServiceOptions: AiServiceOptions): Bitmap? {
        // Applies the same dispatcher and timeout rule as localCutout, but to segmentRefined.
        return withContext(Dispatchers.IO) {
            withTimeout(aiServiceOptions.timeout) {
                CoroutineScope(Dispatchers.IO).async { segmentRefined(bitmap) }.await()
            }
        }
    }
}
