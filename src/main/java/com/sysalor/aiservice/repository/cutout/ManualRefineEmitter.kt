/*
 * Blends a fresh trimap cutout into the current result only under the brushed path. It works on a
 * copy, so currentBitmap is left unchanged. The Single ends with onSuccess holding the copy, or
 * with onError when the cutout fails.
 */
package com.sysalor.aiservice.repository.cutout

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

/**
 * Refines the current cutout along the brushed path: the cutout of the trimap replaces the current
 * pixels under a stroke of the brush's diameter; elsewhere the current cutout stays.
 */
class ManualRefineEmitter(
    private val selectedBitmap: Bitmap,
    private val context: Context,
    private val trimap: Bitmap,
    private val currentBitmap: Bitmap,
    private val diameter: Float,
    private val path: Path,
) : SingleOnSubscribe<Bitmap> {
    override fun subscribe(emitter: SingleEmitter<Bitmap>) {
        // Uses the shared CutoutRepository.INSTANCE rather than an injected repository.
        val refined = CutoutRepository.INSTANCE.manualCutout(context, selectedBitmap, trimap)
        if (refined == null) {
            emitter.onError(IllegalStateException("manual refine failed"))
            return
        }
        // The copy is mutable ARGB_8888, so the Canvas can draw on it and alpha is kept.
        val result = currentBitmap.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = diameter
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            // The shader samples refined at the same pixel coordinates as the stroke. CLAMP
            // repeats edge pixels beyond its bounds.
            shader = BitmapShader(refined, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            // SRC replaces pixels, alpha included, instead of blending. Transparent refined pixels
            // therefore erase what the stroke covers.
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC)
        }
        // A round-capped stroke of width diameter covers a band of diameter/2 on each side of the
        // path. A diameter of 40 changes pixels up to 20 px away.
        Canvas(result).drawPath(path, paint)
        emitter.onSuccess(result)
    }
}
