package com.sysalor.quickartlib.view.doublexposure

import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.MotionEvent
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi
import com.sysalor.editor.view.gesture.TouchGestureDetector

/**
 * The double-exposure view's default gestures: a long press shows the original photo until the
 * finger lifts, one finger moves the picture, two fingers zoom it about their focus.
 */
open class DefaultTouchHandler(protected val view: DoublExposureView) : TouchGestureDetector.OnTouchGestureListener() {

    override fun onDown(e: MotionEvent): Boolean = true

    override fun onLongPress(e: MotionEvent) {
        view.setJustDrawOriginal(true)
        view.longPress.value = true
        view.invalidate()
    }

    override fun onScrollBegin(e: MotionEvent) {
        view.scrolling = true
    }

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        view.setTranslation(view.translationX - distanceX, view.translationY - distanceY)
        return true
    }

    override fun onScrollEnd(e: MotionEvent) {
        view.scrolling = false
    }

    override fun onUpOrCancel(e: MotionEvent) {
        view.setJustDrawOriginal(false)
        view.longPress.value = false
        view.invalidate()
    }

    /** Two fingers down: the scale runs (the detector scales only when this answers true). */
    override fun onScaleBegin(detector: ScaleGestureDetectorApi, e: MotionEvent): Boolean = true

    override fun onScale(detector: ScaleGestureDetectorApi, e: MotionEvent): Boolean {
        view.zoomAt(
            view.scale * detector.scaleFactor,
            view.toContentX(detector.focusX),
            (detector.focusY - view.allTranY) / view.allScale
        )
        return true
    }
}

/** MOVE: one finger moves the material over the photo, two fingers scale it about their focus. */
class MoveTouchHandler(view: DoublExposureView) : DefaultTouchHandler(view) {

    override fun onLongPress(e: MotionEvent) {}

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        view.materialMatrix.postTranslate(-distanceX / view.allScale, -distanceY / view.allScale)
        view.invalidate()
        return true
    }

    override fun onScale(detector: ScaleGestureDetectorApi, e: MotionEvent): Boolean {
        view.materialMatrix.postScale(
            detector.scaleFactor, detector.scaleFactor,
            view.toContentX(detector.focusX), (detector.focusY - view.allTranY) / view.allScale
        )
        view.invalidate()
        return true
    }
}

/**
 * A brush: one finger paints circles of the brush size with [paint] on the mask that [onMaskCanvas]
 * draws into, the ring showing above the finger; two fingers still zoom.
 */
abstract class BrushTouchHandler(view: DoublExposureView, private val paint: Paint) : DefaultTouchHandler(view) {

    /** Paints one circle at the content point (x, y). */
    abstract fun onMaskCanvas(x: Float, y: Float, radius: Float, paint: Paint)

    override fun onDown(e: MotionEvent): Boolean {
        view.setTouchX(e.x)
        view.setTouchY(e.y)
        view.setShowTouch(true)
        return true
    }

    override fun onLongPress(e: MotionEvent) {}

    override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
        view.setTouchX(e2.x)
        view.setTouchY(e2.y)
        onMaskCanvas(view.toContentX(e2.x), view.toContentY(e2.y), view.brushSize / 2 / view.allScale, paint)
        view.invalidate()
        return true
    }

    override fun onUpOrCancel(e: MotionEvent) {
        view.setShowTouch(false)
    }
}

private fun brushPaint(mode: PorterDuff.Mode) = Paint(Paint.ANTI_ALIAS_FLAG).apply {
    color = Color.RED
    xfermode = PorterDuffXfermode(mode)
}

/** ERASER: clears the person's mask, so the photo shows without the material there. */
class EraserTouchHandler(view: DoublExposureView) : BrushTouchHandler(view, brushPaint(PorterDuff.Mode.CLEAR)) {
    override fun onMaskCanvas(x: Float, y: Float, radius: Float, paint: Paint) {
        view.maskCanvas.drawCircle(x, y, radius, paint)
    }
}

/** RESTORE: paints the person's mask back. */
class RestoreTouchHandler(view: DoublExposureView) : BrushTouchHandler(view, brushPaint(PorterDuff.Mode.SRC)) {
    override fun onMaskCanvas(x: Float, y: Float, radius: Float, paint: Paint) {
        view.maskCanvas.drawCircle(x, y, radius, paint)
    }
}

/** Paints on the material's own mask, whose coordinates are the material's (its matrix inverted). */
abstract class MaterialBrushTouchHandler(view: DoublExposureView, paint: Paint) : BrushTouchHandler(view, paint) {
    private val inverse = Matrix()
    private val point = FloatArray(2)

    override fun onMaskCanvas(x: Float, y: Float, radius: Float, paint: Paint) {
        view.materialMatrix.invert(inverse)
        point[0] = x
        point[1] = y
        inverse.mapPoints(point)
        view.materialMaskCanvas.drawCircle(point[0], point[1], inverse.mapRadius(radius), paint)
    }
}

/** ADJUST_ERASER: erases the material itself where it is painted. */
class AdjustEraserTouchHandler(view: DoublExposureView) : MaterialBrushTouchHandler(view, brushPaint(PorterDuff.Mode.SRC))

/** ADJUST_RESTORE: brings the erased material back. */
class AdjustRestoreTouchHandler(view: DoublExposureView) : MaterialBrushTouchHandler(view, brushPaint(PorterDuff.Mode.CLEAR))
