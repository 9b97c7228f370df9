/*
 * Models a four-cornered shape that starts as a rectangle (baseRect) and whose corners can be
 * dragged away from it. It draws the shape on a Canvas as an outline with a round dot at each
 * corner. Callers place it with one of the set overloads, then hit-test touches with
 * inControlPoint, inQuadrilateral and the handle-area checks. To move a corner, a caller passes
 * the code from inControlPoint to selectControlPoint, then calls updateSelectControlPoint for each
 * drag step. Once initialised, set(RectF) keeps a user-edited shape while moving and scaling it
 * along with its rectangle.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF

import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.EditorLib
import com.sysalor.editor.view.editor.util.EditorUtil

import java.io.Externalizable
import java.io.ObjectInput
import java.io.ObjectOutput

class Quadrilateral : Externalizable {

    /**
     * The rectangle the corners start from. reset and the update methods rebuild the corners from
     * it, and set(RectF) scales the corners by the ratio of a new rectangle's size to this one.
     */
    val baseRect = RectF()

    /**
     * Corners in canvas coordinates. The edge getters and hit tests treat leftTop with leftBottom
     * as the left edge, and rightTop with rightBottom as the right edge.
     */
    var leftTopPoint = PointF()
    var rightTopPoint = PointF()
    var leftBottomPoint = PointF()
    var rightBottomPoint = PointF()

    @Transient
    private val edgePaint = Paint()

    @Transient
    private val pointPaint = Paint()

    @Transient
    private val debugPaint = Paint()

    /**
     * Corner code chosen by selectControlPoint: 1 left-top, 2 right-top, 3 left-bottom, 4
     * right-bottom. With any other value, updateSelectControlPoint moves nothing.
     */
    @Transient
    private var selectPosition = 0

    /**
     * Padding, in canvas units, added around corner dots and edges by the hit tests that take no
     * allScale.
     */
    @Transient
    private val extra = 20f

    /**
     * Largest distance per coordinate by which a corner may drift from its rectangle position and
     * still count as unmoved in isUsed.
     */
    @Transient
    private val difference = 1.3f

    /**
     * Corner dot radius. draw divides it by allScale, while the hit tests use it unscaled.
     */
    @Transient
    private val radius = 20f

    /**
     * Not transient, so a restored instance keeps whether its first set has already run.
     */
    private var isInit = false

    /**
     * Incremented by every set(flag, rectF) call.
     */
    @Transient
    private var count = 0

    /**
     * Runs for every instance, including those that Externalizable deserialization creates through
     * the no-argument constructor, so the transient paints are always configured.
     */
    init {
        edgePaint.isAntiAlias = true
        edgePaint.color = Color.WHITE
        edgePaint.style = Paint.Style.STROKE

        pointPaint.isAntiAlias = true
        pointPaint.color = Color.WHITE
        pointPaint.style = Paint.Style.FILL

        debugPaint.isAntiAlias = true
        debugPaint.color = Color.RED
        debugPaint.style = Paint.Style.FILL
    }

    /**
     * Returns the x where the left edge's line crosses height y. A vertical edge (equal x values)
     * skips the slope and returns leftTopPoint.x. Example: left-top (0,0) and left-bottom (10,100)
     * give k = -100 / -10 = 10 and b = 0, so y = 50 gives x = 5.
     */
    private fun getMinX(y: Float): Float {
        // 设y = kx + b，求过左上、左下两点的直线在 y 处的 x
        var x = leftTopPoint.x
        val sub = x - leftBottomPoint.x

        if (sub != 0f) {
            val k = (leftTopPoint.y - leftBottomPoint.y) / sub
            val b = leftTopPoint.y - k * x
            x = (y - b) / k
        }
        return x
    }

    /**
     * Same as getMinX, but for the right edge. A vertical right edge returns rightTopPoint.x.
     */
    private fun getMaxX(y: Float): Float {
        // 设y = kx + b，求过右上、右下两点的直线在 y 处的 x
        var x = rightTopPoint.x
        val sub = x - rightBottomPoint.x

        if (sub != 0f) {
            val k = (rightTopPoint.y - rightBottomPoint.y) / sub
            val b = rightTopPoint.y - k * x
            x = (y - b) / k
        }
        return x
    }

    /**
     * Returns the y of the bottom edge's line at x. When both bottom corners share an x, it
     * returns leftBottomPoint.y. Example: left-bottom (0,100) and right-bottom (100,120) give k =
     * -20 / -100 = 0.2 and b = 100, so x = 50 gives y = 110.
     */
    private fun getMaxY(x: Float): Float {
        // 设y = kx + b，求过左下、右下两点的直线在 x 处的 y
        val sub = leftBottomPoint.x - rightBottomPoint.x
        var y: Float = leftBottomPoint.y
        if (sub != 0f) {
            val k = (leftBottomPoint.y - rightBottomPoint.y) / sub
            val b: Float = leftBottomPoint.y - k * leftBottomPoint.x
            y = k * x + b
        }
        return y
    }

    /**
     * Same as getMaxY, but for the top edge through the two top corners.
     */
    private fun getMinY(x: Float): Float {
        // 设y = kx + b，求过左上、右上两点的直线在 x 处的 y
        val sub = leftTopPoint.x - rightTopPoint.x
        var y: Float = leftTopPoint.y
        if (sub != 0f) {
            val k = (leftTopPoint.y - rightTopPoint.y) / sub
            val b: Float = leftTopPoint.y - k * leftTopPoint.x
            y = k * x + b
        }
        return y
    }

    /**
     * True once any corner is more than difference away from the position reset would give it.
     * Each corner coordinate is checked against the rectangle side it lies on. Example: with
     * baseRect.left at 0, a left-top x of 1.2 still counts as unmoved, but 1.5 does not.
     */
    private fun isUsed(): Boolean {
        if (Math.abs(baseRect.left - leftTopPoint.x) > difference) {
            return true
        }

        if (Math.abs(baseRect.left - leftBottomPoint.x) > difference) {
            return true
        }

        if (Math.abs(baseRect.top - leftTopPoint.y) > difference) {
            return true
        }

        if (Math.abs(baseRect.top - rightTopPoint.y) > difference) {
            return true
        }

        if (Math.abs(baseRect.right - rightTopPoint.x) > difference) {
            return true
        }

        if (Math.abs(baseRect.right - rightBottomPoint.x) > difference) {
            return true
        }

        if (Math.abs(baseRect.bottom - leftBottomPoint.y) > difference) {
            return true
        }

        if (Math.abs(baseRect.bottom - rightBottomPoint.y) > difference) {
            return true
        }

        return false
    }

    /**
     * Multiplies coordinates about the origin, not about the shape's center, so set(RectF) moves
     * the center to the origin before calling it.
     */
    private fun scale(sx: Float, sy: Float) {
        leftTopPoint.x *= sx
        leftTopPoint.y *= sy

        rightTopPoint.x *= sx
        rightTopPoint.y *= sy

        leftBottomPoint.x *= sx
        leftBottomPoint.y *= sy

        rightBottomPoint.x *= sx
        rightBottomPoint.y *= sy
    }

    /**
     * The factors are new size over baseRect size, so baseRect must still hold the old rectangle
     * when this runs. A zero width or height in baseRect gives an infinite or NaN factor.
     */
    private fun scale(rect: RectF) {
        val widthScale = rect.width() / baseRect.width()
        val heightScale = rect.height() / baseRect.height()
        scale(widthScale, heightScale)
    }

    /**
     * Rebuilds the corners from baseRect with the top edge stretched 100 units past each side. For
     * baseRect (0,0,200,100), the top corners become (-100,0) and (300,0).
     */
    private fun updateTop() {
        leftTopPoint.set(baseRect.left - 100, baseRect.top)
        rightTopPoint.set(baseRect.right + 100, baseRect.top)
        leftBottomPoint.set(baseRect.left, baseRect.bottom)
        rightBottomPoint.set(baseRect.right, baseRect.bottom)
    }

    /**
     * Rebuilds the corners with the right edge stretched 100 units above and below the rectangle.
     */
    private fun updateRight() {
        leftTopPoint.set(baseRect.left, baseRect.top)
        rightTopPoint.set(baseRect.right, baseRect.top - 100)
        leftBottomPoint.set(baseRect.left, baseRect.bottom)
        rightBottomPoint.set(baseRect.right, baseRect.bottom + 100)
    }

    /**
     * Rebuilds the corners with the bottom edge stretched 100 units past each side.
     */
    private fun updateBottom() {
        leftTopPoint.set(baseRect.left, baseRect.top)
        rightTopPoint.set(baseRect.right, baseRect.top)
        leftBottomPoint.set(baseRect.left - 100, baseRect.bottom)
        rightBottomPoint.set(baseRect.right + 100, baseRect.bottom)
    }

    /**
     * Rebuilds the corners with the left edge stretched 100 units above and below the rectangle.
     */
    private fun updateLeft() {
        leftTopPoint.set(baseRect.left, baseRect.top - 100)
        rightTopPoint.set(baseRect.right, baseRect.top)
        leftBottomPoint.set(baseRect.left, baseRect.bottom + 100)
        rightBottomPoint.set(baseRect.right, baseRect.bottom)
    }

    fun draw(canvas: Canvas, allScale: Float) {
        // Stroke width, dot radius and shadow radius are divided by allScale, so they keep one
        // size on screen when the canvas is scaled by allScale. An allScale of 0 makes them
        // infinite.
        edgePaint.strokeWidth = 1.0f / allScale

        // 左上 -> 右上
        canvas.drawLine(
            leftTopPoint.x,
            leftTopPoint.y,
            rightTopPoint.x,
            rightTopPoint.y,
            edgePaint
        )

        // 右下 -> 左下
        canvas.drawLine(
            rightBottomPoint.x,
            rightBottomPoint.y,
            leftBottomPoint.x,
            leftBottomPoint.y,
            edgePaint
        )

        // 左上 -> 左下
        canvas.drawLine(
            leftTopPoint.x,
            leftTopPoint.y,
            leftBottomPoint.x,
            leftBottomPoint.y,
            edgePaint
        )

        // 右下 -> 右上
        canvas.drawLine(
            rightBottomPoint.x,
            rightBottomPoint.y,
            rightTopPoint.x,
            rightTopPoint.y,
            edgePaint
        )

        // The shadow sits 5 units right and 2 units down, and these offsets are not divided by
        // allScale.
        pointPaint.setShadowLayer(radius / allScale, 5f, 2f, Color.GRAY)

        // 左上顶点
        canvas.drawCircle(
            leftTopPoint.x,
            leftTopPoint.y,
            radius / allScale,
            pointPaint
        )

        // 右上顶点
        canvas.drawCircle(
            rightTopPoint.x,
            rightTopPoint.y,
            radius / allScale,
            pointPaint
        )

        // 左下顶点
        canvas.drawCircle(
            leftBottomPoint.x,
            leftBottomPoint.y,
            radius / allScale,
            pointPaint
        )

        // 右下顶点
        canvas.drawCircle(
            rightBottomPoint.x,
            rightBottomPoint.y,
            radius / allScale,
            pointPaint
        )
    }

    /**
     * Moves only the corners; baseRect stays where it is.
     */
    fun offset(dx: Float, dy: Float) {
        leftTopPoint.x += dx
        leftTopPoint.y += dy
        rightTopPoint.x += dx
        rightTopPoint.y += dy
        leftBottomPoint.x += dx
        leftBottomPoint.y += dy
        rightBottomPoint.x += dx
        rightBottomPoint.y += dy
    }

    /**
     * Two instances are equal when every rectangle side and corner coordinate is within 30 of the
     * other's, and the exact class check excludes subclasses. With this tolerance, A can equal B
     * and B can equal C while A and C differ by up to 60.
     */
    override fun equals(other: Any?): Boolean {
        if (other?.javaClass != Quadrilateral::class.java) return false

        other as Quadrilateral

        if (Math.abs(baseRect.left - other.baseRect.left) > 30f) return false
        if (Math.abs(baseRect.top - other.baseRect.top) > 30f) return false
        if (Math.abs(baseRect.right - other.baseRect.right) > 30f) return false
        if (Math.abs(baseRect.bottom - other.baseRect.bottom) > 30f) return false

        if (Math.abs(leftTopPoint.x - other.leftTopPoint.x) > 30f) return false
        if (Math.abs(leftTopPoint.y - other.leftTopPoint.y) > 30f) return false
        if (Math.abs(rightTopPoint.x - other.rightTopPoint.x) > 30f) return false
        if (Math.abs(rightTopPoint.y - other.rightTopPoint.y) > 30f) return false
        if (Math.abs(leftBottomPoint.x - other.leftBottomPoint.x) > 30f) return false
        if (Math.abs(leftBottomPoint.y - other.leftBottomPoint.y) > 30f) return false
        if (Math.abs(rightBottomPoint.x - other.rightBottomPoint.x) > 30f) return false
        if (Math.abs(rightBottomPoint.y - other.rightBottomPoint.y) > 30f) return false
        return true
    }

    /**
     * equals matches coordinates within 30, so no coordinate can be hashed: all instances share
     * one hash code.
     */
    override fun hashCode(): Int {
        return 0
    }

    /**
     * RectF and PointF are only Parcelable, so Java serialization writes isInit and the
     * coordinates: the rectangle, then the left-top, right-top, left-bottom and right-bottom points.
     */
    override fun writeExternal(out: ObjectOutput) {
        out.writeBoolean(isInit)
        for (value in floatArrayOf(
            baseRect.left, baseRect.top, baseRect.right, baseRect.bottom,
            leftTopPoint.x, leftTopPoint.y, rightTopPoint.x, rightTopPoint.y,
            leftBottomPoint.x, leftBottomPoint.y, rightBottomPoint.x, rightBottomPoint.y
        )) out.writeFloat(value)
    }

    /**
     * Reads fields in exactly the order writeExternal writes them. The two methods must change
     * together, or restored values land in the wrong fields.
     */
    override fun readExternal(input: ObjectInput) {
        isInit = input.readBoolean()
        baseRect.set(input.readFloat(), input.readFloat(), input.readFloat(), input.readFloat())
        leftTopPoint.set(input.readFloat(), input.readFloat())
        rightTopPoint.set(input.readFloat(), input.readFloat())
        leftBottomPoint.set(input.readFloat(), input.readFloat())
        rightBottomPoint.set(input.readFloat(), input.readFloat())
    }

    /**
     * Lists only the corners, in lt, rt, lb, rb order, using PointF's own text form.
     */
    override fun toString(): String {
        return "lt[${leftTopPoint}] rt[${rightTopPoint}] lb[${leftBottomPoint}] rb[${rightBottomPoint}]"
    }

    fun set(rectF: RectF) {
        // Until a set has placed the corners, this snaps them onto the rectangle. Later calls keep
        // the user's shape and only move and scale it.
        if (!isInit) {
            setBaseRect(rectF)
            isInit = true
        } else {
            // Example: baseRect (0,0,100,100) and new rect (100,100,300,300) give dx = dy = 150.
            // Corner (0,0) moves to (150,150), then to (-50,-50) relative to the new center, is
            // doubled to (-100,-100) and returns to (100,100).
            val dx: Float = rectF.centerX() - baseRect.centerX()
            val dy: Float = rectF.centerY() - baseRect.centerY()
            offset(dx, dy)
            // Moving the new center to the origin lets scale, which works about the origin, resize
            // the shape around the rectangle's center.
            offset(-rectF.centerX(), -rectF.centerY())
            scale(rectF)
            offset(rectF.centerX(), rectF.centerY())
            // Updated last, because scale(rectF) divides by the old baseRect size.
            baseRect.set(rectF)
        }
    }

    /**
     * Snaps the corners onto the rectangle's corners without touching isInit.
     */
    fun setBaseRect(value: RectF) {
        baseRect.set(value)
        leftTopPoint.set(value.left, value.top)
        rightTopPoint.set(value.right, value.top)
        // 左下顶点
        leftBottomPoint.set(value.left, value.bottom)
        // 右下顶点
        rightBottomPoint.set(value.right, value.bottom)
    }

    /**
     * Does the same snapping as setBaseRect, but from the current baseRect.
     */
    fun reset() {
        leftTopPoint.set(baseRect.left, baseRect.top)
        rightTopPoint.set(baseRect.right, baseRect.top)
        leftBottomPoint.set(baseRect.left, baseRect.bottom)
        rightBottomPoint.set(baseRect.right, baseRect.bottom)
    }

    /**
     * Flag 0 snaps the corners to rectF, and flags 1 to 4 apply the left, right, bottom and top
     * stretches. Any other value takes the set(RectF) path.
     */
    fun set(flag: Int, rectF: RectF) {
        when (flag) {
            0 -> {
                baseRect.set(rectF)
                reset()
            }

            1 -> {
                baseRect.set(rectF)
                updateLeft()
            }

            2 -> {
                baseRect.set(rectF)
                updateRight()
            }

            3 -> {
                baseRect.set(rectF)
                updateBottom()
            }

            4 -> {
                baseRect.set(rectF)
                updateTop()
            }

            else -> {
                set(rectF)
            }
        }
        // After this, set(RectF) keeps the chosen shape instead of snapping it back to a
        // rectangle.
        isInit = true
        count++
    }

    /**
     * Copies values into this instance's own PointF and RectF objects, so later edits to the
     * source do not reach this one. isInit is copied too, so a later set(RectF) follows the
     * source's state.
     */
    fun set(quadrilateral: Quadrilateral) {
        this.isInit = quadrilateral.isInit
        leftTopPoint.set(quadrilateral.leftTopPoint)
        rightTopPoint.set(quadrilateral.rightTopPoint)
        leftBottomPoint.set(quadrilateral.leftBottomPoint)
        rightBottomPoint.set(quadrilateral.rightBottomPoint)
        baseRect.set(quadrilateral.baseRect)
    }

    /**
     * @return 0 返回未选中任何控制点
     */
    fun inControlPoint(x: Float, y: Float): Int {
        // Each corner has a square hit box with half-width radius + extra (40). Corners are tested
        // in code order 1 to 4, so the lower code wins where boxes overlap. The codes match those
        // updateSelectControlPoint expects.
        if (x > leftTopPoint.x - (radius + extra) && x < leftTopPoint.x + (radius + extra)) {
            if (y > leftTopPoint.y - (radius + extra) && y < leftTopPoint.y + (radius + extra)) {
                return 1
            }
        }

        if (x > rightTopPoint.x - (radius + extra) && x < rightTopPoint.x + (radius + extra)) {
            if (y > rightTopPoint.y - (radius + extra) && y < rightTopPoint.y + (radius + extra)) {
                return 2
            }
        }

        if (x > leftBottomPoint.x - (radius + extra) && x < leftBottomPoint.x + (radius + extra)) {
            if (y > leftBottomPoint.y - (radius + extra) && y < leftBottomPoint.y + (radius + extra)) {
                return 3
            }
        }

        if (x > rightBottomPoint.x - (radius + extra) && x < rightBottomPoint.x + (radius + extra)) {
            if (y > rightBottomPoint.y - (radius + extra) && y < rightBottomPoint.y + (radius + extra)) {
                return 4
            }
        }

        return 0
    }

    fun inControlPoint(x: Float, y: Float, allScale: Float): Int {
        // The padding is 10 dp converted to pixels and divided by allScale, while radius stays
        // unscaled. At 3 px per dp and allScale 2, the half-width is 20 + 15 = 35.
        val inflation = DimenUtil.dp2px(EditorLib.getContext(), 10).toFloat() / allScale

        if (x > leftTopPoint.x - (radius + inflation) && x < leftTopPoint.x + (radius + inflation)) {
            if (y > leftTopPoint.y - (radius + inflation) && y < leftTopPoint.y + (radius + inflation)) {
                return 1
            }
        }

        if (x > rightTopPoint.x - (radius + inflation) && x < rightTopPoint.x + (radius + inflation)) {
            if (y > rightTopPoint.y - (radius + inflation) && y < rightTopPoint.y + (radius + inflation)) {
                return 2
            }
        }

        if (x > leftBottomPoint.x - (radius + inflation) && x < leftBottomPoint.x + (radius + inflation)) {
            if (y > leftBottomPoint.y - (radius + inflation) && y < leftBottomPoint.y + (radius + inflation)) {
                return 3
            }
        }

        if (x > rightBottomPoint.x - (radius + inflation) && x < rightBottomPoint.x + (radius + inflation)) {
            if (y > rightBottomPoint.y - (radius + inflation) && y < rightBottomPoint.y + (radius + inflation)) {
                return 4
            }
        }

        return 0
    }

    /**
     * Stores a code from inControlPoint for updateSelectControlPoint to use on later drag steps.
     * Passing 0 stops corner moves.
     */
    fun selectControlPoint(point: Int) {
        selectPosition = point
    }

    /**
     * 是否在四边形区域内
     */
    fun inQuadrilateral(x: Float, y: Float): Boolean {
        // The bounds come from the edge lines at the touch point's own row and column, so a
        // slanted shape is tested against its edges at that spot rather than against a bounding
        // box.
        val minX = getMinX(y);
        val maxX = getMaxX(y);
        val minY = getMinY(x);
        val maxY = getMaxY(x);

        // Each branch orders a pair of bounds by which is smaller, which covers corners dragged
        // past each other, then pads by radius. Example: corners of (0,0,100,100) and a touch at
        // (50,50) give minX 0, maxX 100, minY 0, maxY 100. That takes this branch and accepts x
        // and y between -20 and 120, exclusive.
        if (minX < maxX && minY < maxY) {
            // 左上 -> 右下
            return x > minX - radius && x < maxX + radius && y > minY - radius && y < maxY + radius
        } else if (minX > maxX && minY < maxY) {
            // 右上 -> 左下
            return x > maxX - radius && x < minX + radius && y > minY - radius && y < maxY + radius
        } else if (minX < maxX && minY > maxY) {
            // 左下 -> 右上
            return x > minX - radius && x < maxX + radius && y > maxY - radius && y < minY + radius
        } else {
            // Reached when both pairs are reversed, or when either pair is equal.
            return x > maxX - radius && x < minX + radius && y > maxY - radius && y < minY + radius
        }
    }

    /**
     * True when the distance EditorUtil.pointToLine reports from (x, y) to the left edge is at
     * most extra.
     */
    fun inScaleXHandleArea(x: Float, y: Float): Boolean {
        // 左上顶点 -> 左下顶点
        return EditorUtil.pointToLine(
            x,
            y,
            leftTopPoint.x,
            leftTopPoint.y,
            leftBottomPoint.x,
            leftBottomPoint.y
        ) <= extra
    }

    /**
     * Uses a tolerance of 10 dp in pixels divided by allScale, in place of extra.
     */
    fun inScaleXHandleArea(x: Float, y: Float, allScale: Float): Boolean {
        // 左上顶点 -> 左下顶点
        return EditorUtil.pointToLine(
            x,
            y,
            leftTopPoint.x,
            leftTopPoint.y,
            leftBottomPoint.x,
            leftBottomPoint.y
        ) <= DimenUtil.dp2px(EditorLib.getContext(), 10).toFloat() / allScale
    }

    /**
     * Same test, against the top edge.
     */
    fun inScaleYHandleArea(x: Float, y: Float): Boolean {
        // 左上顶点 -> 右上顶点
        return EditorUtil.pointToLine(
            x,
            y,
            leftTopPoint.x,
            leftTopPoint.y,
            rightTopPoint.x,
            rightTopPoint.y
        ) <= extra
    }

    fun inScaleYHandleArea(x: Float, y: Float, allScale: Float): Boolean {
        // 左上顶点 -> 右上顶点
        return EditorUtil.pointToLine(
            x,
            y,
            leftTopPoint.x,
            leftTopPoint.y,
            rightTopPoint.x,
            rightTopPoint.y
        ) <= DimenUtil.dp2px(EditorLib.getContext(), 10).toFloat() / allScale
    }

    /**
     * Same test against the right edge, with tolerance extra.
     */
    fun inStretchHandleArea(x: Float, y: Float): Boolean {
        return EditorUtil.pointToLine(
            x,
            y,
            rightTopPoint.x,
            rightTopPoint.y,
            rightBottomPoint.x,
            rightBottomPoint.y
        ) <= extra
    }

    fun inStretchHandleArea(x: Float, y: Float, allScale: Float): Boolean {
        // All sizes are dp values converted to pixels and divided by allScale.
        val stretchHandleWidth =
            DimenUtil.dp2px(EditorLib.getContext(), 20).toFloat() / allScale
        val offset = DimenUtil.dp2px(
            EditorLib.getContext(),
            4
        ).toFloat() / allScale

        // The tested line is the right edge moved offset units right, with its top raised by
        // stretchHandleWidth plus offset and its bottom lowered by offset. Example: at 2 px per
        // dp, allScale 1 and right edge (100,0)-(100,200), the line is (108,-48)-(108,208) with
        // tolerance 20.
        val startX: Float = rightTopPoint.x + offset
        val startY: Float = rightTopPoint.y - stretchHandleWidth - offset
        val endX: Float = rightBottomPoint.x + offset
        val endY: Float = rightBottomPoint.y + offset

        return EditorUtil.pointToLine(x, y, startX, startY, endX, endY) <=
                DimenUtil.dp2px(EditorLib.getContext(), 10).toFloat() / allScale
    }

    /**
     * 更新选中控制点信息
     */
    fun updateSelectControlPoint(dx: Float, dy: Float) {
        // Moves only the selected corner by the drag delta. baseRect is untouched, so reset can
        // still restore the rectangle.
        when (selectPosition) {
            1 -> {
                leftTopPoint.x += dx
                leftTopPoint.y += dy
            }

            2 -> {
                rightTopPoint.x += dx
                rightTopPoint.y += dy
            }

            3 -> {
                leftBottomPoint.x += dx
                leftBottomPoint.y += dy
            }

            4 -> {
                rightBottomPoint.x += dx
                rightBottomPoint.y += dy
            }
        }
    }
}
