/*
 * Turns touch gestures on an EditorView into panning, pinch zoom and, in edit mode, edits to the
 * selected layer's shape or mask. onDown records the first point and may select a shape mask.
 * onScrollBegin saves the starting translation or sets up the stroke paint. onScroll then either
 * pans or dispatches on the layer's mode. The three scale callbacks zoom around the pinch focus,
 * and both scroll end and scale end call center() to settle the view. The current, previous and
 * down points and the paint are shared across callbacks, so onScrollBegin must run before the
 * onScroll calls it prepares for.
 */
package com.sysalor.editor.view.editor.gesture

import android.animation.ValueAnimator
import android.graphics.BlurMaskFilter
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.LinearInterpolator

import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi
import com.sysalor.editor.view.gesture.TouchGestureDetector

/**
 * @param editorView the view reference
 */
class OnMaskGestureListener constructor(private val editorView: EditorView) :
    TouchGestureDetector.OnTouchGestureListener() {
    /**
     * Current touch point
     */
    private var currentX = 0f

    private var currentY = 0f

    /**
     * Previous touch point
     */
    private var previousX = 0f

    private var previousY = 0f

    /**
     * First touch point
     */
    private var downX = 0f

    private var downY = 0f
    /**
     * Null until the first onScale after onScaleBegin, so the first event of a pinch measures no
     * focus movement and does not pan.
     */
    private var lastFocusX: Float? = null
    private var lastFocusY: Float? = null

    /**
     * Screen-space focus of the latest pinch; it is the pivot both for onScale and for the
     * zoom-back animation in center().
     */
    private var touchCentreX: Float = 0f

    private var touchCentreY: Float = 0f

    /**
     * Translation captured in onScrollBegin; a pan sets translation to this plus the total finger
     * offset from the down point, so per-event deltas never accumulate error.
     */
    private var startTranslationX: Float = 0f

    private var startTranslationY: Float = 0f

    private var scaleAnimator: ValueAnimator? = null
    /**
     * Translation at the start of a zoom-back; the update listener scales it by (1 - fraction), so
     * it reaches zero as the scale reaches 1.
     */
    private var scaleAnimTransY: Float = 0f
    private var scaleAnimTransX: Float = 0f

    /**
     * Animates X through its own float values and Y by hand from transAnimOldY to transAnimY with
     * the same fraction, because one float animator carries only one value.
     */
    private var limitBoundAnimator: ValueAnimator? = null

    private var transAnimOldY = 0f
    private var transAnimY = 0f

    // Small focus movements collected until one step exceeds one pixel
    private var pendingTranslationX = 0f
    private var pendingTranslationY = 0f

    /**
     * Stroke used to draw on the mask canvas; xfermode, width, alpha and mask filter are reset per
     * mode in onScrollBegin, and the round cap joins consecutive segments.
     */
    private val paint = Paint().also {
        it.isDither = true
        it.isAntiAlias = true
        it.style = Paint.Style.STROKE
        it.strokeCap = Paint.Cap.ROUND
        it.color = Color.WHITE
    }

    /**
     * Product of detector factors not yet applied; 1 means nothing is pending.
     */
    private var scaleFactor: Float = 1f

    /**
     * Below scale 1 this animates back to scale 1 over 350 ms; otherwise it slides the translation
     * over 100 ms so the content either is centred or leaves no gap at an edge.
     */
    fun center() {
        if (editorView.getScale() < 1) {
            if (scaleAnimator == null) {
                scaleAnimator = ValueAnimator().also {
                    it.duration = 350
                    it.interpolator = AccelerateDecelerateInterpolator()
                    it.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            val animValue = animation.animatedValue as Float
                            val animFraction = animation.animatedFraction
                            editorView.setScale(
                                animValue,
                                editorView.toX(touchCentreX),
                                editorView.toY(touchCentreY)
                            )
                            editorView.setTranslation(
                                scaleAnimTransX * (1 - animFraction),
                                scaleAnimTransY * (1 - animFraction)
                            )
                        }
                    })
                }
            }

            // Cancelling first stops a running zoom-back, so the translation captured next is the
            // live one and not a stale animation frame.
            scaleAnimator!!.cancel()
            scaleAnimTransX = editorView.translationX
            scaleAnimTransY = editorView.translationY
            scaleAnimator!!.setFloatValues(
                editorView.getScale(),
                1f
            )
            scaleAnimator!!.start()
        } else {

            val oldTransX = editorView.translationX
            val oldTransY = editorView.translationY

            val bound = editorView.getBound()
            var newTransX = editorView.translationX
            var newTransY = editorView.translationY

            val centerWidth = editorView.getCenterWidth()
            val centerHeight = editorView.getCenterHeight()

            // Per axis: content that fits is centred, e.g. centerHeight 800 at scale 1.5 gives
            // (800 - 1200) / 2 = -200. Larger content has a gap closed, e.g. view height 1000 with
            // bound top 50 and bottom 1200 lowers newTransY by 50, while top -300 and bottom 900
            // raises it by 100.
            if (bound.height() <= editorView.height) {
                newTransY = (centerHeight - editorView.getScale() * centerHeight) / 2
            } else {
                if (bound.top > 0 && bound.bottom >= editorView.height) {
                    newTransY -= bound.top
                } else if (bound.bottom < editorView.height && bound.top <= 0) {
                    newTransY += editorView.height - bound.bottom
                }
            }

            if (bound.width() <= editorView.width) {
                newTransX = (centerWidth - editorView.getScale() * centerWidth) / 2
            } else {
                if (bound.left > 0 && bound.right >= editorView.width) {
                    newTransX -= bound.left
                } else if (bound.right < editorView.width && bound.left <= 0) {
                    newTransX += editorView.width - bound.right
                }
            }

            // Created lazily on first use and reused after that.
            if (limitBoundAnimator == null) {
                limitBoundAnimator = ValueAnimator().also {
                    it.duration = 100
                    it.interpolator = LinearInterpolator()
                    it.addUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                        override fun onAnimationUpdate(animation: ValueAnimator) {
                            val animValue = animation.animatedValue as Float
                            val animFraction = animation.animatedFraction
                            editorView.setTranslation(
                                animValue,
                                transAnimOldY + (transAnimY - transAnimOldY) * animFraction
                            )
                        }
                    })
                }
            }

            // The Y endpoints are stored in fields before start because the update listener reads
            // them on every frame.
            limitBoundAnimator!!.setFloatValues(oldTransX, newTransX)
            transAnimOldY = oldTransY
            transAnimY = newTransY
            limitBoundAnimator!!.start()
        }
    }

    /**
     * Marks the view as touched and records the down point, which later acts as the origin for
     * panning.
     */
    override fun onDown(e: MotionEvent?): Boolean {
        e?.let {
            editorView.setTouching(true)
            downX = it.x
            currentX = downX
            downY = it.y
            currentY = downY

            val selectedLayer = (editorView.getSelectedLayer())
            // With no selected layer the mode defaults to 3, so no shape mask is selected.
            val mode = selectedLayer?.mode ?: 3

            // 3 = mask eraser, 4 = mask restore
            if (mode != 3 && mode != 4) {
                // The down point is converted with toX/toY before selectShapeMask.
                val x = editorView.toX(it.x)
                val y = editorView.toY(it.y)

                selectedLayer?.selectShapeMask(x, y)
            }

            editorView.refresh()
        }

        return true
    }

    /**
     * Pans by the movement of the pinch focus and zooms by the detector factor, holding back small
     * steps of each until they are large enough.
     */
    override fun onScale(detector: ScaleGestureDetectorApi): Boolean {
        touchCentreX = detector.focusX
        touchCentreY = detector.focusY
        val lastCentreX = lastFocusX
        val lastCentreY = lastFocusY
        if (lastCentreX != null && lastCentreY != null) {
            val translationX = touchCentreX - lastCentreX
            val translationY = touchCentreY - lastCentreY

            // A step over one pixel on either axis applies the held-back sum along with it. For
            // example, moves of 0.4 and 0.8 are held as 1.2, and a following 1.5 applies 2.7.
            if (Math.abs(translationX) > 1 || Math.abs(
                    translationY
                ) > 1
            ) {
                editorView.translationX = (editorView.translationX + translationX + pendingTranslationX)
                editorView.translationY = (editorView.translationY + translationY + pendingTranslationY)
                pendingTranslationY = 0f
                pendingTranslationX = 0f
            } else {
                pendingTranslationX += translationX
                pendingTranslationY += translationY
            }
        }

        // Scale changes are multiplied into scaleFactor until their product differs from 1 by more
        // than 0.5%. For example, 1.003, then 1.004 applies about 1.007 at once and resets the
        // factor to 1.
        if (Math.abs(detector.scaleFactor * scaleFactor - 1) > 0.005f) {
            // The new scale is the current scale times this event's factor times the pending
            // product, pivoting on the focus converted with toX/toY.
            val f = editorView.getScale() * detector.scaleFactor * scaleFactor

            editorView.setScale(f, editorView.toX(touchCentreX), editorView.toY(touchCentreY))
            scaleFactor = 1.0f
        } else {
            scaleFactor *= detector.scaleFactor
        }

        // Stored so the next onScale can measure focus movement from this point.
        lastFocusX = touchCentreX
        lastFocusY = touchCentreY
        return true
    }

    /**
     * Clearing the last focus keeps a new pinch from panning by the jump from the previous pinch's
     * final focus.
     */
    override fun onScaleBegin(detector: ScaleGestureDetectorApi): Boolean {
        lastFocusX = null
        lastFocusY = null

        return true
    }

    /**
     * Settles zoom and translation once the pinch ends.
     */
    override fun onScaleEnd(detector: ScaleGestureDetectorApi) {
        center()
    }

    override fun onScroll(
        e1: MotionEvent,
        e2: MotionEvent,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // Shifting current into previous lets edit-mode modes work on the segment from the last
        // event to this one.
        previousX = currentX
        previousY = currentY
        currentX = e2.x
        currentY = e2.y

        if (!editorView.isEditMode()) {
            // Outside edit mode a drag only pans.
            editorView.setTranslation(
                startTranslationX + currentX - downX,
                startTranslationY + currentY - downY
            )
        } else {
            val selectedLayer = editorView.getSelectedLayer() ?: return false

            val lastPoint = PointF(editorView.toX(previousX), editorView.toY(previousY))
            val currentPoint = PointF(editorView.toX(currentX), editorView.toY(currentY))

            // Leaving the limit area aborts the event only in mode 5; every other mode continues.
            if (!editorView.shapeInLimitArea(
                    selectedLayer,
                    lastPoint,
                    currentPoint
                )
            ) {
                if (selectedLayer.mode == 5) {
                    return false
                }
            }

            when (selectedLayer.mode) {
                // Modes 17 and 18 differ only in the flag passed to scaleShape; mode 6 uses its
                // default.
                7 -> selectedLayer.rotateAndScaleShape(
                    lastPoint,
                    currentPoint
                )
                18 -> {
                    selectedLayer.scaleShape(lastPoint, currentPoint, false)
                }
                17 -> {
                    selectedLayer.scaleShape(lastPoint, currentPoint, true)
                }
                6 -> selectedLayer.scaleShape(lastPoint, currentPoint)
                5 -> {
                    // Mode 5 acts only when the layer has a shape bitmap; the point pair returned
                    // by approachAnchor replaces both points before translateShape.
                    if (selectedLayer.shapeBitmap != null) {
                        editorView.approachAnchor(
                            selectedLayer,
                            lastPoint,
                            currentPoint,
                            true
                        ).let {
                            lastPoint.set(it.first)
                            currentPoint.set(it.second)
                            selectedLayer.translateShape(lastPoint, currentPoint)
                        }
                    }
                }
                // mask eraser / mask restore: draw the stroke onto the layer's mask canvas
                3, 4 -> {
                    // Builds the canvas transform from view coordinates into the layer's mask.
                    // Because each concat pre-multiplies, the line points are rotated first, then
                    // go through the inverse quad mapping, then through the inverse layer matrix.
                    // If a matrix cannot be inverted, invert leaves its target at identity.
                    val matrix = Matrix()
                    selectedLayer.matrix.invert(matrix)
                    // Save and restore keep these transforms from persisting on the layer canvas.
                    selectedLayer.canvas.save()
                    selectedLayer.canvas.concat(matrix)

                    val src = floatArrayOf(
                        selectedLayer.locationRect.left, selectedLayer.locationRect.top,
                        selectedLayer.locationRect.right, selectedLayer.locationRect.top,
                        selectedLayer.locationRect.right, selectedLayer.locationRect.bottom,
                        selectedLayer.locationRect.left, selectedLayer.locationRect.bottom
                    )

                    val dst = floatArrayOf(
                        selectedLayer.quadrilateral.leftTopPoint.x,
                        selectedLayer.quadrilateral.leftTopPoint.y,
                        selectedLayer.quadrilateral.rightTopPoint.x,
                        selectedLayer.quadrilateral.rightTopPoint.y,
                        selectedLayer.quadrilateral.rightBottomPoint.x,
                        selectedLayer.quadrilateral.rightBottomPoint.y,
                        selectedLayer.quadrilateral.leftBottomPoint.x,
                        selectedLayer.quadrilateral.leftBottomPoint.y
                    )

                    val matrixPoly = Matrix()
                    Matrix().apply {
                        // Eight floats are four point pairs (8 shr 1 = 4), mapping locationRect's
                        // corners onto the quadrilateral's corners.
                        setPolyToPoly(src, 0, dst, 0, src.size shr 1)
                        invert(matrixPoly)
                    }

                    selectedLayer.canvas.concat(matrixPoly)
                    selectedLayer.canvas.rotate(
                        (360 - selectedLayer.rotateAngle),
                        selectedLayer.locationRect.centerX(),
                        selectedLayer.locationRect.centerY()
                    )
                    // The segment runs from the previous to the current touch point, both
                    // converted with toX/toY.
                    selectedLayer.canvas.drawLine(
                        editorView.toX(previousX),
                        editorView.toY(previousY),
                        editorView.toX(currentX),
                        editorView.toY(currentY),
                        paint
                    )
                    selectedLayer.canvas.restore()
                }
                else -> {
                }
            }
        }

        // Refresh runs after a pan and after every edit-mode event that was not aborted.
        editorView.refresh()

        return true
    }

    /**
     * Starting previous at the current point makes the first drawn segment begin where the drag
     * starts.
     */
    override fun onScrollBegin(event: MotionEvent) {
        currentX = event.x
        previousX = currentX
        currentY = event.y
        previousY = currentY

        if (!editorView.isEditMode()) {
            startTranslationX = editorView.translationX
            startTranslationY = editorView.translationY
        } else {
            val selectedLayer = editorView.getSelectedLayer() ?: return

            when (selectedLayer.mode) {
                // mask restore
                4 -> {
                    // DST_OUT removes destination pixels under the stroke, so restore strokes
                    // clear mask content.
                    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
                    // Width is (size + 40) / getAllScale, e.g. size 20 at getAllScale 2 gives 30.
                    val maskRestoreSize = editorView.getMaskRestoreSize() + 40f
                    paint.strokeWidth = maskRestoreSize / editorView.getAllScale()
                    paint.alpha = editorView.getMaskRestoreAlpha().toInt()

                    // A feather of zero clears the blur; otherwise the blur radius is the feather
                    // divided by getAllScale.
                    if (editorView.getMaskRestoreFeather() == 0f) {
                        paint.maskFilter = null
                    } else {
                        paint.maskFilter = BlurMaskFilter(
                            editorView.getMaskRestoreFeather() / editorView.getAllScale(),
                            BlurMaskFilter.Blur.NORMAL
                        )
                    }
                }
                // mask eraser
                3 -> {
                    // A null xfermode means normal source-over drawing, so eraser strokes paint
                    // onto the mask.
                    paint.xfermode = null

                    val maskEraserSize = editorView.getMaskEraserSize() + 40f
                    paint.strokeWidth = maskEraserSize / editorView.getAllScale()
                    paint.alpha = editorView.getMaskEraserAlpha().toInt()

                    if (editorView.getMaskEraserFeather() == 0f) {
                        paint.maskFilter = null
                    } else {
                        paint.maskFilter = BlurMaskFilter(
                            editorView.getMaskEraserFeather() / editorView.getAllScale(),
                            BlurMaskFilter.Blur.NORMAL
                        )
                    }
                }
                else -> {
                    // Other modes clear the filter and xfermode but keep the last width and alpha.
                    paint.maskFilter = null
                    paint.xfermode = null
                }
            }
        }

        editorView.refresh()
    }

    /**
     * Records the final point, then settles the view the same way as after a pinch, in both edit
     * and non-edit mode.
     */
    override fun onScrollEnd(e: MotionEvent) {
        previousX = currentX
        previousY = currentY
        currentX = e.x
        currentY = e.y

        center()
    }

    /**
     * A tap only updates the tracked points and redraws; it neither pans nor edits.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        previousX = currentX
        previousY = currentY
        currentX = e.x
        currentY = e.y

        editorView.refresh()
        return true
    }

    /**
     * Clears the touching flag set in onDown before the base handling runs.
     */
    override fun onUpOrCancel(e: MotionEvent?) {
        editorView.setTouching(false)
        super.onUpOrCancel(e)
    }
}
