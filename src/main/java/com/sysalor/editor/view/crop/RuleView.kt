/*
 * Keeps a value clamped to plus or minus maxValue and draws ticks that slide under a fixed centre
 * mark. A drag changes the value by 0.1 per spacing pixels, and onDraw shifts the ticks by the
 * same amount, so the tick for the current value sits at the centre. Drags report fromUser true,
 * while setCurrentValue reports false.
 */
package com.sysalor.editor.view.crop

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/**
 * A horizontal ruler from -maxValue to maxValue: dragging it moves the value under the centre
 * mark by one unit per spacing pixels, and the listener hears each change.
 */
class RuleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    interface OnValueChangedListener {
        fun onValueChanged(value: Float, fromUser: Boolean)
    }

    var maxValue = 4.5f
    private var spacing = 20f * resources.displayMetrics.density
    private var currentValue = 0f
    private var listener: OnValueChangedListener? = null
    private var lastX = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.GRAY; strokeWidth = 2f }

    fun setOnValueChangedListener(listener: OnValueChangedListener) {
        this.listener = listener
    }

    fun setCurrentValue(value: Float) {
        // The value is reported even when it has not changed, whereas a drag reports only real
        // changes.
        currentValue = value.coerceIn(-maxValue, maxValue)
        listener?.onValueChanged(currentValue, false)
        invalidate()
    }

    fun getCurrentValue() = currentValue

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> lastX = event.x
            MotionEvent.ACTION_MOVE -> {
                // Dragging right lowers the value: from 1.0, a 40px move with 40px spacing gives
                // 0.9. lastX moves on every event, so each step counts only the new distance.
                val value = (currentValue - (event.x - lastX) / spacing * 0.1f).coerceIn(-maxValue, maxValue)
                lastX = event.x
                // At a limit, clamping yields the same value again, so no further reports or
                // redraws follow.
                if (value != currentValue) {
                    currentValue = value
                    listener?.onValueChanged(value, true)
                    invalidate()
                }
            }
        }
        // The view claims every event, so the moves after ACTION_DOWN keep arriving.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val centre = width / 2f
        // Each 0.1 of value is one spacing. At value 1.0 with 40px spacing, the ticks shift 400px
        // left and tick 10 lands on the centre.
        val offset = currentValue * 10 * spacing
        // With maxValue 4.5 the ticks run from -45 to 45, which is 91 ticks; every fifth tick is
        // drawn taller.
        var i = -(maxValue * 10).toInt()
        while (i <= maxValue * 10) {
            val x = centre + i * spacing - offset
            val h = if (i % 5 == 0) height * 0.6f else height * 0.3f
            canvas.drawLine(x, (height - h) / 2, x, (height + h) / 2, paint)
            i++
        }
        // The centre mark is drawn white and the paint is reset to gray, because the ticks of the
        // next draw share this paint.
        paint.color = Color.WHITE
        canvas.drawLine(centre, 0f, centre, height.toFloat(), paint)
        paint.color = Color.GRAY
    }
}
