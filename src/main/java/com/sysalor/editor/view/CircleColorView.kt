/*
 * Draws a swatch sized to the smaller side of the view. The setters only change a paint and
 * invalidate, and onDraw works out the stroke width and both radii from the current size on each
 * draw.
 */
package com.sysalor.editor.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A round colour swatch: a disc in the tint colour inside a ring in the border colour.
 */
class CircleColorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL; color = Color.WHITE }
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE; color = Color.GRAY }

    fun setTintColor(color: Int) {
        fillPaint.color = color
        invalidate()
    }

    fun setBorderColor(color: Int) {
        borderPaint.color = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // The border is a twelfth of the smaller side, and at least 2px. For 120x96 it is 8 and
        // the radius is 48, so the disc has radius 32 and the ring, centred at 44, spans 40 to 48
        // and stays inside the view.
        val border = Math.max(2f, Math.min(width, height) / 12f)
        borderPaint.strokeWidth = border
        val radius = Math.min(width, height) / 2f
        canvas.drawCircle(width / 2f, height / 2f, radius - border * 2, fillPaint)
        canvas.drawCircle(width / 2f, height / 2f, radius - border / 2, borderPaint)
    }
}
