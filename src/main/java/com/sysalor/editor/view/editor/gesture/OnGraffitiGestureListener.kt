/*
 * Turns touch gestures on an EditorView into either view panning and zooming or brush strokes
 * painted into the selected GraffitiLayer's own canvas. Outside edit mode, scrolling moves the
 * view translation relative to where the scroll began. In edit mode, onScrollBegin sets up the
 * shared paint, path, pattern list and text state for the layer's mode. Each onScroll then draws
 * one move segment after mapping the canvas through the inverse of the layer's matrix,
 * quadrilateral mapping and rotation. Pinches translate and scale around their focus, buffering
 * tiny changes, and scale end and scroll end call center() to animate the view back to scale 1 or
 * inside its bounds. Because the stroke state is shared between calls, onScrollBegin has to run
 * before the onScroll calls of a stroke.
 */
package com.sysalor.editor.view.editor.gesture

import android.animation.ValueAnimator
import android.graphics.BitmapShader
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import android.view.animation.LinearInterpolator
import androidx.core.graphics.drawable.DrawableCompat


import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.GraffitiLayer
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi
import com.sysalor.editor.view.gesture.TouchGestureDetector

import java.util.LinkedList

import com.sysalor.common.util.HashCodeUtil

import kotlin.math.abs
import kotlin.math.min

/**
 * Keeps touch, stroke and animation state across the callbacks of a gesture, so these callbacks
 * depend on each other's field updates.
 */
class OnGraffitiGestureListener(private var editorView: EditorView) : TouchGestureDetector.OnTouchGestureListener() {
    /**
     * touchX/touchY hold the newest touch point in view coordinates, and lastTouchX/lastTouchY
     * hold the previous one; onScroll uses the pair as the ends of the segment it draws.
     */
    private var touchX = 0F
    private var touchY = 0F
    private var lastTouchX = 0F
    private var lastTouchY = 0F
    /**
     * Position at onDown; panning outside edit mode is measured from here, not from the previous
     * move.
     */
    private var downX = 0F
    private var downY = 0F

    /**
     * Pinch focus of the previous onScale call; onScaleBegin sets it to null, so the first onScale
     * of a pinch applies no translation.
     */
    private var lastFocusX: Float? = null
    private var lastFocusY: Float? = null

    /**
     * Current pinch focus in view coordinates, which is also the pivot that the scale animator in
     * center() uses.
     */
    private var touchCentreX: Float = 0f
    private var touchCentreY: Float = 0f

    /**
     * View translation captured in onScrollBegin; panning adds the finger's total offset from
     * downX/downY to it.
     */
    private var scrollStartTransX = 0F
    private var scrollStartTransY = 0F

    /**
     * Point in layer coordinates where the last character of text mode was placed.
     */
    private var textPathX = 0F
    private var textPathY = 0F

    private val tempRect = Rect()
    /**
     * Enlarged area around the last stamped pattern; a new stamp is drawn only once the touch
     * point leaves it.
     */
    private val patternBounds = Rect()
    private val paint = Paint()
    private val path = Path()
    /**
     * Rebuilt from the layer's patterns in onScrollBegin; patternIndex walks through it in turn
     * and wraps by modulo before each use.
     */
    private var patternList = LinkedList<BitmapDrawable>()
    private var patternIndex = 0
    /**
     * Text laid along the stroke in mode 14, and the index of the next character to place, which
     * wraps around.
     */
    private var text = ""
    private var textIndex = 0

    // center
    private var scaleAnimator: ValueAnimator? = null
    /**
     * Translation at the moment the scale animation starts; each update scales it by (1 -
     * fraction), so it reaches 0 as the scale reaches 1.
     */
    private var scaleAnimTransX = 0F
    private var scaleAnimTransY = 0F

    /**
     * This animator drives X as its animated value, while Y is interpolated by hand from
     * transAnimOldY to transAnimY with the same fraction.
     */
    private var limitBoundAnimator: ValueAnimator? = null
    private var transAnimOldY = 0F
    private var transAnimY = 0F

    /**
     * Defaults only; onScrollBegin overwrites width, text size, color and effects for every
     * stroke.
     */
    init {
        paint.isDither = true
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = Color.WHITE
        paint.strokeWidth = 10F
        paint.textSize = 10F
    }

