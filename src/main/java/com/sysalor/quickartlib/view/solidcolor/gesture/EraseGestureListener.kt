package com.sysalor.quickartlib.view.solidcolor.gesture

import android.graphics.BitmapShader
import android.graphics.Paint
import android.graphics.Shader
import android.view.MotionEvent
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi
import com.sysalor.editor.view.gesture.TouchGestureDetector
import com.sysalor.quickartlib.view.solidcolor.SolidColorView

/**
 * The simple-colour view's eraser: one finger erases the grey layer under the ring (paints the
 * picture's own colours into the view's mask), two fingers zoom and move the picture.
 */
open class EraseGestureListener(protected val view: SolidColorView) : TouchGestureDetector.OnTouchGestureListener() {

    /** The brush: the source picture's pixels, laid into the mask. */
    protected open val brush = Paint().apply {
        shader = BitmapShader(view.sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    }

    private var lastX = 0f
    private var lastY = 0f

    override fun onDown(e: MotionEvent): Boolean {
        moveTouch(e)
        view.showTouch = true
        lastX = view.toImageX(e.x)
        lastY = view.toImageY(e.y)
        return true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        moveTouch(e2)
        if (!view.editMode) {
            view.translateTo(view.translationX - distanceX, view.translationY - distanceY)
            return true
        }
        val x = view.toImageX(e2.x)
        val y = view.toImageY(e2.y)
        brush.style = Paint.Style.STROKE
        brush.strokeCap = Paint.Cap.ROUND
        brush.isAntiAlias = true
        brush.strokeWidth = view.brushSize / view.allScale
        view.maskCanvas.drawLine(lastX, lastY, x, y, brush)
        lastX = x
        lastY = y
        view.invalidateView()
        return true
    }

    override fun onScale(detector: ScaleGestureDetectorApi, e: MotionEvent): Boolean {
        view.scaleAt(
            view.scale * detector.scaleFactor,
            (detector.focusX - view.allTranX) / view.allScale,
            (detector.focusY - view.allTranY) / view.allScale
        )
        return true
    }

    override fun onUpOrCancel(e: MotionEvent) {
        view.showTouch = false
        view.invalidateView()
    }

    private fun moveTouch(e: MotionEvent) {
        view.touchX = e.x
        view.touchY = e.y
    }
}
