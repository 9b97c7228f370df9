/*
 * Draws a shape bitmap into an offscreen layer, then fills that layer with a solid color or a
 * canvas-sized pattern using SRC_OUT or SRC_IN. The shape therefore becomes either a hole in the
 * fill or the only place the fill shows, and the buffer is composited at layerAlpha. translate,
 * flip and the scale methods change matrix and locationRect together around the box centre, while
 * rotation is kept separately in rotateAngle and applied on the canvas at draw time. Touch tests
 * first rotate the point by -rotateAngle about the box centre, then compare it with handle rects
 * that only draw recomputes, so a handle can be hit only after a frame has drawn it with the box
 * shown. init, updateCoordinateSystem and updateBitmap rebuild matrix, locationRect and the
 * quadrilateral from the canvas size, and transform copies that placement state into
 * ShapeLayerData.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.R
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.layer.data.ShapeLayerData
import com.sysalor.editor.view.editor.util.BlendUtil
import com.sysalor.editor.view.editor.util.EditorUtil
import com.sysalor.editor.view.editor.util.MatrixUtil

import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sqrt

class ShapeLayer(editorView: EditorView, bitmap: Bitmap) : Layer() {

    enum class Fun { DEFAULT, IMAGE_PERSPECTIVE }

    override var bitmap: Bitmap = bitmap

    /**
     * Changing the mode converts the int to an xfermode on blendPaint and redraws the editor at
     * once.
     */
    override var blendMode: Int = -1
        set(value) {
            field = value
            blendPaint.xfermode = BlendUtil.intToXfermode(value)
            editorView.refresh()
        }

    /**
     * Increments the editor's layer counter, then reads it back, so a counter of 3 yields
     * "ShapeLayer-4". The name must be initialized before the first init block, which registers it
     * with the editor.
     */
    override var layerName: String = "ShapeLayer-${editorView.run { setLayerIndex(getLayerIndex() + 1); getLayerIndex() }}"
    /**
     * Copied as is into the saved data by transform.
     */
    override var layerType: Int = -6
    override var minScale: Float = 0.15f

    /**
     * The six handle rects are recomputed only in draw while the location box is shown; the
     * detectIn* methods read whatever positions the last such frame left.
     */
    private val leftBottomRect = Rect()
    private val leftTopRect = Rect()
    private val zoomRect = Rect()
    private val rotateRect = Rect()
    private val scaleXRect = Rect()
    private val scaleYRect = Rect()

    var materialId: String = ""

    var isVipMaterial: Boolean = false

    // 图层的透明度(用于图层的叠加)
    var layerAlpha = 128

    init {
        editorView.getLayerNames().add(layerName)
        layerPaint.alpha = layerAlpha
    }

    /**
     * Stretches the pattern to the full canvas, non-uniformly. For example, a 100x100 pattern on a
     * 1080x1920 canvas gets scale 10.8 by 19.2.
     */
    private val patternMatrix = Matrix()

    /**
     * SRC_OUT keeps the fill only outside the shape; SRC_IN keeps it only inside. reverse switches
     * between the two.
     */
    private var reverseMode: PorterDuff.Mode = PorterDuff.Mode.SRC_OUT

    private lateinit var zoomIcon: Bitmap
    private lateinit var rotateIcon: Bitmap
    private lateinit var scaleXIcon: Bitmap
    private lateinit var scaleYIcon: Bitmap

    /**
     * Setting a color drops the pattern, so the next draw takes the solid-color branch.
     */
    var bgColor = Color.WHITE
        set(value) {
            field = value
            patternBitmap = null
        }

    /**
     * Each assignment, including a self-assignment, recomputes patternMatrix from the current
     * canvas size. Assigning null leaves the old matrix in place, but draw then ignores it.
     */
    var patternBitmap: Bitmap? = null
        set(value) {
            field = value
            field?.let {
                patternMatrix.reset()
                val scaleX = editorView.getCanvasWidth().toFloat() / it.width.toFloat()
                val scaleY = editorView.getCanvasHeight().toFloat() / it.height.toFloat()

                patternMatrix.postScale(scaleX, scaleY)
            }
        }

    /**
     * Decodes the four handle icons at construction; release recycles them, so they are not
     * reloaded after that.
     */
    init {
        zoomIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_zoom)
        rotateIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_rotate)
        scaleXIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_h)
        scaleYIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_v)
    }

    /**
     * Can be true only in IMAGE_PERSPECTIVE, and turning it on hides the location box. The two
     * setters call each other, but each call path stops after one hop, so the two flags are never
     * both true.
     */
    override var isShowQuadrilateral = false
        get() = field
        set(value) {
            if (currFun == Fun.IMAGE_PERSPECTIVE) {
                field = value
                isShowLocation = false
            } else {
                field = false
            }
        }

    /**
     * In IMAGE_PERSPECTIVE this flag is forced to false. Otherwise it takes the value and switches
     * the quadrilateral off.
     */
    override var isShowLocation = false
        get() = field
        set(value) {
            if (currFun == Fun.IMAGE_PERSPECTIVE) {
                field = false
            } else {
                field = value
                isShowQuadrilateral = false
            }
        }

    /**
     * Switching modes swaps which overlay is visible. IMAGE_PERSPECTIVE shows the quadrilateral;
     * DEFAULT shows the location box and its handles.
     */
    var currFun = Fun.DEFAULT
        set(value) {
            field = value
            if (field == Fun.IMAGE_PERSPECTIVE) {
                isShowQuadrilateral = true
                isShowLocation = false
            } else {
                isShowQuadrilateral = false
                isShowLocation = true
            }
            editorView.refresh()
        }

    /**
     * Initializers and init blocks above use the constructor parameter of the same name. Setters
     * and methods use this property, so replacing the view later does not move the layer name
     * registered with the original view.
     */
    var editorView: EditorView = editorView
        get() = field
        set(value) {
            field = value
        }

    /**
     * Scratch point shared by all hit tests; each call overwrites it.
     */
    private val touchPoint = PointF(0f, 0f)

    fun setMaterialData(id: String, isVipMaterial: Boolean) {
        materialId = id
        this.isVipMaterial = isVipMaterial
    }

    /**
     * The touch is rotated back by -rotateAngle around the box centre to match the frame in which
     * the handles were drawn. The hit radius of 40 / allScale keeps the touch area constant on
     * screen; at allScale 2 it is 20 canvas units.
     */
    override fun detectInRotateRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) {
            return false
        }
        touchPoint.set(x, y)
        EditorUtil.rotatePoint(
                touchPoint,
                locationRect.centerX(),
                locationRect.centerY(),
                -rotateAngle
        )
        return EditorUtil.pointToPoint(
                touchPoint.x,
                touchPoint.y,
                rotateRect.centerX().toFloat(),
                rotateRect.centerY().toFloat()
        ) <= 40 / editorView.getAllScale()
    }

    /**
     * Same test as detectInRotateRect, against the zoom handle at the bottom-right corner.
     */
    override fun detectInZoomRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) {
            return false
        }
        touchPoint.set(x, y)
        EditorUtil.rotatePoint(
                touchPoint,
                locationRect.centerX(),
                locationRect.centerY(),
                -rotateAngle
        )
        return EditorUtil.pointToPoint(
                touchPoint.x,
                touchPoint.y,
                zoomRect.centerX().toFloat(),
                zoomRect.centerY().toFloat()
        ) <= 40 / editorView.getAllScale()
    }

    /**
     * Same test, against the horizontal-scale handle halfway down the left side.
     */
    override fun detectInScaleXHandle(x: Float, y: Float): Boolean {
        if (!isShowLocation) {
            return false
        }

        touchPoint.set(x, y)
        EditorUtil.rotatePoint(
                touchPoint,
                locationRect.centerX(),
                locationRect.centerY(),
                -rotateAngle
        )
        return EditorUtil.pointToPoint(
                touchPoint.x,
                touchPoint.y,
                scaleXRect.centerX().toFloat(),
                scaleXRect.centerY().toFloat()
        ) <= 40 / editorView.getAllScale()
    }

    /**
     * Same test, against the vertical-scale handle halfway along the top.
     */
    override fun detectInScaleYHandle(x: Float, y: Float): Boolean {
        if (!isShowLocation) {
            return false
        }

        touchPoint.set(x, y)
        EditorUtil.rotatePoint(
                touchPoint,
                locationRect.centerX(),
                locationRect.centerY(),
                -rotateAngle
        )
        return EditorUtil.pointToPoint(
                touchPoint.x,
                touchPoint.y,
                scaleYRect.centerX().toFloat(),
                scaleYRect.centerY().toFloat()
        ) <= 40 / editorView.getAllScale()
    }

    /**
     * Unlike the handle tests, this does not check isShowLocation.
     */
    override fun detectInQuadrilateral(x: Float, y: Float): Boolean {
        touchPoint.set(x, y)
        EditorUtil.rotatePoint(
                touchPoint,
                locationRect.centerX(),
                locationRect.centerY(),
                -rotateAngle
        )
        return quadrilateral.inQuadrilateral(touchPoint.x, touchPoint.y)
    }

    /**
     * Tests the unrotated point against the quadrilateral rather than locationRect, so it gives
     * the same answer as detectInQuadrilateral.
     */
    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        touchPoint.set(x, y)
        EditorUtil.rotatePoint(
                touchPoint,
                locationRect.centerX(),
                locationRect.centerY(),
                -rotateAngle
        )
        return quadrilateral.inQuadrilateral(touchPoint.x, touchPoint.y)
    }

    /**
     * Selects the control point it finds (or whatever the returned flag denotes), so a later
     * changePerspective moves that same point.
     */
    override fun detectInControlPoint(x: Float, y: Float): Int {
        touchPoint.set(x, y)
        EditorUtil.rotatePoint(
                touchPoint,
                locationRect.centerX(),
                locationRect.centerY(),
                -rotateAngle
        )
        val flag = quadrilateral.inControlPoint(touchPoint.x, touchPoint.y, editorView.getAllScale())
        quadrilateral.selectControlPoint(flag)
        return flag
    }

    /**
     * Calls the isShowLocation setter, which keeps the box hidden in IMAGE_PERSPECTIVE.
     */
    override fun select() {
        editorView.moveLayerToTop(this)
        isShowLocation = true
    }

    /**
     * Recycles every bitmap, the icons included, so the layer cannot be drawn again afterwards.
     */
    override fun release() {
        BitmapUtil.recycle(bitmap)
        BitmapUtil.recycle(patternBitmap)
        BitmapUtil.recycle(zoomIcon)
        BitmapUtil.recycle(rotateIcon)
        BitmapUtil.recycle(scaleXIcon)
        BitmapUtil.recycle(scaleYIcon)
    }

    override fun draw(canvas: Canvas) {
        if (isHide) {
            return
        }

        // Rebuilds the quadrilateral every frame, then clears perspectiveFlag to -1 so a pending
        // flag is used once.
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1

        // 先混合
        layerPaint.xfermode = null
        // Restores layerPaint, which the pattern branch below leaves with an xfermode and alpha
        // 255 from the previous frame.
        layerPaint.alpha = layerAlpha

        // 1、这个覆盖层需要画到之前的所有图层(把之前的所有图层作为新图层的 dst )
        val count = canvas.saveLayer(null, layerPaint, Canvas.ALL_SAVE_FLAG)

        // Keeps the fill from spreading beyond the editor's canvas area.
        canvas.clipRect(0, 0, editorView.getCanvasWidth(), editorView.getCanvasHeight())

        canvas.save()
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        updateMatrix(canvas)
        // The shape goes into the offscreen buffer first, so it is the destination that the fill
        // below is combined with.
        canvas.drawBitmap(bitmap, matrix, null)
        canvas.restore()

        when (patternBitmap == null) {
            true -> {
                // Here the color is the source. With SRC_OUT it survives only where the shape left
                // pixels transparent, and the shape itself is erased; with SRC_IN only the shape's
                // silhouette is left, filled with the color.
                canvas.drawColor(bgColor, reverseMode)
            }
            else -> {
                // 2、设置这个覆盖图层和它的dst相交部分的显示模式
                layerPaint.let {
                    it.xfermode = PorterDuffXfermode(reverseMode)
                    it.alpha = 255
                }

                // 3、按画布尺寸绘制图案位图
                canvas.drawBitmap(patternBitmap!!, patternMatrix, layerPaint)
            }
        }

        canvas.restoreToCount(count)

        if (isShowLocation) {
            // draw bound
            val locationCount = canvas.save()
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            updateMatrix(canvas)
            // Divides by allScale so the border stays about 1dp on screen. For example, a 3px dp
            // value at allScale 1.5 becomes a 2px canvas stroke.
            locationPaint.strokeWidth = DimenUtil.dp2px(editorView.context, 1f) / editorView.getAllScale()
            canvas.drawRoundRect(locationRect, 10f, 10f, locationPaint)
            canvas.restoreToCount(locationCount)

            // draw handles
            val handleCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            // The icon size and gap are likewise divided by allScale. At 3x density and allScale
            // 2, the icon is 60 / 2 = 30 canvas units.
            val iconSize = (DimenUtil.dp2px(editorView.context, 20) / editorView.getAllScale()).toInt()
            val space = (DimenUtil.dp2px(editorView.context, 4f) / editorView.getAllScale()).toInt()

            // The two left-corner rects are not drawn. They only anchor scaleXRect, which sits at
            // their midpoint; for example, tops of 50 and 300 at left 100 give (100, 175).
            leftBottomRect.set(0, 0, iconSize, iconSize)
            leftBottomRect.offsetTo(
                    (quadrilateral.leftBottomPoint.x - iconSize.toFloat() - space.toFloat()).toInt(),
                    (quadrilateral.leftBottomPoint.y + space.toFloat()).toInt()
            )

            leftTopRect.set(0, 0, iconSize, iconSize)
            leftTopRect.offsetTo(
                    (quadrilateral.leftTopPoint.x - iconSize.toFloat() - space.toFloat()).toInt(),
                    (quadrilateral.leftTopPoint.y - iconSize.toFloat() - space.toFloat()).toInt()
            )

            zoomRect.set(0, 0, iconSize, iconSize)
            zoomRect.offsetTo(
                    (quadrilateral.rightBottomPoint.x + space.toFloat()).toInt(),
                    (quadrilateral.rightBottomPoint.y + space.toFloat()).toInt()
            )

            rotateRect.set(0, 0, iconSize, iconSize)
            rotateRect.offsetTo(
                    (quadrilateral.rightTopPoint.x + space.toFloat()).toInt(),
                    (quadrilateral.rightTopPoint.y - iconSize.toFloat() - space.toFloat()).toInt()
            )

            scaleXRect.set(0, 0, iconSize, iconSize)
            scaleXRect.offsetTo(
                    ((leftTopRect.left + leftBottomRect.left) / 2F).toInt(),
                    ((leftTopRect.top + leftBottomRect.top) / 2F).toInt()
            )

            // Midway between the top-left anchor and the rotate handle, which puts it at the
            // middle of the top edge.
            scaleYRect.set(0, 0, iconSize, iconSize)
            scaleYRect.offsetTo(
                    ((leftTopRect.left + rotateRect.left) / 2F).toInt(),
                    ((leftTopRect.top + rotateRect.top) / 2F).toInt()
            )

            canvas.drawBitmap(zoomIcon, null, zoomRect, null)
            canvas.drawBitmap(rotateIcon, null, rotateRect, null)
            canvas.drawBitmap(scaleXIcon, null, scaleXRect, null)
            canvas.drawBitmap(scaleYIcon, null, scaleYRect, null)

            canvas.restoreToCount(handleCount)
        }
    }

    /**
     * Records the mirror in flipScale so that updateCoordinateSystem and updateBitmap can replay
     * it when they rebuild the matrix.
     */
    override fun flip() {
        flipScale[0] *= -1f
        matrix.postScale(-1f, 1f, locationRect.centerX(), locationRect.centerY())
        editorView.refresh()
    }

    /**
     * Does not record the flip in flipScale, so any rebuild of the matrix drops it.
     */
    fun flip(sx: Float, sy: Float) {
        matrix.postScale(sx, sy, locationRect.centerX(), locationRect.centerY())
        editorView.refresh()
    }

    fun reverse() {
        // The new mode is chosen from isReverse before that flag is toggled, so both must stay in
        // step.
        reverseMode = if (isReverse) {
            PorterDuff.Mode.SRC_OUT
        } else {
            PorterDuff.Mode.SRC_IN
        }
        isReverse = !isReverse
        editorView.refresh()
    }

    fun rotate(angle: Float) {
        rotateAngle += angle
        editorView.refresh()
    }

    /**
     * Moves the image and its box by the same delta so they stay aligned. Unlike the scale
     * methods, it does not refresh the editor.
     */
    override fun translate(start: PointF, end: PointF) {
        val deltaX = end.x - start.x
        val deltaY = end.y - start.y
        matrix.postTranslate(deltaX, deltaY)
        locationRect.offset(deltaX, deltaY)
    }

    /**
     * Turns a drag into a rotation of the angle swept around the box centre. Both points are
     * unrotated in place first, so the caller's PointF objects are modified.
     */
    override fun rotateAndScale(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()

        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)

        val c = PointF(centerX, centerY)
        // Law of cosines: a2 and b2 are the squared distances from the centre, and c2 is the
        // squared chord between the points. For example, centre (0,0), start (10,0) and end (0,10)
        // give 100, 100 and 200, so cos is 0 and the angle is 90 degrees.
        val a2 = (start.x - c.x) * (start.x - c.x) + (start.y - c.y) * (start.y - c.y)
        val b2 = (end.x - c.x) * (end.x - c.x) + (end.y - c.y) * (end.y - c.y)
        val c2 = (end.x - start.x) * (end.x - start.x) + (end.y - start.y) * (end.y - start.y)

        // The sign of the 2D cross product gives the direction; in the example above it is 10*10 -
        // 0*0 = 100 > 0, so the angle is +90.
        val isPositive = (end.y - c.y) * (start.x - c.x) - (end.x - c.x) * (start.y - c.y) > 0

        var cosb = (a2 + b2 - c2).toDouble() / (2 * sqrt(a2.toDouble()) * sqrt(b2.toDouble()))
        // Rounding can push the ratio just past ±1, and acos would then return NaN.
        if (cosb > 1) {
            cosb = 1.0
        } else if (cosb < -1) {
            cosb = -1.0
        }

        val radian = acos(cosb)

        val degree = (if (isPositive) {
            Math.toDegrees(radian)
        } else {
            -Math.toDegrees(radian)
        }).toFloat()

        // Wraps a negative angle up once so the modulo tests below mostly see non-negative values.
        if (rotateAngle < 0f) {
            rotateAngle += 360f
        }

        // Snaps to 0, 90, 180 or 270 within 2.5 degrees. For example, 88 + 1 = 89 snaps to 90, and
        // 358.5 snaps to 0. Otherwise the sum is stored without reducing it modulo 360.
        rotateAngle = if (abs((rotateAngle + degree) % 360) <= 2.5f || (rotateAngle + degree) % 360 >= 357.5f) {
            0f
        } else if (abs((rotateAngle + degree) % 360 - 90) <= 2.5f) {
            90f
        } else if (abs((rotateAngle + degree) % 360 - 180) <= 2.5f) {
            180f
        } else if (abs((rotateAngle + degree) % 360 - 270) <= 2.5f) {
            270f
        } else {
            rotateAngle + degree
        }
    }

    override fun rotateAndScale(start: PointF, end: PointF, scale: Float) {
        // scale, skipped when the result would be too small
        val radius = 80 / editorView.getAllScale()
        var s = scale
        when {
            s.isNaN() -> s = 1f
            locationRect.width() * s <= radius -> s = 1f
            locationRect.height() * s <= radius -> s = 1f
        }
        matrix.postScale(s, s, locationRect.centerX(), locationRect.centerY())
        EditorUtil.scaleRect(locationRect, s)

        // rotate
        val distanceY = start.y - end.y
        val distanceX = start.x - end.x

        // atan yields -90..90 and is truncated to whole degrees. dx 0 gives ±90, and 0/0 gives
        // NaN, which toInt turns into 0.
        val angle = (atan(distanceY.toDouble() / distanceX) * 180 / PI).toInt()
        val diff = angle - lastAngle
        // A jump of more than 45 degrees, as when atan wraps past vertical, becomes a fixed
        // 5-degree step the other way. For example, lastAngle 80 and angle -85 give diff -165, so
        // the angle increases by 5.
        rotateAngle += if (diff > 45) {
            -5f
        } else if (diff < -45) {
            5f
        } else {
            diff
        }
        lastAngle = angle.toFloat()
    }

    /**
     * The deltas are measured in the unrotated frame, so the selected control point follows the
     * finger however the layer is turned.
     */
    override fun changePerspective(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()

        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)

        val dx = end.x - start.x
        val dy = end.y - start.y
        quadrilateral.updateSelectControlPoint(dx, dy)
    }

    override fun scale(start: PointF, end: PointF, isX: Boolean) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()

        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)

        var scaleX = 1f
        var scaleY = 1f
        if (isX) {
            // Ratio of distances from the centre along one axis. With centre x 200, start 300 and
            // end 350, this gives 150 / 100 = 1.5. A drag across the centre gives a negative
            // ratio, which fails the size check and becomes 1.
            scaleX = (end.x - centerX) / (start.x - centerX) * 1f
            if (!scaleX.isFinite() || locationRect.width() * scaleX <= 80 / editorView.getAllScale()) scaleX = 1f
        } else {
            scaleY = (end.y - centerY) / (start.y - centerY) * 1f
            if (!scaleY.isFinite() || locationRect.height() * scaleY <= 80 / editorView.getAllScale()) scaleY = 1f
        }
        matrix.postScale(scaleX, scaleY, locationRect.centerX(), locationRect.centerY())
        EditorUtil.scaleRect(locationRect, scaleX, scaleY)
        editorView.refresh()
    }

    override fun scale(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()

        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)

        val radiusOld = EditorUtil.pointToPoint(start.x, start.y, centerX, centerY)
        val radiusNew = EditorUtil.pointToPoint(end.x, end.y, centerX, centerY)
        // cos(acos(v)) gives back v for v in [-1, 1], so this reduces to radiusNew / radiusOld;
        // for height 200, radiusOld 150 and radiusNew 180, that is 1.2. If the start point is
        // closer to the centre than half the height, acos returns NaN and the scale falls back to
        // 1.
        var scale = cos(acos(locationRect.height() / 2 / radiusOld)) * radiusNew * 2 / locationRect.height()

        // minimum size
        val radius = 80 / editorView.getAllScale()
        when {
            scale.isNaN() -> scale = 1f
            locationRect.width() * scale <= radius -> scale = 1f
            locationRect.height() * scale <= radius -> scale = 1f
        }
        matrix.postScale(scale, scale, locationRect.centerX(), locationRect.centerY())
        EditorUtil.scaleRect(locationRect, scale)
        editorView.refresh()
    }

    /**
     * A size change re-runs init, which returns the layer to its default size and position.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        init()
    }

    override fun init(): ShapeLayer {
        // 图片的宽高(按照画布宽度的1/3.5缩放)
        // 注意: 是等比例的缩放,按照原始比例
        // 并且图片居中于画布
        matrix.reset()
        val canvasWidth = editorView.getCanvasWidth().toFloat()
        val canvasHeight = editorView.getCanvasHeight().toFloat()
        val newWidth = canvasWidth / 3.5f
        // Keeps the bitmap's aspect. On a 1050x1400 canvas, a 600x400 bitmap becomes 300x200 at
        // (375, 600).
        val newHeight = newWidth / bitmap.width * bitmap.height * 1f
        val defaultLeft = (canvasWidth - newWidth) / 2
        val defaultTop = (canvasHeight - newHeight) / 2
        matrix.postTranslate(defaultLeft, defaultTop)
        // Scaling about (left, top) after translating keeps the top-left corner in place; in the
        // example above, both factors are 0.5.
        matrix.postScale(newWidth / bitmap.width, newHeight / bitmap.height, defaultLeft, defaultTop)

        // The box is wider than the image by toolBoxPadding dp on each side, divided by allScale
        // so the margin keeps its on-screen size.
        val padding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.getAllScale()
        locationRect.set(
                defaultLeft - padding,
                defaultTop - padding,
                defaultLeft + newWidth + padding,
                defaultTop + newHeight + padding
        )

        // 计算透视的四边形的四个点的坐标
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        return this
    }

    /**
     * Keeps the box centre at the same fraction of the canvas and the image at the same on-screen
     * width. For example, a 300-wide image at oldS 1 becomes 150 canvas units when allScale is 2,
     * and its height follows the bitmap's aspect.
     */
    override fun updateCoordinateSystem(oldW: Float, oldH: Float, oldS: Float) {
        // 原位置框宽度
        val oldWidth = locationRect.width()

        // 旧缩放下的内边距
        val padding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / oldS

        // 中心点比例
        val px = locationRect.centerX() / oldW
        val py = locationRect.centerY() / oldH

        // The old padding is subtracted before the change of scale because the padding is
        // recomputed for the new scale below.
        val newWidth = (oldWidth - 2 * padding) * oldS / editorView.getAllScale()
        val newHeight = bitmap.height * newWidth / bitmap.width

        matrix.reset()
        val centerWidth = editorView.getCanvasWidth().toFloat()
        val centerHeight = editorView.getCanvasHeight().toFloat()

        val left = centerWidth * px - newWidth / 2
        val top = centerHeight * py - newHeight / 2
        matrix.postScale(newWidth / bitmap.width, newHeight / bitmap.height, 0f, 0f)
        matrix.postTranslate(left, top)

        // 位置框(按当前缩放的内边距)
        val newPadding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.getAllScale()
        locationRect.set(
                left - newPadding,
                top - newPadding,
                left + newWidth + newPadding,
                top + newHeight + newPadding
        )

        // Replays the recorded mirror about the new box centre.
        matrix.postScale(flipScale[0], flipScale[1], locationRect.centerX(), locationRect.centerY())

        // 计算透视的四边形的四个点的坐标
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        // Refits the pattern to the new canvas size.
        patternBitmap = patternBitmap
    }

    override fun transform(): LayerData {
        val data = ShapeLayerData()
        data.layerName = layerName
        data.layerType = layerType
        data.pickedColor = pickedColor
        data.blendMode = blendMode
        data.rotateAngle = rotateAngle
        data.lastAngle = lastAngle
        // Copies flipScale into a new array so later flips do not change the saved data.
        data.flipScale = floatArrayOf(flipScale[0], flipScale[1])
        data.perspectiveFlag = perspectiveFlag
        data.matrix = MatrixUtil.matrixToArray(matrix)
        data.locationRect.set(locationRect)
        data.quadrilateral.set(quadrilateral)
        return data
    }

    /**
     * Keeps the box's centre fraction and inner width, and takes the height from the new bitmap's
     * aspect. For example, an inner width of 300 with a 400x800 bitmap gives height 600.
     */
    fun updateBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        val px = locationRect.centerX() / editorView.getCanvasWidth()
        val py = locationRect.centerY() / editorView.getCanvasHeight()
        val padding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.getAllScale()
        // 新的宽高(按照原始比例缩放)
        val newWidth = locationRect.width() - 2 * padding
        matrix.reset()
        val centerWidth = editorView.getCanvasWidth().toFloat()
        val centerHeight = editorView.getCanvasHeight().toFloat()
        val newHeight = bitmap.height * newWidth / bitmap.width
        matrix.postScale(newWidth / bitmap.width, newHeight / bitmap.height, 0f, 0f)
        val left = centerWidth * px - newWidth / 2
        val top = centerHeight * py - newHeight / 2
        matrix.postTranslate(left, top)
        // 位置框
        locationRect.set(
                left - padding,
                top - padding,
                left + newWidth + padding,
                top + newHeight + padding
        )
        // Replays the recorded mirror, since matrix.reset above cleared it.
        matrix.postScale(flipScale[0], flipScale[1], locationRect.centerX(), locationRect.centerY())
        // 计算透视的四边形的四个点的坐标
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        editorView.refresh()
    }
}