    /**
     * When the view is zoomed out below 1, animates scale back to 1 around the last pinch focus
     * while translation shrinks to 0. Otherwise it computes a translation that keeps the content
     * bound against the view edges and animates to it over 100 ms.
     */
    fun center() {
        // scaleAnimator
        if (editorView.getScale() < 1) {
            // Created once and reused; the listener reads fields rather than captured values, so
            // each start uses the latest pivot and start translation.
            if (scaleAnimator == null) {
                scaleAnimator = ValueAnimator()
                scaleAnimator!!.duration = 350
                HashCodeUtil.configureAnimator(scaleAnimator)
                scaleAnimator!!.addUpdateListener { animation ->
                    val newScale = animation.animatedValue as Float
                    val value = animation.animatedFraction
                    editorView.setScale(newScale, editorView.toX(touchCentreX), editorView.toY(touchCentreY))
                    editorView.setTranslation(scaleAnimTransX * (1 - value), scaleAnimTransY * (1 - value))
                }
            }
            // Cancelled before the start values are reset, so a running animation does not keep
            // writing the old values.
            scaleAnimator!!.cancel()
            scaleAnimTransX = editorView.getTranslationX()
            scaleAnimTransY = editorView.getTranslationY()
            // For example, from scale 0.6 and translation (40, -20), the animation runs 0.6 to 1,
            // and at fraction 0.5 the translation is (20, -10).
            scaleAnimator!!.setFloatValues(editorView.getScale(), 1f)
            scaleAnimator!!.start()
            // The bound correction is skipped in this case.
            return
        }

        // limitBoundAnimator
        val oldX = editorView.getTranslationX()
        val oldY = editorView.getTranslationY()
        // Used in the checks below as the content rectangle in view coordinates, compared with the
        // view's own width and height.
        val bound = editorView.getBound()
        var newX = editorView.getTranslationX()
        var newY = editorView.getTranslationY()

        val centerWidth = editorView.getCenterWidth()
        val centerHeight = editorView.getCenterHeight()

        // Content that fits is centred: with centerHeight 1000 and scale 1.2, newY = (1000 - 1200)
        // / 2 = -100.
        if (bound.height() <= editorView.height) {
            newY = (centerHeight - editorView.getScale() * centerHeight) / 2
        } else {
            // Gap above while the bottom still reaches the edge: shift up by the gap, so top 40
            // and bottom 1200 in a 1000-high view gives newY - 40.
            if (bound.top > 0 && bound.bottom >= editorView.height) {
                newY -= bound.top
            } else if (bound.bottom < editorView.height && bound.top <= 0) {
                newY += editorView.height - bound.bottom
            }
        }

        // Same rules horizontally, using width, left and right.
        if (bound.width() <= editorView.width) {
            newX = (centerWidth - editorView.getScale() * centerWidth) / 2
        } else {
            if (bound.left > 0 && bound.right >= editorView.width) {
                newX -= bound.left
            } else if (bound.right < editorView.width && bound.left <= 0) {
                newX += editorView.width - bound.right
            }
        }

        // Created once with linear timing; its update listener reads transAnimOldY and transAnimY,
        // which are set just before each start.
        if (limitBoundAnimator == null) {
            limitBoundAnimator = ValueAnimator()
            limitBoundAnimator!!.duration = 100
            limitBoundAnimator!!.interpolator = LinearInterpolator()
            limitBoundAnimator!!.addUpdateListener {
                val newValue = (it.animatedValue as Float)
                val value = (it.animatedFraction)
                editorView.setTranslation(newValue, transAnimOldY + (transAnimY - transAnimOldY) * value)
            }
        }
        limitBoundAnimator!!.setFloatValues(oldX, newX)
        transAnimOldY = oldY
        transAnimY = newY
        limitBoundAnimator!!.start()
    }

    /**
     * Records the down point for panning and marks the view as touching. It returns false when the
     * selected layer is not a GraffitiLayer, and returns true for a null event.
     */
    override fun onDown(event: MotionEvent?): Boolean {
        event?.run {
            editorView.setTouching(true)
            touchX = x
            downX = x
            touchY = y
            downY = y

            val editLayer = editorView.getSelectedLayer()
            if (editLayer == null || editLayer !is GraffitiLayer) {
                return false
            }
            return true
        }
        return true
    }

