/*
 * Renders one line of text from an AETextData into a transparent bitmap of the requested size, and
 * can save such a bitmap as a PNG. drawPaint chooses the attribute set active at the given time
 * and copies its size and colours onto two reusable TextPaint objects, one for fill and one for
 * stroke. It then measures the text, places it by the justification code and draws the stroke,
 * then the fill. The paints are fields shared across calls, so each call overwrites their
 * settings, and setTextConfig swaps the data that later calls use.
 */
package com.obsavel.libenjoyvideoeditor.aeengine

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Environment
import android.text.TextPaint
import com.obsavel.libenjoyvideoeditor.util.getAppContext
import hl.productor.aveditor.Vec4
import java.io.File
import java.io.FileOutputStream

class AeTextPainter(
    var textData: AETextData,
    val userInputSubtitle: ArrayList<String>? = null
) {

    private var eeFxConfig: EEFxConfig? = null

    private val paint = TextPaint()

    private val strokePaint = TextPaint()

    /**
     * Both paints are anti-aliased; paint fills the glyphs and strokePaint outlines them, with the
     * width set on each draw.
     */
    init {
        paint.isAntiAlias = true
        strokePaint.isAntiAlias = true

        paint.style = Paint.Style.FILL
        strokePaint.style = Paint.Style.STROKE
    }

    fun setTextConfig(tc: AETextData) {
        textData = tc
    }

    fun setEEFxConfig(fc: EEFxConfig) {
        eeFxConfig = fc
    }

    fun drawPaint(
        canvasWidth: Int,
        canvasHeight: Int,
        time: Int = 0
    ): Bitmap {
        // last attribute set whose start time is not after the requested time
        var txtAttr: TextAttrs = textData.attrs[0]
        // Example: with attribute times 0, 1000 and 2000 and a time of 1500, the loop selects the
        // 1000 set. If even the first set starts after time, attrs[0] is kept, and an empty attrs
        // list makes attrs[0] throw.
        for (ta in textData.attrs) {
            if (ta.time > time) {
                break
            }
            txtAttr = ta
        }

        strokePaint.strokeWidth = txtAttr.strokeWidth.toFloat()

        paint.textSize = txtAttr.fontSize
        paint.color = Color.rgb(
            txtAttr.fillColor.x,
            txtAttr.fillColor.y,
            txtAttr.fillColor.z
        )

        strokePaint.color = Color.rgb(
            txtAttr.strokeColor.x,
            txtAttr.strokeColor.y,
            txtAttr.strokeColor.z
        )
        // The stroke text is drawn at the same size as the fill so the outline lines up with it.
        strokePaint.textSize = paint.textSize

        // When userInputSubtitle has at least one entry, its first string replaces the template
        // text; later entries are not read here.
        val userTxt = (userInputSubtitle?.size ?: 0) > 0
        val _txt = if (userTxt) {
            userInputSubtitle!![0]
        } else {
            txtAttr.text
        }

        // getTextBounds gives the tight box of the glyphs relative to the baseline, and only its
        // width and height are used for placement.
        val txtRect = measureTextScale(_txt, paint)
        val textLayoutWidth = txtRect.width()
        val textLayoutHeight = txtRect.height()

        // left and top are the x start and the baseline y passed to drawText, so a top equal to
        // the text height puts the glyph tops near the upper edge.
        var left = 0f
        var top = textLayoutHeight.toFloat()

        val bitmap: Bitmap = Bitmap.createBitmap(canvasWidth, canvasHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas()
        canvas.setBitmap(bitmap)

        // Clears the canvas to fully transparent so that only the glyphs carry alpha in the
        // result.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        when (txtAttr.justification) {
            //居左
            0 -> {
                left = 0f
                top = textLayoutHeight.toFloat()
            }
            //右上
            1 -> {
                left = (canvasWidth - textLayoutWidth).toFloat()
                top = textLayoutHeight.toFloat()
            }
            //居中
            2 -> {
                // Example: a 1000x500 canvas with text bounds of 200x40 gives left 400 and a
                // baseline at 40 + 230 = 270.
                left = ((canvasWidth - textLayoutWidth) / 2f)
                top = textLayoutHeight.toFloat() +
                    ((canvasHeight - textLayoutHeight) / 2f)
            }
            //左下
            3 -> {
                left = 0f
                // The bottom cases put the baseline one text height above the bottom edge, which
                // leaves roughly that much gap below the glyphs.
                top = (canvasHeight - textLayoutHeight).toFloat()
            }
            //右下
            4 -> {
                left = (canvasWidth - textLayoutWidth).toFloat()
                top = (canvasHeight - textLayoutHeight).toFloat()
            }
            //底中
            5 -> {
                left = ((canvasWidth - textLayoutWidth) / 2f)
                top = (canvasHeight - textLayoutHeight).toFloat()
            }
            else -> {
                left = 0f
                top = textLayoutHeight.toFloat()
            }
        }

        // The stroke is drawn first so that the fill covers the inner half of the outline and the
        // glyphs keep their full shape.
        if (txtAttr.applyStroke) {
            canvas.drawText(_txt, left, top, strokePaint)
        }

        if (txtAttr.applyFill) {
            canvas.drawText(_txt, left, top, paint)
        }

        return bitmap
    }

    /**
     * Apply storage TTF Font
     * @param tfPath Ttf Path In Storage
     * @param tfStyle Typeface style (italic number is 2, bold number is 1)
     */
    private fun applyTypeface(tfPath: String, paint: Paint, tfStyle: Int = 0): Unit {
        val tf = Typeface.createFromFile(tfPath)
        val newTf = Typeface.create(Typeface.createFromFile(tfPath), tfStyle)
        paint.typeface = newTf
    }

    private fun parseColor(colorStr: String): Vec4 {
        return Vec4(1.0f, 1.0f, 1.0f, 1.0f)
    }

    private fun measureTextScale(
        text: String,
        textPaint: Paint
    ): Rect {
        val bounds = Rect()
        textPaint.getTextBounds(text, 0, text.length, bounds)
        return bounds
    }

    private fun measureTextScale2(
        text: String,
        textPaint: Paint
    ): Float {
        // ascent is negative in FontMetrics, so descent - ascent is the full line height for the
        // current text size, whatever the text is.
        with(textPaint.fontMetrics) {
            return descent - ascent
        }
    }

    fun saveBitmapToFile(bitmap: Bitmap): String? {
        var result: String? = null
        try {
            // The file is named by the current time in milliseconds and placed in the app's
            // external files directory, in a subfolder named after the download cache path.
            val file = File(
                getAppContext().getExternalFilesDir(Environment.getDownloadCacheDirectory().path),
                "${System.currentTimeMillis()}.png"
            )
            val os = FileOutputStream(file)
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)
            os.flush()
            os.close()
            result = file.path
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return result
    }
}
