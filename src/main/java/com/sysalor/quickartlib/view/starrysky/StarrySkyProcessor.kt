package com.sysalor.quickartlib.view.starrysky

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.os.Handler
import android.os.Looper

/**
 * The starry-avatar effect: the cut-out person stands in the starry material, scaled to size
 * percent of the frame about its bottom centre, and the stars shine through the person (screen
 * blend inside the person's outline). The work runs on a worker thread; onProcessed gets the
 * picture on the main thread, or null while there is no material or no cut-out.
 */
class StarrySkyProcessor {
    var onProcessed: ((Bitmap?) -> Unit)? = null
    /** The material fitted to the frame. */
    var backgroundBitmap: Bitmap? = null
    var cutoutBitmap: Bitmap? = null
    var resultBitmap: Bitmap? = null
    private val mainHandler = Handler(Looper.getMainLooper())
    /** The last request; an older one that finishes later is dropped, not shown over it. */
    private var latestRequest = 0

    fun updateCutout(bitmap: Bitmap) {
        cutoutBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)
    }

    fun processBackground(material: Bitmap?, size: Int) {
        val cutout = cutoutBitmap
        val request = ++latestRequest
        Thread {
            val sky = if (material != null && cutout != null) fitMaterial(material, cutout.width, cutout.height) else null
            val result = if (sky != null && cutout != null) compose(sky, cutout, size) else null
            mainHandler.post {
                if (request != latestRequest) return@post
                if (sky != null) backgroundBitmap = sky
                if (result != null) {
                    resultBitmap = result
                }
                onProcessed?.invoke(result)
            }
        }.start()
    }

    private fun compose(sky: Bitmap, cutout: Bitmap, size: Int): Bitmap {
        val width = cutout.width
        val height = cutout.height
        val paint = Paint(Paint.FILTER_BITMAP_FLAG)
        val person = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val scale = size / 100f
        Canvas(person).drawBitmap(cutout, Matrix().apply {
            setScale(scale, scale)
            postTranslate(width * (1 - scale) / 2, height * (1 - scale))
        }, paint)
        val skyPixels = IntArray(width * height)
        val personPixels = IntArray(width * height)
        sky.getPixels(skyPixels, 0, width, 0, 0, width, height)
        person.getPixels(personPixels, 0, width, 0, 0, width, height)
        for (i in skyPixels.indices) {
            val s = skyPixels[i]
            val p = personPixels[i]
            val a = Color.alpha(p) / 255f
            skyPixels[i] = Color.rgb(
                blend(Color.red(s), Color.red(p), a),
                blend(Color.green(s), Color.green(p), a),
                blend(Color.blue(s), Color.blue(p), a)
            )
        }
        return Bitmap.createBitmap(skyPixels, width, height, Bitmap.Config.ARGB_8888)
    }

    /** The material fitted to the given size. */
    private fun fitMaterial(material: Bitmap, width: Int, height: Int): Bitmap {
        val sky = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(sky).drawBitmap(material, coverMatrix(material.width, material.height, width.toFloat(), height.toFloat()), Paint(Paint.FILTER_BITMAP_FLAG))
        return sky
    }

    /** The sky channel, screened with the person's where the person covers it. */
    private fun blend(sky: Int, person: Int, alpha: Float): Int {
        val screen = 255 - (255 - sky) * (255 - person) / 255
        return (sky + (screen - sky) * alpha).toInt()
    }
}

/** Scales a picture to cover the given size and centres it (a centre crop). */
internal fun coverMatrix(srcWidth: Int, srcHeight: Int, dstWidth: Float, dstHeight: Float): Matrix {
    val scale = maxOf(dstWidth / srcWidth, dstHeight / srcHeight)
    return Matrix().apply {
        setScale(scale, scale)
        postTranslate((dstWidth - srcWidth * scale) / 2, (dstHeight - srcHeight * scale) / 2)
    }
}