    /**
     * Pans the view by the change in focus since the previous call, then scales it around the
     * focus mapped into content coordinates.
     */
    override fun onScale(detector: ScaleGestureDetectorApi?): Boolean {
        detector?.run {
            touchCentreX = focusX
            touchCentreY = focusY

            var dx: Float = 0f
            var dy: Float = 0f
            // Local copies of the nullable fields allow the smart cast in the null check below.
            val lastFocusX = lastFocusX
            val lastFocusY = lastFocusY
            if (lastFocusX != null && lastFocusY != null) {
                dx = touchCentreX - lastFocusX
                dy = touchCentreY - lastFocusY
            }

            // small moves are accumulated and applied together once a larger move arrives
            if (Math.abs(dx) > 1 || Math.abs(dy) > 1) {
                editorView.setTranslationX(editorView.getTranslationX() + dx + transRemainderX)
                editorView.setTranslationY(editorView.getTranslationY() + dy + transRemainderY)
                transRemainderY = 0F
                transRemainderX = 0F
            } else {
                transRemainderX += dx
                transRemainderY += dy
            }

            // Scale factors are multiplied into pendingScale until their product differs from 1
            // by more than 0.005. The buffered product is then applied, and the buffer resets
            // to 1.
            if (abs(1 - scaleFactor * pendingScale) > 0.005F) {
                val newScale = editorView.getScale() * scaleFactor * pendingScale
                editorView.setScale(newScale, editorView.toX(touchCentreX), editorView.toY(touchCentreY))
                pendingScale = 1f
            } else {
                pendingScale *= scaleFactor
            }

            // Stored for the delta of the next onScale call.
            this@OnGraffitiGestureListener.lastFocusX = touchCentreX
            this@OnGraffitiGestureListener.lastFocusY = touchCentreY

            return true
        }
        return false
    }

    /**
     * Only the focus is reset; transRemainder and pendingScale keep their values across pinches.
     */
    override fun onScaleBegin(detector: ScaleGestureDetectorApi): Boolean {
        lastFocusX = null
        lastFocusY = null
        return true
    }

    /**
     * Snaps the view back after a pinch.
     */
    override fun onScaleEnd(detector: ScaleGestureDetectorApi) {
        center()
    }

    /**
     * Sub-threshold translation and scale carried between onScale calls.
     */
    var transRemainderY = 0F
    var transRemainderX = 0F
    var pendingScale = 1F

