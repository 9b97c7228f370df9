package com.sysalor.quickartlib.chalkdrawing.touch.helper

import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import com.sysalor.quickartlib.view.chalkdrawing.ChalkDrawingView

/**
 * Brush strokes on the chalk view's mask, in the picture's pixels: the eraser covers the chalk
 * with black (the board shows alone), the restore brush clears the mask (the chalk shows again).
 */
class DrawingHelper(private val view: ChalkDrawingView, erase: Boolean) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        color = Color.BLACK
        if (!erase) xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
    }
    private var lastX = 0f
    private var lastY = 0f

    /** A stroke starts under the brush circle above the finger at (touchX, touchY). */
    fun start(touchX: Float, touchY: Float) {
        lastX = view.toCanvasX(touchX)
        lastY = view.toCanvasY(touchY)
        strokeTo(touchX, touchY)
    }

    fun strokeTo(touchX: Float, touchY: Float) {
        val x = view.toCanvasX(touchX)
        val y = view.toCanvasY(touchY)
        paint.strokeWidth = view.brushSize / view.allScale
        view.maskCanvas.drawLine(lastX, lastY, x, y, paint)
        lastX = x
        lastY = y
        view.touchX = touchX
        view.touchY = touchY
        view.invalidate()
    }
}
