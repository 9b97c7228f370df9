/*
 * Provides the on-device AI calls. Cutouts go to the local and manual cutout repositories.
 * Inpainting, object removal and blemish removal all run inpaint, a fill that grows colours inward
 * from the mask's edge, wrapped for Rx, coroutine or direct callers.
 */
package com.sysalor.aiservice.service

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import com.sysalor.aiservice.bean.AiServiceOptions
import com.sysalor.aiservice.repository.cutout.CutoutRepository
import com.sysalor.aiservice.repository.cutout.LocalCutoutRepository
import io.reactivex.Observable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The on-device AI functions: cutouts through the local models, and removal of the masked part of
 * a picture, filled in from the pixels around it.
 */
class LocalAiService {

    suspend fun localCutout(bitmap: Bitmap, options: AiServiceOptions): Bitmap? =
        LocalCutoutRepository.INSTANCE.localCutout(bitmap, options)

    suspend fun localCutoutSky(bitmap: Bitmap, options: AiServiceOptions): Bitmap? =
        LocalCutoutRepository.INSTANCE.localCutoutSky(bitmap, options)

    fun manualCutoutObservable(context: Context, source: Bitmap, mask: Bitmap): Observable<Bitmap> =
        CutoutRepository.INSTANCE.manualCutObservable(context, source, mask)

    /**
     * Runs inpaint on the subscribing thread; an exception it throws becomes onError.
     */
    fun localInpaint(source: Bitmap, mask: Bitmap): Observable<Bitmap> =
        Observable.fromCallable { inpaint(source, mask) }

    suspend fun localRemoveObject(bitmap: Bitmap, mask: Bitmap): Bitmap? =
        withContext(Dispatchers.Default) { inpaint(bitmap, mask) }

    fun blemishRemoval(source: Bitmap, mask: Bitmap): Bitmap = inpaint(source, mask)

    /**
     * Fills each pixel that the mask covers (any opaque, non-black mask pixel) with the mean of its
     * already known neighbours, growing inwards from the mask's edge until all are filled.
     */
    fun inpaint(source: Bitmap, mask: Bitmap): Bitmap {
        val w = source.width
        val h = source.height
        // A mask of another size is scaled to the picture without filtering, which keeps its edges
        // hard.
        val scaledMask = if (mask.width == w && mask.height == h) mask else Bitmap.createScaledBitmap(mask, w, h, false)
        val pixels = IntArray(w * h).also { source.getPixels(it, 0, w, 0, 0, w, h) }
        val maskPixels = IntArray(w * h).also { scaledMask.getPixels(it, 0, w, 0, 0, w, h) }
        // A pixel is unknown when its mask pixel has some alpha and is not pure black; all other
        // pixels keep their source colour.
        val unknown = BooleanArray(w * h) { Color.alpha(maskPixels[it]) > 0 && (maskPixels[it] and 0xffffff) != 0 }
        var left = unknown.count { it }
        // With every pixel unknown there is nothing to copy, so the loop is skipped; otherwise
        // each pass fills at least one pixel that touches a known one.
        while (left > 0 && left < w * h) {
            val filled = mutableListOf<Pair<Int, Int>>()
            for (i in unknown.indices) {
                if (!unknown[i]) continue
                var r = 0; var g = 0; var b = 0; var n = 0
                val x = i % w
                val y = i / w
                for ((dx, dy) in NEIGHBOURS) {
                    val nx = x + dx
                    val ny = y + dy
                    if (nx < 0 || ny < 0 || nx >= w || ny >= h || unknown[ny * w + nx]) continue
                    val c = pixels[ny * w + nx]
                    r += Color.red(c); g += Color.green(c); b += Color.blue(c); n++
                }
                if (n > 0) filled.add(i to Color.rgb(r / n, g / n, b / n))
            }
            // Colours are written only after the scan, so a pass grows the fill by one ring and
            // reads only pixels known before it; e.g. known neighbours with red 200 and 101 give
            // (200 + 101) / 2 = 150.
            for ((i, c) in filled) {
                pixels[i] = c
                unknown[i] = false
            }
            left -= filled.size
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true)
    }

    private companion object {
        val NEIGHBOURS = listOf(-1 to 0, 1 to 0, 0 to -1, 0 to 1)
    }
}