    /**
     * On each move it updates the touch point. It then either pans the view or, in edit mode,
     * draws from the previous point to the current one on the selected GraffitiLayer according to
     * its mode.
     */
    override fun onScroll(e1: MotionEvent?, e2: MotionEvent?, distanceX: Float, distanceY: Float): Boolean {
        e2?.run {
            lastTouchX = touchX
            lastTouchY = touchY
            touchX = x
            editorView.setTouchX(touchX)
            touchY = y
            editorView.setTouchY(touchY)

            if (!editorView.isEditMode()) {
                // For example, start translation 50, down x 100 and current x 130 give translation
                // 80.
                editorView.setTranslation(scrollStartTransX + touchX - downX, scrollStartTransY + touchY - downY)
            } else {
                // Without a GraffitiLayer the move is dropped, with no refresh.
                val editLayer = editorView.getSelectedLayer() ?: return false
                val graffitiLayer = editLayer as? GraffitiLayer ?: return false

                // Both segment ends are converted from view to content coordinates with toX/toY.
                val x1 = editorView.toX(lastTouchX)
                val y1 = editorView.toY(lastTouchY)
                val x2 = editorView.toX(touchX)
                val y2 = editorView.toY(touchY)

                // Called on every move before drawing; mode 15 below tints with
                // graffitiLayer.pickedColor.
                editorView.pickColor()

                // The canvas is mapped back through the inverse layer matrix, the inverse
                // rect-to-quadrilateral mapping and the opposite rotation, so content coordinates
                // land in the layer's own bitmap.
                val invertMatrix = android.graphics.Matrix()
                editLayer.matrix.invert(invertMatrix)

                // Paired with the restore after the mode switch, so these transforms do not build
                // up on the layer canvas from one move to the next.
                editLayer.canvas.save()

                editLayer.canvas.concat(invertMatrix)

                // undo the mapping of the location rect onto the layer's quadrilateral
                val polyMatrix = Matrix()
                polyMatrix.setPolyToPoly(
                    floatArrayOf(
                        editLayer.locationRect.left,
                        editLayer.locationRect.top,
                        editLayer.locationRect.right,
                        editLayer.locationRect.top,
                        editLayer.locationRect.right,
                        editLayer.locationRect.bottom,
                        editLayer.locationRect.left,
                        editLayer.locationRect.bottom,
                    ),
                    0,
                    floatArrayOf(
                        editLayer.quadrilateral.leftTopPoint.x,
                        editLayer.quadrilateral.leftTopPoint.y,
                        editLayer.quadrilateral.rightTopPoint.x,
                        editLayer.quadrilateral.rightTopPoint.y,
                        editLayer.quadrilateral.rightBottomPoint.x,
                        editLayer.quadrilateral.rightBottomPoint.y,
                        editLayer.quadrilateral.leftBottomPoint.x,
                        editLayer.quadrilateral.leftBottomPoint.y
                    ),
                    0,
                    4
                )
                // setPolyToPoly above maps the location rect's four corners onto the
                // quadrilateral's corners; its inverse is concatenated here.
                val invertPolyMatrix = Matrix()
                polyMatrix.invert(invertPolyMatrix)
                editLayer.canvas.concat(invertPolyMatrix)

                // Rotating by 360 - angle is a rotation by -angle, which undoes the layer's
                // rotation about the location rect's centre.
                editLayer.canvas.rotate(360 - editLayer.rotateAngle, editLayer.locationRect.centerX(), editLayer.locationRect.centerY())

                when (graffitiLayer.mode) {
                    9, 10, 12, 13, 16 -> {
                        // The previous point is the control point and the midpoint is the end
                        // point, so (0,0) then (10,4) ends at (5,2). The path is not reset between
                        // moves, so the whole stroke path is drawn again each time. Modes 10, 12,
                        // 13 and 16 differ only in the paint setup done in onScrollBegin.
                        path.quadTo(x1, y1, (x2 + x1) / 2, (y2 + y1) / 2)
                        editLayer.canvas.drawPath(path, paint)
                    }

                    // Stamps the patterns in turn, centred on the touch point.
                    11 -> {
                        if (patternList.isNotEmpty()) {
                            try {
                                // Wraps the index, which grows by one after every stamp.
                                patternIndex %= patternList.size
                                if (!patternBounds.contains(x2.toInt(), y2.toInt())) {
                                    val pattern: Drawable = patternList[patternIndex]
                                    val min = min(
                                        pattern.intrinsicWidth,
                                        pattern.intrinsicHeight
                                    )
                                    // w and h below are the pattern's intrinsic size times this
                                    // ratio, doubled.
                                    val brushSizeRatio =
                                        graffitiLayer.brushSize / min

                                    val w = (pattern.intrinsicWidth * brushSizeRatio * 2).toInt()
                                    val h = (pattern.intrinsicHeight * brushSizeRatio * 2).toInt()
                                    val padding = 0.5F

                                    // small bounds
                                    val smallW =
                                        w / editorView.getAllScale()
                                    val smallH =
                                        h / editorView.getAllScale()
                                    // Size divided by getAllScale, as stroke width and text size
                                    // are in onScrollBegin, then centred: smallW 30 at x2 100
                                    // gives a stamp from 85 to 115.
                                    val l = x2 - smallW / 2
                                    val t = y2 - smallH / 2

                                    tempRect.set(
                                        l.toInt(),
                                        t.toInt(),
                                        (l + smallW).toInt(),
                                        (t + smallH).toInt()
                                    )
                                    pattern.bounds = tempRect
                                    pattern.draw(editLayer.canvas)

                                    // big bounds
                                    val bigL = (x2 - smallW)
                                    val bigT = (y2 - smallH)
                                    tempRect.set(
                                        bigL.toInt(),
                                        bigT.toInt(),
                                        (l + smallW * (1f + padding)).toInt(),
                                        (t + smallH * (1f + padding)).toInt()
                                    )
                                    patternBounds.set(tempRect)
                                    patternIndex++
                                }
                            } catch (t: Throwable) {
                                t.printStackTrace()
                            }
                        }
                    }

                    // Works like mode 11, but each stamp is tinted with the picked color before
                    // drawing.
                    15 -> {
                        if (patternList.isNotEmpty()) {
                            try {
                                patternIndex %= patternList.size
                                if (!patternBounds.contains(x2.toInt(), y2.toInt())) {
                                    // A var, because it is replaced by the tinted wrapper below.
                                    var pattern: Drawable = patternList[patternIndex]
                                    val min = min(
                                        pattern.intrinsicWidth,
                                        pattern.intrinsicHeight
                                    )
                                    val brushSizeRatio =
                                        graffitiLayer.brushSize / min

                                    val w = (pattern.intrinsicWidth * brushSizeRatio * 2).toInt()
                                    val h = (pattern.intrinsicHeight * brushSizeRatio * 2).toInt()

                                    // small bounds
                                    val smallW =
                                        w / editorView.getAllScale()
                                    val smallH =
                                        h / editorView.getAllScale()
                                    val l = x2 - smallW / 2
                                    val t = y2 - smallH / 2

                                    tempRect.set(
                                        l.toInt(),
                                        t.toInt(),
                                        (l + smallW).toInt(),
                                        (t + smallH).toInt()
                                    )
                                    pattern.bounds = tempRect

                                    val pickedColor = graffitiLayer.pickedColor
                                    pattern = try {
                                        // mutate() gives this drawable its own state, so the tint
                                        // does not spread to other drawables sharing it. If
                                        // tinting throws, the untinted pattern is drawn instead.
                                        pattern.mutate().let { tintedPattern ->
                                            val wrappedDrawable =
                                                DrawableCompat.wrap(tintedPattern)
                                            // SRC_IN keeps the pattern's alpha and replaces its
                                            // colors with the tint.
                                            wrappedDrawable.setTintMode(PorterDuff.Mode.SRC_IN)
                                            wrappedDrawable.setTint(pickedColor)
                                            wrappedDrawable
                                        }
                                    } catch (t: Throwable) {
                                        pattern
                                    }

                                    pattern.draw(editLayer.canvas)

                                    // big bounds
                                    val bigL = (x2 - smallW)
                                    val bigT = (y2 - smallH)
                                    tempRect.set(
                                        bigL.toInt(),
                                        bigT.toInt(),
                                        (x2 + smallW).toInt(),
                                        (y2 + smallH).toInt()
                                    )
                                    patternBounds.set(tempRect)
                                    patternIndex++
                                }
                            } catch (t: Throwable) {
                                t.printStackTrace()
                            }
                        }
                    }

                    // Places one character per step from the last placed point to the current one.
                    // Each character is drawn along that short line, so it follows the stroke
                    // direction.
                    14 -> {
                        if (text.isNotEmpty()) {
                            textIndex %= text.length
                            val char = text[textIndex].toString()
                            // For example, a glyph width of 12, lineSpace 8 and getAllScale 2 give
                            // 16, so the next character waits until the finger moves more than 16
                            // on either axis.
                            val newSpace =
                                paint.measureText(char) + graffitiLayer.lineSpace / editorView.getAllScale()
                            if (abs(x2 - textPathX) > newSpace || abs(y2 - textPathY) > newSpace) {
                                // Here the shared path holds only the current segment; this mode
                                // never calls quadTo.
                                path.reset()
                                path.moveTo(textPathX, textPathY)
                                path.lineTo(x2, y2)
                                editLayer.canvas.drawTextOnPath(char, path, 0f, 0f, paint)
                                textPathX = x2
                                textPathY = y2
                                textIndex++
                            }
                        }
                    }
                }

                editLayer.canvas.restore()
            }

            // Runs after every scroll in either mode.
            editorView.refresh()

            return true
        }
        return false
    }

