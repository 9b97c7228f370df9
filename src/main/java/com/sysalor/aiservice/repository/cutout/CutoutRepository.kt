/*
 * Wraps native image routines for cutout editing behind one lazily created shared instance. Edge
 * blurring and smart erasing change the passed bitmap in place through IphotoManager. Manual
 * cutout makes mutable ARGB_8888 copies of the inputs. It computes a mask from the image and
 * trimap with a short-lived CGEFaceTracker, then extracts the foreground and frees the
 * intermediate bitmaps. The refine and observable variants defer their work to emitter classes,
 * which run only on subscription.
 */
package com.sysalor.aiservice.repository.cutout

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Path
import android.graphics.Rect
import com.sysalor.aiservice.util.CutoutBitmapUtil
import com.hilyfux.iphoto.IphotoManager
import io.reactivex.Observable
import io.reactivex.Single
import org.wysaid.nativePort.CGEFaceTracker

class CutoutRepository {
    companion object {

        @JvmStatic
        val INSTANCE by lazy {
            CutoutRepository()
        }

        const val TAG = "抠图"
    }

    fun edgeSmooth(bitmap: Bitmap, radius: Int = 9)
    {
        // The second native argument is always 15; only the final radius argument varies,
        // defaulting to 9.
        IphotoManager.nativeEdgeBlur(bitmap, 15, radius)
    }

    fun smartErase(
        bitmap: Bitmap,
        color: Int,
        x: Float,
        y: Float,
        radius: Int,
        innerRadius: Int,
        diff: Int
    ) {
        // The native argument order differs from this method's parameters: radius comes before the
        // touch point, and innerRadius is passed last. Coordinates are truncated toward zero.
        IphotoManager.nativeSmartEreasr(
            bitmap        /*输出bitmap*/,
            color           /* 填充颜色 */,
            radius   /* 判定半径 */,
            x.toInt() /* 触摸位置x  */,
            y.toInt() /* 触摸位置y  */,
            diff          /* 淡入淡出   */,
            innerRadius /* 笔刷size */
        )
    }

    /**
     * 获取抠图的矩形范围
     */
    fun getROI(context: Context, bitmap: Bitmap): Rect {
        return IphotoManager.getUsefulRect(bitmap)
    }

    /**
     * 手动扣图(根据trimap)
     */
    fun manualCutout(
        context: Context,
        selectedBitmap: Bitmap,
        trimap: Bitmap
    ): Bitmap? {
        // Declared outside the try so the finally block can release the tracker even if matting or
        // extraction throws.
        var tracker: CGEFaceTracker? = null
        try {
            val faceTracker = CGEFaceTracker.createFaceTracker()
            tracker = faceTracker

            // Mutable ARGB_8888 copies keep the native matting from working on the caller's
            // bitmaps or their original pixel format.
            var sourceBitmap = selectedBitmap.copy(Bitmap.Config.ARGB_8888, true)

            var trimapBitmap = trimap.copy(Bitmap.Config.ARGB_8888, true)
            val maskBitmap =
                faceTracker.manualMatting(
                    context,
                    sourceBitmap,
                    trimapBitmap
                )
            // The trimap copy is no longer needed once the mask exists, so it is freed before
            // foreground extraction.
            CutoutBitmapUtil.recycle(trimapBitmap)

            // A fresh copy of the selected image is the target for foreground extraction, separate
            // from the copy used for matting.
            val targetBmp =
                selectedBitmap.copy(Bitmap.Config.ARGB_8888, true)
            val result =
                faceTracker.getForeground(targetBmp, maskBitmap)
            val foreground =
                CutoutBitmapUtil.createBitmap(result)

            CutoutBitmapUtil.recycle(targetBmp)

            CutoutBitmapUtil.recycle(maskBitmap)

            return foreground
        } catch (e: Throwable) {
        } finally {
            tracker?.release()
        }
        return null
    }

    /**
     * 手动扣图(精修)
     */
    fun manualRefine(
        context: Context,
        diameter: Float,
        selectedBitmap: Bitmap,
        trimap: Bitmap,
        path: Path,
        currentBitmap: Bitmap
    ): Single<Bitmap> {
        // Nothing runs until the Single is subscribed, and each subscription runs
        // ManualRefineEmitter with these arguments.
        return Single.create(
            ManualRefineEmitter(
                selectedBitmap,
                context,
                trimap,
                currentBitmap,
                diameter,
                path
            )
        )
    }

    fun manualCutObservable(context: Context, selectedBitmap: Bitmap, trimap: Bitmap): Observable<Bitmap> {
        // Passes this repository to the emitter, and the cutout runs only when the Observable is
        // subscribed.
        return Observable.create(ManualCutoutEmitter(this, context, selectedBitmap, trimap))
    }
}
