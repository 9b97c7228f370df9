package com.sysalor.quickartlib.ballpoint

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import com.hilyfux.gles.GLImage
import com.hilyfux.gles.filter.GLFilter
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * The ballpoint-pen effect of a photo: [generatePaintJob] draws the pen's strokes (the outlines and
 * hatching of the photo's shadows) as a stroke mask, which [glImage] holds; saving it through
 * [filter] inks the strokes in the pen's colour on the chosen paper.
 */
class BallpointRenderer(context: Context, private val source: Bitmap) {
    var color = Color.BLUE
    val filter = BallpointFilter()
    val glImage = GLImage(context).apply { setFilter(this@BallpointRenderer.filter) }

    init {
        generatePaintJob(DEFAULT_SCALE)
    }

    /**
     * Strokes for the pen size as a fraction of the largest (0..1): a larger pen draws wider
     * hatching lines further apart. Returns the inked picture.
     */
    fun generatePaintJob(scale: Float): Bitmap {
        filter.setColor(color)
        glImage.setImage(strokes(source, scale.coerceIn(0f, 1f)))
        return glImage.save()
    }

    companion object {
        const val DEFAULT_SCALE = 25 / 80f

        /** The stroke mask: its alpha is the ink, 255 where the pen draws. */
        fun strokes(source: Bitmap, scale: Float): Bitmap {
            val w = source.width
            val h = source.height
            val pixels = IntArray(w * h)
            source.getPixels(pixels, 0, w, 0, 0, w, h)
            val luma = IntArray(w * h) {
                val c = pixels[it]
                (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000
            }
            val spacing = max(3, (3 + scale * 9).roundToInt())
            val width = max(1, (1 + scale * 2).toInt())
            for (y in 0 until h) {
                for (x in 0 until w) {
                    val i = y * w + x
                    val l = luma[i]
                    // outlines: a strong change of brightness to the right or below
                    val edge = (x + 1 < w && abs(l - luma[i + 1]) > EDGE) ||
                            (y + 1 < h && abs(l - luma[i + w]) > EDGE)
                    // hatching: one direction in mid-tones, crossed in shadows, three ways in the darkest
                    val hatch = (l < 170 && (x + y) % spacing < width) ||
                            (l < 110 && ((x - y) % spacing + spacing) % spacing < width) ||
                            (l < 50 && y % spacing < width)
                    pixels[i] = if (edge || hatch) Color.BLACK else Color.TRANSPARENT
                }
            }
            return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888)
        }

        private const val EDGE = 40
    }
}

/** Inks a stroke mask in the pen's colour on the paper (white while no paper is set). */
class BallpointFilter : GLFilter() {
    private var color = Color.BLUE
    private var paper: Bitmap? = null

    fun setColor(color: Int) {
        this.color = color
    }

    fun setPaper(paper: Bitmap?) {
        this.paper = paper
    }

    override fun apply(input: Bitmap): Bitmap {
        val out = Bitmap.createBitmap(input.width, input.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(out)
        val paper = paper
        if (paper == null || paper.isRecycled) {
            canvas.drawColor(Color.WHITE)
        } else {
            // the paper covers the picture, cut to its shape about the middle
            val scale = max(input.width / paper.width.toFloat(), input.height / paper.height.toFloat())
            val cw = (input.width / scale).toInt().coerceIn(1, paper.width)
            val ch = (input.height / scale).toInt().coerceIn(1, paper.height)
            val left = (paper.width - cw) / 2
            val top = (paper.height - ch) / 2
            canvas.drawBitmap(paper, Rect(left, top, left + cw, top + ch), Rect(0, 0, input.width, input.height),
                Paint(Paint.FILTER_BITMAP_FLAG))
        }
        val ink = Paint()
        ink.colorFilter = android.graphics.PorterDuffColorFilter(color, android.graphics.PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(input, 0f, 0f, ink)
        return out
    }
}