    /**
     * Sets lastTouch equal to touch, so the first segment starts at this point. It saves the
     * translation for panning, or in edit mode prepares the paint, path and pattern state for the
     * layer's mode.
     */
    override fun onScrollBegin(event: MotionEvent?) {
        event?.run {
            touchX = x
            lastTouchX = touchX
            touchY = y
            lastTouchY = touchY
            editorView.setTouching(true)

            if (!editorView.isEditMode()) {
                scrollStartTransX = editorView.getTranslationX()
                scrollStartTransY = editorView.getTranslationY()
            } else {
                val editLayer = editorView.getSelectedLayer() ?: return

                val graffitiLayer = editLayer as? GraffitiLayer ?: return

                editorView.pickColor()

                // Cleared for every stroke and refilled only by modes 11 and 15, so other modes
                // stamp nothing.
                patternList.clear()

                path.reset()
                path.moveTo(editorView.toX(touchX), editorView.toY(touchY))

                // Width and text size come from brushSize divided by getAllScale.
                paint.strokeWidth = graffitiLayer.brushSize / editorView.getAllScale()
                paint.textSize = graffitiLayer.brushSize / editorView.getAllScale()
                paint.color = graffitiLayer.lineColor
                // Shadow, style, path effect, xfermode and shader are reset, so settings from the
                // previous stroke's mode do not carry over to this one.
                paint.clearShadowLayer()
                paint.style = Paint.Style.STROKE
                paint.pathEffect = null
                paint.xfermode = null
                paint.shader = null

                when (graffitiLayer.mode) {
                    10 -> {
                        // Dash and gap are each half the brush size, converted from dp to px and
                        // divided by getAllScale.
                        val d = DimenUtil.dp2px(editorView.context, graffitiLayer.brushSize / 2f).toFloat() / editorView.getAllScale()
                        paint.pathEffect = DashPathEffect(floatArrayOf(d, d), 0f)
                    }

                    // Unlike mode 15, patternIndex is not reset here, so stamping continues from
                    // where the last stroke left off, modulo the list size.
                    11 -> {
                        try {
                            if (graffitiLayer.patterns.isNotEmpty()) {
                                for (pattern in graffitiLayer.patterns) {
                                    patternList.add(
                                        BitmapDrawable(
                                            editorView.context.resources,
                                            pattern
                                        )
                                    )
                                }
                            }
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }

                    15 -> {
                        if (graffitiLayer.patterns.isNotEmpty()) {
                            try {
                                for (pattern in graffitiLayer.patterns) {
                                    patternList.add(
                                        BitmapDrawable(
                                            editorView.context.resources,
                                            pattern
                                        )
                                    )
                                }
                            } catch (t: Throwable) {
                                t.printStackTrace()
                            }
                            // Each mode 15 stroke starts from the first pattern.
                            patternIndex = 0
                        }
                    }

                    12 -> {
                        // The shadow has a blur radius equal to the stroke width and no offset, so
                        // it surrounds the whole stroke in shadowColor.
                        val shadowWidth = graffitiLayer.brushSize / editorView.getAllScale()
                        paint.setShadowLayer(shadowWidth, 0f, 0f, graffitiLayer.shadowColor)
                    }

                    13 -> {
                        // CLEAR makes the stroke set the layer's pixels to transparent; its width
                        // comes from eraserSize instead of brushSize.
                        paint.xfermode =
                            PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                        paint.strokeWidth = graffitiLayer.eraserSize / editorView.getAllScale()
                    }

                    14 -> {
                        // FILL is used for glyphs. The text size set above from brushSize also
                        // sets the character spacing in onScroll.
                        paint.style = Paint.Style.FILL
                        text = graffitiLayer.text
                        paint.color = graffitiLayer.textColor
                        paint.setShadowLayer(
                            graffitiLayer.textShadowRadius,
                            graffitiLayer.textShadowX,
                            graffitiLayer.textShadowY,
                            graffitiLayer.textShadowColor
                        )
                        paint.typeface = graffitiLayer.textTypeface
                        // First character anchor is the stroke's start point in content
                        // coordinates.
                        textPathX = editorView.toX(touchX)
                        textPathY = editorView.toY(touchY)
                    }

                    16 -> {
                        try {
                            if (graffitiLayer.patterns.isNotEmpty()) {
                                // Only the first pattern is used, tiled in both directions, so
                                // strokes reveal the bitmap repeated across the canvas.
                                val shader = BitmapShader(
                                    graffitiLayer.patterns[0],
                                    Shader.TileMode.REPEAT,
                                    Shader.TileMode.REPEAT
                                )
                                paint.shader = shader
                            }
                        } catch (t: Throwable) {
                            t.printStackTrace()
                        }
                    }

                    else -> {
                    }
                }
            }

            editorView.refresh()

        }
    }

    /**
     * Records the final point, then corrects zoom and bounds in both modes.
     */
    override fun onScrollEnd(event: MotionEvent?) {
        event?.run {
            lastTouchX = touchX
            lastTouchY = touchY
            touchX = x
            touchY = y
            center()
        }
    }

    /**
     * Records the tap point and refreshes; a tap draws nothing.
     */
    override fun onSingleTapUp(event: MotionEvent?): Boolean {
        event?.run {
            lastTouchX = touchX
            lastTouchY = touchY
            touchX = x
            touchY = y
            editorView.refresh()

            return true
        }
        return false
    }

    /**
     * Clears the touching flag before the base class handling runs.
     */
    override fun onUpOrCancel(event: MotionEvent?) {
        editorView.setTouching(false)
        super.onUpOrCancel(event)
    }
}
