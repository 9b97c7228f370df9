/*
 * Places one bitmap on the editor canvas and lets touch gestures move, scale, rotate, flip and
 * perspective-edit it. The matrix maps bitmap pixels to canvas units, imageRect holds the bitmap's
 * bounds and locationRect the same bounds grown by the toolbox padding, all without rotation.
 * rotateAngle is applied separately at draw time, around locationRect's center, and every hit test
 * turns the touch point back by that angle before comparing. draw lays out the four icon rects
 * from the quadrilateral corners, so the icon hit tests use the positions from the most recent
 * draw. currFun switches between the normal frame with icons and the perspective quadrilateral,
 * and transform copies the state into an ImageLayerData.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.R
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.data.ImageLayerData
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.util.BlendUtil
import com.sysalor.editor.view.editor.util.EditorUtil
import com.sysalor.editor.view.editor.util.MatrixUtil

import kotlin.math.abs
import kotlin.math.atan

open class ImageLayer : Layer {
    var editorView: EditorView
    override var bitmap: Bitmap
    var bgBitmap: Bitmap? = null

    //是否显示位置的外框讯点
    override var isShowLocation: Boolean = false
        set(value) {
            // In perspective mode the frame is always kept hidden; in any other mode, setting the
            // frame either way also switches the quadrilateral off.
            var show = value
            if (currFun == Fun.IMAGE_PERSPECTIVE) {
                show = false
            } else {
                isShowQuadrilateral = false
            }
            field = show
        }
    var cornerRadius: Float = 0f

    /**
     * Filled in by draw each frame and read by the detectIn*Rect hit tests, in unrotated layer
     * coordinates.
     */
    private val flipRect = Rect()
    private val deleteRect = Rect()
    private val rotateRect = Rect()
    private val zoomRect = Rect()

    private var flipIcon: Bitmap
    private var closeIcon: Bitmap
    private var rotateIcon: Bitmap
    private var zoomIcon: Bitmap

    private val bgPaint = Paint()
    //退色混合的画笔
    private val atopPaint = Paint()
    //填充图
    private val fillPaint = Paint()

    /**
     * Bounds of the drawn bitmap alone, without toolbox padding, kept in step with locationRect by
     * every transform method.
     */
    val imageRect = RectF()

    //背景颜色
    var bgColor = Color.WHITE
        set(value) {
            field = value
            bgPaint.color = value
        }

    //边距
    var margin = 0.03f
        set(value) {
            field = value
            //调整宽矩形的值
            val maxMWidth = Math.max(imageRect.height(), imageRect.width())
            // Scale factors are target size divided by current size, e.g. imageRect 200x100 with
            // margin 0.03 gives 6 per edge, a 212x106 target, and a locationRect of 200x100 gets
            // factors 1.06 and 1.06.
            val wScaleX = (imageRect.width() + maxMWidth * field + maxMWidth * field) / locationRect.width()
            val wScaleY = (imageRect.height() + maxMWidth * field + maxMWidth * field) / locationRect.height()
            EditorUtil.scaleRect(locationRect, wScaleX, wScaleY)
        }

    override var layerName: String
    override var layerType: Int = 1
    override var toolBoxPadding: Int = 0
    override var blendMode: Int = -1
        set(value) {
            field = value
            // Turns the stored int into a transfer mode on the shared blend paint and redraws at
            // once.
            blendPaint.xfermode = BlendUtil.intToXfermode(value)
            editorView.refresh()
        }

    //材料的Id
    var materialId = ""
    //VIP素材
    var isVipMaterial = false

    override var isShowQuadrilateral: Boolean = false
        set(value) {
            // Only perspective mode may show the quadrilateral, and setting it there also hides
            // the frame; any other mode forces it to false.
            var show = value
            if (currFun == Fun.IMAGE_PERSPECTIVE) {
                isShowLocation = false
            } else {
                show = false
            }
            field = show
        }

    enum class Fun {
        //默认的功能
        DEFAULT,
        //透视
        IMAGE_PERSPECTIVE,
    }

    //当前功能
    var currFun: Fun = Fun.DEFAULT
        set(value) {
            // The field is written before the two flags, because their setters read currFun; e.g.
            // switching to DEFAULT sets the quadrilateral false, and the frame's setter then
            // clears it again and shows the frame.
            field = value
            if (value == Fun.IMAGE_PERSPECTIVE) {
                isShowQuadrilateral = true
                isShowLocation = false
            } else {
                isShowQuadrilateral = false
                isShowLocation = true
            }

            editorView.refresh()
        }

    //触摸检测用的临时点
    private val tempPoint = PointF(0f, 0f)

    constructor(editorView: EditorView,
                bitmap: Bitmap) {
        this.editorView = editorView
        this.bitmap = bitmap
        //命名自己
        editorView.setLayerIndex(editorView.getLayerIndex() + 1)
        this.layerName = "ImageLayer-${editorView.getLayerIndex()}"
        editorView.getLayerNames().add(layerName)

        fillPaint.color = Color.WHITE
        fillPaint.isAntiAlias = true
        fillPaint.style = Paint.Style.FILL

        bgPaint.style = Paint.Style.FILL
        bgPaint.isAntiAlias = true
        bgPaint.color = bgColor

        atopPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)

        // The four handle icons are decoded once per layer and recycled in release.
        flipIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_flip)
        closeIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_close)
        rotateIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_rotate)
        zoomIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_zoom)
    }

    /**
     * Lays out the bitmap in one of five preset spots chosen by index % 5, with a preset tilt. The
     * base width is a third-and-a-bit of the canvas and height keeps the bitmap's aspect, e.g.
     * canvas width 1080 and a 400x300 bitmap give about 308.6 x 231.4; index 1 and 4 halve that, 2
     * takes 70% and 3 takes 60%.
     */
    fun init(index: Int): ImageLayer {
        matrix.reset()

        val canvasWidth = editorView.getCanvasWidth().toFloat()
        val canvasHeight = editorView.getCanvasHeight().toFloat()

        var left = 0f
        var top = 0f

        var bitmapWidth = canvasWidth / 3.5f
        var bitmapHeight = bitmapWidth / bitmap.width * (bitmap.height * 1.0f)

        when (index % 5) {
            0 -> {
                left = (canvasWidth - bitmapWidth) / 2
                top = (canvasHeight - bitmapHeight) / 2

                matrix.postTranslate(left, top)
                // Scaling about (left, top) after the translate keeps that corner fixed, so bitmap
                // pixel (width, height) lands on (left + bitmapWidth, top + bitmapHeight).
                matrix.postScale(bitmapWidth / bitmap.width, bitmapHeight / bitmap.height, left, top)

                rotateAngle = 0f
            }
            1 -> {
                bitmapWidth *= 0.5f
                bitmapHeight *= 0.5f

                left = 0.5f * bitmapWidth
                top = 0.5f * bitmapWidth

                matrix.postTranslate(left, top)
                matrix.postScale(bitmapWidth / bitmap.width, bitmapHeight / bitmap.height, left, top)

                rotateAngle = -10f
            }
            2 -> {
                bitmapWidth *= 0.7f
                bitmapHeight *= 0.7f

                left = canvasWidth - 1.5f * bitmapWidth
                top = 0.5f * bitmapWidth

                matrix.postTranslate(left, top)
                matrix.postScale(bitmapWidth / bitmap.width, bitmapHeight / bitmap.height, left, top)

                rotateAngle = 5f
            }
            3 -> {
                bitmapWidth *= 0.6f
                bitmapHeight *= 0.6f

                left = 0.5f * bitmapWidth
                top = canvasHeight - 1.5f * bitmapHeight

                matrix.postTranslate(left, top)
                matrix.postScale(bitmapWidth / bitmap.width, bitmapHeight / bitmap.height, left, top)

                rotateAngle = 15f
            }
            4 -> {
                bitmapWidth *= 0.5f
                bitmapHeight *= 0.5f

                left = canvasWidth - (1.5f * bitmapWidth)
                top = canvasHeight - (1.5f * bitmapHeight)

                matrix.postTranslate(left, top)
                matrix.postScale(bitmapWidth / bitmap.width, bitmapHeight / bitmap.height, left, top)

                rotateAngle = -6f
            }
        }

        // Padding in dp is turned into pixels and divided by the overall view scale, so it looks
        // the same size on screen at any zoom; a padding of 0 makes locationRect equal imageRect.
        val offset = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.getAllScale()
        locationRect.set(left - offset, top - offset, left + bitmapWidth + offset, top + bitmapHeight + offset)
        imageRect.set(left, top, left + bitmapWidth, top + bitmapHeight)

        // Rebuilds the quadrilateral corners from the new frame using any pending perspectiveFlag,
        // which is then cleared to -1.
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1

        return this
    }

    /**
     * Same centred layout as preset 0 of init(index), but rotateAngle is kept as it was.
     */
    override fun init(): ImageLayer {
        matrix.reset()

        val canvasWidth = editorView.getCanvasWidth().toFloat()
        val canvasHeight = editorView.getCanvasHeight().toFloat()

        val bitmapWidth = canvasWidth / 3.5f
        val bitmapHeight = bitmapWidth / bitmap.width * (bitmap.height * 1.0f)

        val left = (canvasWidth - bitmapWidth) / 2
        val top = (canvasHeight - bitmapHeight) / 2

        matrix.postTranslate(left, top)
        matrix.postScale(bitmapWidth / bitmap.width, bitmapHeight / bitmap.height, left, top)

        val offset = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.getAllScale()
        locationRect.set(left - offset, top - offset, left + bitmapWidth + offset, top + bitmapHeight + offset)
        imageRect.set(left, top, left + bitmapWidth, top + bitmapHeight)

        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1

        return this
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // A size change discards the current position and scale and re-centres the image, since
        // init resets the matrix.
        init()
    }

    override fun changePerspective(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()

        // Both touch points are turned back by rotateAngle about the frame centre, so dx and dy
        // are measured along the layer's unrotated axes before moving the selected control point.
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)

        val dx = end.x - start.x
        val dy = end.y - start.y
        quadrilateral.updateSelectControlPoint(dx, dy)
    }

    override fun translate(start: PointF, end: PointF) {
        val dx = end.x - start.x
        val dy = end.y - start.y
        // Matrix and both rects move by the same delta; the rotation pivot is locationRect's
        // centre, so it follows and rotateAngle needs no change.
        matrix.postTranslate(dx, dy)
        locationRect.offset(dx, dy)
        imageRect.offset(dx, dy)
    }

    /**
     * Rotation only: gets the signed angle between centre→start and centre→end with the law of
     * cosines, e.g. start 100 right of centre and end 100 below gives sides 10000, 10000, 20000,
     * cosine 0, 90°, and a positive cross product so +90.
     */
    override fun rotateAndScale(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()

        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)

        val mid = PointF(centerX, centerY)

        val dxStart = start.x - mid.x
        val dyStart = start.y - mid.y
        val dxEnd = end.x - mid.x
        val dyEnd = end.y - mid.y

        val centerTriangleSide = (end.x - start.x) * (end.x - start.x) + (end.y - start.y) * (end.y - start.y)
        val startTriangleSide = (dxStart * dxStart) + (dyStart * dyStart)
        val endTriangleSide = (dxEnd * dxEnd) + (dyEnd * dyEnd)
        val angleDirection = if (dyEnd * dxStart - dxEnd * dyStart > 0) 1 else 0
        // Rounding can push the cosine a little past ±1, where acos would return NaN, hence the
        // clamp below.
        var cosAngle = (startTriangleSide + endTriangleSide - centerTriangleSide) / (2 * Math.sqrt(startTriangleSide.toDouble()) * Math.sqrt(endTriangleSide.toDouble()))
        //限制在acos的定义域内
        if (cosAngle > 1) {
            cosAngle = 1.0
        } else if (cosAngle < -1) {
            cosAngle = -1.0
        }
        var rAngle = Math.acos(cosAngle)
        rAngle = if (angleDirection != 0) Math.toDegrees(rAngle) else -Math.toDegrees(rAngle)
        val deltaAngle = rAngle.toFloat()

        // Lifts one negative turn into 0..360 so the snap tests below compare against positive
        // right angles.
        if (rotateAngle < 0) {
            rotateAngle += 360f
        }

        // A result within 2.5° of 0, 90, 180 or 270 snaps to it, e.g. 88 + 1 = 89 gives 90. From a
        // snapped angle a step under 2.5° is absorbed (90 + 2 gives 90 again), so the drag must
        // move further to leave it.
        if (abs((rotateAngle + deltaAngle) % 360f) <= 2.5f || (rotateAngle + deltaAngle) % 360f >= 357.5f) {
            rotateAngle = 0f
        } else if (abs((rotateAngle + deltaAngle) % 360f - 90f) <= 2.5f) {
            rotateAngle = 90f
        } else if (abs((rotateAngle + deltaAngle) % 360f - 180f) <= 2.5f) {
            rotateAngle = 180f
        } else if (abs((rotateAngle + deltaAngle) % 360f - 270f) <= 2.5f) {
            rotateAngle = 270f
        } else {
            rotateAngle += deltaAngle
        }
    }

    override fun rotateAndScale(start: PointF, end: PointF, scale: Float) {
        // Rejects any scale that would make a side of the frame 80 screen pixels or less, or a NaN
        // scale; then size stays as is.
        val widthLimit = 80 / editorView.getAllScale()

        if (!scale.isNaN() && !(locationRect.width() * scale <= widthLimit) && !(locationRect.height() * scale <= widthLimit)) {
            matrix.postScale(scale, scale, locationRect.centerX(), locationRect.centerY())
            EditorUtil.scaleRect(locationRect, scale)
            EditorUtil.scaleRect(imageRect, scale)
        } else {
            matrix.postScale(1f, 1f, locationRect.centerX(), locationRect.centerY())
            EditorUtil.scaleRect(locationRect, 1f)
        }

        // Angle of the line through the two pointers, in whole degrees, lying in -90..90; NaN from
        // equal points becomes 0 through toInt.
        val angle = ((atan((start.y - end.y).toDouble() / (start.x - end.x)) * 180 / Math.PI).toInt()).toFloat()
        val offset = angle - lastAngle
        // A change over 45° means the line crossed vertical and atan wrapped, so a fixed 5° step
        // is used instead, e.g. lastAngle 88 and new -89 gives offset -177 and dstAngle +5.
        val dstAngle = if (offset > 45) -5f else if (offset < -45) 5f else offset
        lastAngle = angle

        // Same normalising and right-angle snapping as the two-point rotateAndScale, with dstAngle
        // as the step.
        if (rotateAngle < 0) {
            rotateAngle += 360f
        }

        if (abs((rotateAngle + dstAngle) % 360f) <= 2.5f || (rotateAngle + dstAngle) % 360f >= 357.5f) {
            rotateAngle = 0f
        } else if (abs((rotateAngle + dstAngle) % 360f - 90f) <= 2.5f) {
            rotateAngle = 90f
        } else if (abs((rotateAngle + dstAngle) % 360f - 180f) <= 2.5f) {
            rotateAngle = 180f
        } else if (abs((rotateAngle + dstAngle) % 360f - 270f) <= 2.5f) {
            rotateAngle = 270f
        } else {
            rotateAngle += dstAngle
        }
    }

    /**
     * Scale from one corner handle: with cos(acos(h/startR)) = h/startR, the factor works out to
     * endR / startR, e.g. start 100 and end 120 from centre give 1.2. If startR is below half the
     * frame height, acos returns NaN and the factor falls back to 1.
     */
    override fun scale(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()

        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)

        val startR = EditorUtil.pointToPoint(start.x, start.y, centerX, centerY)
        val endR = EditorUtil.pointToPoint(end.x, end.y, centerX, centerY)

        val disHalf = locationRect.height() / 2

        val angle = Math.acos((disHalf / startR).toDouble()).toFloat()
        val cosAngle = Math.cos(angle.toDouble()).toFloat()
        val ac = endR * cosAngle
        val disEndNew = 2 * ac
        val disStartNew = locationRect.height()
        val scale = disEndNew / disStartNew

        val widthLimit = 80 / editorView.getAllScale()
        // Same 80-screen-pixel floor and NaN check as the two-pointer scale.
        val realScale = if (!scale.isNaN() && !(locationRect.width() * scale <= widthLimit) && !(locationRect.height() * scale <= widthLimit)) scale else 1f

        matrix.postScale(realScale, realScale, locationRect.centerX(), locationRect.centerY())
        EditorUtil.scaleRect(locationRect, realScale)
        EditorUtil.scaleRect(imageRect, realScale)
    }

    /**
     * Mirrors about the frame centre by any factors; flipScale is left unchanged, unlike flip().
     */
    fun flip(sx: Float, sy: Float) {
        matrix.postScale(sx, sy, locationRect.centerX(), locationRect.centerY())
        editorView.refresh()
    }

    override fun flip() {
        // Records the horizontal mirror in flipScale so updateCoordinateSystem can reapply it
        // after it resets the matrix.
        flipScale[0] *= -1f
        matrix.postScale(-1f, 1f, locationRect.centerX(), locationRect.centerY())
        editorView.refresh()
    }

    fun rotate(angle: Float) {
        // Adds the angle straight away, with no normalising or right-angle snapping.
        this.rotateAngle += angle
        editorView.refresh()
    }

    override fun draw(canvas: Canvas) {
        if (isHide) {
            return
        }

        // Recomputes the quadrilateral from locationRect and any pending perspectiveFlag every
        // frame, then clears the flag.
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1

        // An offscreen layer keeps the clip, rotation and matrix change, and anything drawImage
        // composites, inside this layer until restoreToCount.
        val imageSave = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)

        // Parts of the image outside the editor canvas bounds are clipped away.
        canvas.clipRect(0, 0, editorView.getCanvasWidth(), editorView.getCanvasHeight())
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        updateMatrix(canvas)
        drawImage(canvas)
        canvas.restoreToCount(imageSave)

        if (isShowLocation) {
            //图形轮廓
            val locationSave = canvas.save()
            // Same rotate and updateMatrix sequence as the image, so the outline lines up with it.
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            updateMatrix(canvas)
            // 1dp stroke divided by the view scale stays 1dp thick on screen at every zoom.
            locationPaint.strokeWidth = DimenUtil.dp2px(editorView.context, 1f) / editorView.getAllScale()
            val radius = DimenUtil.dp2px(editorView.context, cornerRadius) / editorView.getAllScale()
            canvas.drawRoundRect(locationRect, radius, radius, locationPaint)
            canvas.restoreToCount(locationSave)

            //操作图标
            val layerSave = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())

            // Icons are 20dp with a 4dp gap, scaled like the stroke, and sit just outside the four
            // quadrilateral corners: close up-left, flip down-left, zoom down-right, rotate
            // up-right.
            val bitmapSize = (DimenUtil.dp2px(editorView.context, 20) / editorView.getAllScale()).toInt()
            val margin = (DimenUtil.dp2px(editorView.context, 4f) / editorView.getAllScale()).toInt()

            // These rects are kept for the detectIn*Rect tests, which therefore use the layout of
            // this draw.
            deleteRect.set(0, 0, bitmapSize, bitmapSize)
            deleteRect.offsetTo((quadrilateral.leftTopPoint.x - bitmapSize - margin).toInt(), (quadrilateral.leftTopPoint.y - bitmapSize - margin).toInt())
            flipRect.set(0, 0, bitmapSize, bitmapSize)
            flipRect.offsetTo((quadrilateral.leftBottomPoint.x - bitmapSize - margin).toInt(), (quadrilateral.leftBottomPoint.y + margin).toInt())
            zoomRect.set(0, 0, bitmapSize, bitmapSize)
            zoomRect.offsetTo((quadrilateral.rightBottomPoint.x + margin).toInt(), (quadrilateral.rightBottomPoint.y + margin).toInt())
            rotateRect.set(0, 0, bitmapSize, bitmapSize)
            rotateRect.offsetTo((quadrilateral.rightTopPoint.x + margin).toInt(), ((quadrilateral.rightTopPoint.y - bitmapSize - margin)).toInt())

            canvas.drawBitmap(closeIcon, null, deleteRect, null)
            canvas.drawBitmap(flipIcon, null, flipRect, null)
            canvas.drawBitmap(rotateIcon, null, rotateRect, null)
            canvas.drawBitmap(zoomIcon, null, zoomRect, null)

            canvas.restoreToCount(layerSave)
        }
    }

    /** Draws the picture itself, in layer coordinates (matrix); a sticker adds its mask here. */
    protected open fun drawImage(canvas: Canvas) {
        canvas.drawBitmap(bitmap, matrix, null)
    }

    fun setMaterialData(id: String, isVipMaterial: Boolean) {
        this.materialId = id
        this.isVipMaterial = isVipMaterial
    }

    /**
     * Rebuilds the placement after the canvas size or scale changes. The centre keeps its fraction
     * of the canvas and the width keeps its on-screen size, e.g. centre x 250 on a 1000-wide
     * canvas becomes 200 on an 800-wide one, and width 300 at old scale 1 becomes 150 at scale 2.
     */
    override fun updateCoordinateSystem(oldW: Float, oldH: Float, oldS: Float) {
        val wR = locationRect.centerX() / oldW
        val hR = locationRect.centerY() / oldH
        val dstWidth = imageRect.width() * oldS

        matrix.reset()

        val canvasWidth = editorView.getCanvasWidth().toFloat()
        val canvasHeight = editorView.getCanvasHeight().toFloat()

        val bitmapWidth = dstWidth / editorView.getAllScale()
        val bitmapHeight = bitmapWidth * bitmap.height / bitmap.width

        // Scaling from the origin and then translating puts the bitmap at (left, top) with the new
        // size, the same result as init's translate then scale about the corner.
        matrix.postScale(bitmapWidth / bitmap.width, bitmapHeight / bitmap.height, 0f, 0f)

        val left = canvasWidth * wR - bitmapWidth / 2
        val top = canvasHeight * hR - bitmapHeight / 2
        matrix.postTranslate(left, top)

        val offset = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.getAllScale()
        locationRect.set(left - offset, top - offset, left + bitmapWidth + offset, top + bitmapHeight + offset)
        // Reapplies the stored mirror about the new centre; rotateAngle is kept unchanged.
        matrix.postScale(flipScale[0], flipScale[1], locationRect.centerX(), locationRect.centerY())
        imageRect.set(left, top, left + bitmapWidth, top + bitmapHeight)

        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1

        // Self-assignment re-runs the margin setter, which resizes locationRect against the
        // rebuilt imageRect.
        margin = margin
    }

    /**
     * Copies the state into an ImageLayerData; flipScale goes into a new array and the rects are
     * copied by value, so later edits don't change the snapshot. cornerRadius, materialId,
     * isVipMaterial and currFun are not written.
     */
    override fun transform(): LayerData {
        val layerData = ImageLayerData()
        layerData.layerName = layerName
        layerData.layerType = layerType
        layerData.pickedColor = pickedColor

        layerData.margin = margin
        layerData.blendMode = blendMode

        layerData.rotateAngle = rotateAngle
        layerData.lastAngle = lastAngle
        layerData.flipScale = floatArrayOf(flipScale[0], flipScale[1])
        layerData.matrix = MatrixUtil.matrixToArray(matrix)

        layerData.locationRect.set(locationRect)
        layerData.imageRect.set(imageRect)

        layerData.perspectiveFlag = perspectiveFlag
        layerData.quadrilateral.set(quadrilateral)

        layerData.enableSort = enableSort
        layerData.bgColor = bgColor

        return layerData
    }

    override fun release() {
        // After this the layer's bitmaps are recycled, and drawing them again would fail, so
        // release must come last.
        BitmapUtil.recycle(bitmap)
        BitmapUtil.recycle(bgBitmap)
        BitmapUtil.recycle(flipIcon)
        BitmapUtil.recycle(closeIcon)
        BitmapUtil.recycle(rotateIcon)
        BitmapUtil.recycle(zoomIcon)
    }

    /**
     * Tests the quadrilateral exactly as detectInQuadrilateral does, after turning the touch point
     * back by rotateAngle.
     */
    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    override fun detectInQuadrilateral(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    override fun detectInControlPoint(x: Float, y: Float): Int {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        // The hit index is also stored as the quadrilateral's selected control point before it is
        // returned.
        val inPoint = quadrilateral.inControlPoint(tempPoint.x, tempPoint.y, editorView.getAllScale())
        quadrilateral.selectControlPoint(inPoint)
        return inPoint
    }

    override fun detectInDeleteRect(x: Float, y: Float): Boolean {
        // Icon hit tests fail while the frame is hidden, which covers perspective mode.
        if (!isShowLocation) {
            return false
        }

        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        // A hit is any point within 40 screen pixels of the icon centre, e.g. 20 canvas units at
        // view scale 2, a circle that can reach past the icon's square.
        return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, deleteRect.centerX().toFloat(), deleteRect.centerY().toFloat()) <= 40 / editorView.getAllScale()
    }

    override fun detectInFlipRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) {
            return false
        }

        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, flipRect.centerX().toFloat(), flipRect.centerY().toFloat()) <= 40 / editorView.getAllScale()
    }

    override fun detectInRotateRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) {
            return false
        }

        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, rotateRect.centerX().toFloat(), rotateRect.centerY().toFloat()) <= 40 / editorView.getAllScale()
    }

    override fun detectInZoomRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) {
            return false
        }

        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, zoomRect.centerX().toFloat(), zoomRect.centerY().toFloat()) <= 40 / editorView.getAllScale()
    }

    override fun select() {
        // Moves the layer to the top and shows its frame; in perspective mode the isShowLocation
        // setter keeps the frame hidden.
        editorView.moveLayerToTop(this)
        isShowLocation = true
    }
}
