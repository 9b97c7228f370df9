/*
 * Draws an editable tone curve for four channels and reports it in normalized form. Each channel
 * keeps its own list of control points in view coordinates. pointList holds the points of the
 * channel being shown, and switchChannel copies it back into that channel's list before loading
 * another. onSizeChanged must run first: it fixes frameRect and seeds every channel with the
 * identity line, and every coordinate conversion depends on that rectangle. Touch events go to a
 * TouchDetector, selectOrInsert finds or adds points, changeCurve sends normalized points to
 * onCurveChangedListener, and refresh redraws from any thread.
 */
package com.sysalor.editor.view.curve

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.view.curve.gesture.OnTouchGestureListener
import com.sysalor.editor.view.gesture.TouchDetector
import kotlin.math.abs

/**
 * A custom View that draws the frame, curve and point handles, and forwards touches to a
 * TouchDetector.
 */
class ToneCurveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    companion object {
        const val TAG = "CurveToneView"
        /**
         * Upper bound on points per channel; selectOrInsert returns -1 instead of adding a ninth
         * point.
         */
        const val MAX_SIZE = 8
        /**
         * Fraction of the span between neighbouring points used to offset each Bezier control
         * point from its anchor.
         */
        const val LINE_SMOOTHNESS = 0.16f
        /**
         * Channel ids used by currentChannel, switchChannel and onCurveChangedListener; luminance
         * is 0.
         */
        const val RED = 1
        const val BLUE = 3
        const val GREEN = 2
        const val LUMINANCE = 0
    }

    private var viewWidth = 0f
    private var viewHeight = 0f
    /**
     * Guards onSizeChanged so the frame and default points are built only once.
     */
    private var sizeInitialized = false

    /**
     * Setting this directly loads no points; switchChannel saves the old channel and loads the new
     * one.
     */
    var currentChannel = LUMINANCE
    private lateinit var defaultTouchDetector: TouchDetector
    var touching = false

    /**
     * Receives the channel id and a fresh array of normalized points, with x and y in 0..1 and y
     * pointing up.
     */
    var onCurveChangedListener: ((Int, Array<PointF>) -> Unit)? = null

    /**
     * Replaced in init by 6dp. It sets the handle size, the frame inset and the hit tolerance of 2
     * * radius.
     */
    var radius = 5f
    /**
     * Per-channel storage in view coordinates. addAll copies references, so these lists share
     * PointF objects with pointList.
     */
    private val redPoints = ArrayList<PointF>()
    private val greenPoints = ArrayList<PointF>()
    private val bluePoints = ArrayList<PointF>()
    private val compositePoints = ArrayList<PointF>()
    /**
     * Points of the current channel in view coordinates, kept sorted by x when selectOrInsert adds
     * a point.
     */
    val pointList = ArrayList<PointF>()
    val frameRect = RectF()
    private var curvePath = Path()
    private val pointPaint = Paint()
    private val curvePaint = Paint()
    private val framePaint = Paint()
    /**
     * Reused buffer for changeCurve; the listener gets a new array copied from it.
     */
    private val normalizedPoints = ArrayList<PointF>()

    init {
        radius = DimenUtil.dp2px(context, 6f).toFloat()
        val onTouchGestureListener =
            OnTouchGestureListener(this)
        defaultTouchDetector = TouchDetector(context, onTouchGestureListener)

        pointPaint.color = Color.WHITE
        pointPaint.strokeWidth = DimenUtil.dp2px(context, 1.5f).toFloat()
        pointPaint.style = Paint.Style.FILL

        curvePaint.color = Color.WHITE
        curvePaint.strokeWidth = DimenUtil.dp2px(context, 2f).toFloat()
        curvePaint.style = Paint.Style.STROKE

        framePaint.color = Color.GRAY
        framePaint.strokeWidth = DimenUtil.dp2px(context, 1.5f).toFloat()
        framePaint.style = Paint.Style.STROKE
        // Half-transparent frame so the curve stays in front visually.
        framePaint.alpha = 128
    }

    // Maps normalized points (0..1, y pointing up) into the frame rectangle
    private fun toViewPoints(points: Array<PointF>): ArrayList<PointF> {
        val viewPoints = ArrayList<PointF>()

        points.forEach {
            val pointF = PointF(
                it.x * frameRect.width() + frameRect.left,
                frameRect.height() - it.y * frameRect.height() + frameRect.top
            )
            viewPoints.add(pointF)
        }

        return viewPoints
    }

    private fun drawCurve(canvas: Canvas) {
        canvas.drawRect(frameRect, framePaint)

        // Diagonal from bottom-left to top-right, the identity curve, drawn as a reference.
        canvas.drawLine(
            frameRect.left,
            frameRect.bottom,
            frameRect.right,
            frameRect.top,
            framePaint
        )

        curvePath.reset()
        val count = pointList.size
        var i = 0
        // The NaN starting values mark the first pass only; after it every variable holds a
        // coordinate.
        var next = Float.NaN
        var px = Float.NaN
        var ppx = Float.NaN
        var nextY = Float.NaN
        var pY = Float.NaN
        var ppY = Float.NaN
        // Smooth cubic curve through the points; control points are vertically clamped to the frame
        for (point in pointList) {
            // next is the current point, px the previous one, ppx the one before that, and nx the
            // following one.
            if (next.isNaN()) {
                next = point.x
                nextY = point.y
            }
            if (px.isNaN()) {
                px = if (i > 0) {
                    pointList[i - 1].x
                } else {
                    next
                }
                pY = if (i > 0) {
                    pointList[i - 1].y
                } else {
                    nextY
                }
            }
            if (ppx.isNaN()) {
                ppx = if (i > 1) {
                    pointList[i - 2].x
                } else {
                    px
                }

                ppY = if (i > 1) {
                    pointList[i - 2].y
                } else {
                    pY
                }
            }
            // At the last point there is no following point, so the current one is reused.
            val nx = if (i < count - 1) {
                pointList[i + 1].x
            } else {
                next
            }
            val ny = if (i < count - 1) {
                pointList[i + 1].y
            } else {
                nextY
            }
            if (i == 0) {
                curvePath.moveTo(next, nextY)
            } else {
                // Example with points at x 0, 100, 200 at i = 1: controlX = 0 + 0.16 * (100 - 0) =
                // 16 and nextControlX = 100 - 0.16 * (200 - 0) = 68.
                val dx1 = nx - px
                val dy1 = ny - pY

                val controlX = px + LINE_SMOOTHNESS * (next - ppx)
                var controlY = pY + LINE_SMOOTHNESS * (nextY - ppY)
                controlY = controlY.coerceAtLeast(frameRect.top)
                controlY = controlY.coerceAtMost(frameRect.bottom)
                val nextControlX = next - LINE_SMOOTHNESS * dx1
                var nextControlY = nextY - LINE_SMOOTHNESS * dy1
                nextControlY = nextControlY.coerceAtLeast(frameRect.top)
                nextControlY = nextControlY.coerceAtMost(frameRect.bottom)

                curvePath.cubicTo(
                    controlX,
                    controlY,
                    nextControlX,
                    nextControlY,
                    next,
                    nextY
                )
            }
            // Shift the window one point forward for the next segment.
            ppx = px
            ppY = pY
            px = next
            pY = nextY
            next = nx
            nextY = ny
            i++
        }
        canvas.drawPath(curvePath, curvePaint)
        pointList.forEach {
            canvas.drawCircle(it.x, it.y, radius, pointPaint)
        }
    }

    /**
     * The inverse of toViewPoints. With frame left 10, top 10, width 200, height 100, the point
     * (110, 35) becomes (0.5, 0.75).
     */
    fun changeCurve() {
        normalizedPoints.clear()
        pointList.forEach {
            val normalizedPoint =
                PointF(
                    (it.x - frameRect.left) / frameRect.width(),
                    (frameRect.height() - (it.y - frameRect.top)) / frameRect.height()
                )

            normalizedPoints.add(normalizedPoint)
        }

        onCurveChangedListener?.invoke(currentChannel, normalizedPoints.toTypedArray())
    }

    override fun onDraw(canvas: Canvas?) {
        // Drawing errors are printed and swallowed, so a bad frame leaves the view blank instead
        // of crashing.
        try {
            if (canvas != null) {
                drawCurve(canvas)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only the first call builds the frame; later size changes leave frameRect and all points
     * unchanged.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (!sizeInitialized) {
            viewWidth = width.toFloat()
            viewHeight = height.toFloat()
            val margin = viewHeight
            // Insetting by radius keeps the handles at the corners fully inside the view.
            frameRect.set(radius, radius, viewWidth - radius, margin - radius)
            val left = frameRect.left
            val bottom = frameRect.bottom
            val right = frameRect.right
            val top = frameRect.top
            // Each channel starts as the identity line, from bottom-left to top-right.
            redPoints.add(PointF(left, bottom))
            redPoints.add(PointF(right, top))
            greenPoints.add(PointF(left, bottom))
            greenPoints.add(PointF(right, top))
            bluePoints.add(PointF(left, bottom))
            bluePoints.add(PointF(right, top))
            compositePoints.add(PointF(left, bottom))
            compositePoints.add(PointF(right, top))
            pointList.clear()
            pointList.addAll(compositePoints)
            sizeInitialized = true
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (event != null) {
            defaultTouchDetector.onTouchEvent(event)
        } else {
            false
        }
    }

    fun refresh() {
        // invalidate is only valid on the UI thread; other threads go through postInvalidate.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    /**
     * Restores only the current channel to the identity line. Other channels keep their points.
     */
    fun resetCurve() {
        val left = frameRect.left
        val bottom = frameRect.bottom
        val right = frameRect.right
        val top = frameRect.top
        pointList.clear()

        when (currentChannel) {
            LUMINANCE -> {
                compositePoints.clear()
                compositePoints.add(PointF(left, bottom))
                compositePoints.add(PointF(right, top))
                pointList.addAll(compositePoints)
            }
            RED -> {
                redPoints.clear()
                redPoints.add(PointF(left, bottom))
                redPoints.add(PointF(right, top))
                pointList.addAll(redPoints)
            }
            GREEN -> {
                greenPoints.clear()
                greenPoints.add(PointF(left, bottom))
                greenPoints.add(PointF(right, top))
                pointList.addAll(greenPoints)
            }
            BLUE -> {
                bluePoints.clear()
                bluePoints.add(PointF(left, bottom))
                bluePoints.add(PointF(right, top))
                pointList.addAll(bluePoints)
            }
        }

        // Saves the new points into the same channel, then notifies the listener and redraws.
        switchChannel(currentChannel)
    }

    // Returns the index of a hit point, or of the neighbour the new point is too close to; -1 when full
    fun selectOrInsert(p: PointF): Int {
        var hitIndex = -1
        var index = 0
        var isHit = false

        // A point counts as hit when both distances are within 2 * radius; if several match, the
        // last one wins.
        for (point in pointList) {
            if (abs(p.x - point.x) <= radius * 2
                && abs(p.y - point.y) <= radius * 2
            ) {
                hitIndex = index
                isHit = true
            }
            index++
        }

        if (!isHit) {
            if (pointList.size >= MAX_SIZE) {
                return -1
            }
            pointList.add(p)

            if (pointList.size > 1) {
                // Sorting by x keeps the curve ordered from left to right, which drawCurve relies
                // on.
                pointList.sortBy { it.x }
            }

            hitIndex = pointList.indexOf(p)
            // An interior point too close to a neighbour is not kept. Example with radius 12 and
            // points at x 0, 100, 300: a tap at 110 is removed and 1, the point at 100, is
            // returned. A tap at 290 is removed and 2 is returned, which after the removal is the
            // point at 300.
            if (hitIndex != pointList.lastIndex && hitIndex != 0) {
                val leftPoint = pointList[hitIndex - 1]
                val rightPoint = pointList[hitIndex + 1]
                if (p.x - leftPoint.x <= radius * 2) {
                    pointList.remove(p)
                    return hitIndex - 1
                } else if (rightPoint.x - p.x <= radius * 2) {
                    pointList.remove(p)
                    return hitIndex
                }
            } else {
                // A new point that sorts first or last is removed again, and its sorted index
                // minus one is returned.
                pointList.remove(p)
                hitIndex -= 1
            }
        }

        // When the insert is kept, this is the new point's index.
        return hitIndex
    }

    fun switchChannel(channel: Int) {
        // Saving must come before loading, or the edits to the current channel would be lost.
        when (currentChannel) {
            LUMINANCE -> {
                compositePoints.clear()
                compositePoints.addAll(pointList)
            }
            RED -> {
                redPoints.clear()
                redPoints.addAll(pointList)
            }
            GREEN -> {
                greenPoints.clear()
                greenPoints.addAll(pointList)
            }
            BLUE -> {
                bluePoints.clear()
                bluePoints.addAll(pointList)
            }
        }

        // An unknown id leaves pointList and colours unchanged, but changeCurve and refresh still
        // run.
        when (channel) {
            LUMINANCE -> {
                pointList.clear()
                pointList.addAll(compositePoints)
                currentChannel = LUMINANCE
                curvePaint.color = Color.WHITE
                pointPaint.color = Color.WHITE
            }
            RED -> {
                pointList.clear()
                pointList.addAll(redPoints)
                currentChannel = RED
                curvePaint.color = Color.RED
                pointPaint.color = Color.RED
            }
            GREEN -> {
                pointList.clear()
                pointList.addAll(greenPoints)
                currentChannel = GREEN
                curvePaint.color = Color.GREEN
                pointPaint.color = Color.GREEN
            }
            BLUE -> {
                pointList.clear()
                pointList.addAll(bluePoints)
                currentChannel = BLUE
                curvePaint.color = Color.BLUE
                pointPaint.color = Color.BLUE
            }
        }

        changeCurve()
        refresh()
    }

    /**
     * Input is normalized. The conversion uses frameRect, so it gives view positions only after
     * onSizeChanged has set the frame. Unlike switchChannel, it does not notify the listener.
     */
    fun setPoints(redPoints: Array<PointF>, greenPoints: Array<PointF>, bluePoints: Array<PointF>, compositePoints: Array<PointF>) {
        this.redPoints.clear()
        this.redPoints.addAll(toViewPoints(redPoints))
        this.greenPoints.clear()
        this.greenPoints.addAll(toViewPoints(greenPoints))
        this.bluePoints.clear()
        this.bluePoints.addAll(toViewPoints(bluePoints))
        this.compositePoints.clear()
        this.compositePoints.addAll(toViewPoints(compositePoints))
        pointList.clear()

        // Shows the stored points of the channel already selected without changing currentChannel.
        when (currentChannel) {
            LUMINANCE -> pointList.addAll(this.compositePoints)
            RED -> pointList.addAll(this.redPoints)
            GREEN -> pointList.addAll(this.greenPoints)
            BLUE -> pointList.addAll(this.bluePoints)
        }

        refresh()
    }
}
