/*
 * An editor image layer: a bitmap is placed by matrix inside imageRect, framed by a larger
 * locationRect that carries a rounded background colour or picture, a rotation angle and four
 * corner handle icons. init or init(index) sets the first placement. Touch gestures then feed
 * translate, scale, rotateAndScale, flip and changePerspective, which update matrix, both rects
 * and rotateAngle together. draw renders background, image and handles in three composited passes,
 * and the hit tests undo rotateAngle about the locationRect centre before comparing with the
 * handle rects laid out by the last draw. currFun switches between the handle box and the
 * perspective quadrilateral, and transform captures the geometry as a CImageLayerData snapshot.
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
import com.sysalor.editor.view.editor.layer.data.CImageLayerData
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.util.BlendUtil
import com.sysalor.editor.view.editor.util.EditorUtil
import com.sysalor.editor.view.editor.util.MatrixUtil

/**
 * Construction changes editorView: the init block increments its layer index and appends the new
 * name to its layer-name list. It also decodes four icon bitmaps, which release recycles.
 */
class CImageLayer(editorView: EditorView, bitmap: Bitmap) : Layer() {
    override var bitmap: Bitmap = bitmap
    var materialId = ""
    /**
     * Optional picture drawn over the rounded background. It is stretched to locationRect and,
     * through bitmapPaint's SRC_ATOP mode, shows only where the background has already painted.
     */
    var bgBitmap: Bitmap? = null
    var isVipMaterial = false

    /**
     * The setter converts the integer code to a transfer mode on blendPaint and redraws at once,
     * so reassigning the same value still triggers a refresh.
     */
    override var blendMode: Int = -1
        set(value) {
            field = value
            blendPaint.xfermode = BlendUtil.intToXfermode(value)
            editorView.refresh()
        }

    override var layerName: String = ""

    override var layerType: Int = 1

    /**
     * Given in dp. init, init(index) and updateCoordinateSystem convert it with dp2px and divide
     * by the view scale, and it pads locationRect beyond imageRect on every side.
     */
    override var toolBoxPadding: Int = 0

    /**
     * Handle icons, decoded once per layer in the init block and recycled in release.
     */
    private var flipBitmap: Bitmap
    private var closeBitmap: Bitmap
    private var rotateBitmap: Bitmap
    private var zoomBitmap: Bitmap

    var editorView: EditorView = editorView

    var currFun = Fun.DEFAULT
        set(value) {
            // The field is written before the flags because their setters read currFun. Switching
            // to IMAGE_PERSPECTIVE therefore ends with the quadrilateral shown and the location
            // box hidden, and any other value gives the reverse.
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

    /**
     * Corner radius in dp, shared by the background, the image clip and the selection outline.
     * draw converts it to pixels and divides by the view scale.
     */
    var cornerRadius = 0F

    private val flipRect = Rect()
    private val deleteRect = Rect()
    private val rotateRect = Rect()
    private val zoomRect = Rect()
    private val bgPaint = Paint()
    private val bitmapPaint = Paint()
    private val imagePaint = Paint()
    /**
     * Bounds of the image itself in unrotated canvas coordinates. locationRect encloses it plus
     * padding or margin, and the gesture methods move and scale the two together.
     */
    val imageRect = RectF()
    private val roundRect = RectF()

    /**
     * The setter keeps bgPaint's colour in step with this value.
     */
    var bgColor = Color.WHITE
        set(value) {
            field = value
            bgPaint.color = value
        }
    /**
     * Fraction of the larger image side added on each side of imageRect.
     */
    var margin = 0.03f
        set(value) {
            field = value
            // Example: imageRect 200 by 100 with margin 0.03 gives a 6-pixel margin, so the
            // factors are 212 over the current locationRect width and 112 over its height. The
            // factors are relative to locationRect's present size, so imageRect must be current
            // before assigning.
            val max = Math.max(imageRect.height(), imageRect.width())
            val margin = max * field
            val scaleW = (imageRect.width() + margin + margin) / locationRect.width()
            val scaleH = (imageRect.height() + margin + margin) / locationRect.height()
            EditorUtil.scaleRect(locationRect, scaleW, scaleH)
        }

    /**
     * Scratch point shared by every hit test. Each call overwrites it, so a result must be used
     * before the next test.
     */
    private val tempPoint = PointF(0f, 0f)

    private var _showQuadrilateral: Boolean = false
    private var _showLocation: Boolean = false

    /**
     * The two show flags stay mutually exclusive. In perspective mode the location box is forced
     * off whatever is assigned; otherwise the quadrilateral is cleared first and the value kept.
     * Each setter calls the other only from a branch where the callee does not call back, so there
     * is no recursion.
     */
    override var isShowLocation: Boolean
        get() = _showLocation
        set(value) {
            _showLocation = if (currFun == Fun.IMAGE_PERSPECTIVE) {
                false
            } else {
                isShowQuadrilateral = false
                value
            }
        }
    /**
     * Only perspective mode can show the quadrilateral, and showing it there hides the location
     * box. In other modes any assignment stores false.
     */
    override var isShowQuadrilateral: Boolean
        get() = _showQuadrilateral
        set(value) {
            _showQuadrilateral = if (currFun == Fun.IMAGE_PERSPECTIVE) {
                isShowLocation = false
                value
            } else {
                false
            }
        }

    init {
        // The name uses the already incremented index, so names follow the order in which layers
        // are constructed.
        editorView.setLayerIndex(editorView.getLayerIndex() + 1)
        layerName = "ImageLayer-" + editorView.getLayerIndex()
        editorView.getLayerNames().add(layerName)
        imagePaint.color = Color.WHITE
        imagePaint.isAntiAlias = true
        imagePaint.style = Paint.Style.FILL
        bgPaint.style = Paint.Style.FILL
        bgPaint.isAntiAlias = true
        bgPaint.color = bgColor
        // SRC_ATOP keeps bgBitmap inside the pixels that the background round rect has painted in
        // the same saved layer.
        bitmapPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP)

        flipBitmap = BitmapFactory.decodeResource(
            editorView.context.resources,
            R.mipmap.e_ic_layer_flip
        )
        closeBitmap = BitmapFactory.decodeResource(
            editorView.context.resources,
            R.mipmap.e_ic_layer_close
        )
        rotateBitmap = BitmapFactory.decodeResource(
            editorView.context.resources,
            R.mipmap.e_ic_layer_rotate
        )
        zoomBitmap =
            BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_zoom)
    }

    /**
     * Raises this layer to the top of the editor's stack and turns on the handles. In perspective
     * mode the isShowLocation setter keeps them off.
     */
    override fun select() {
        editorView.moveLayerToTop(this)
        isShowLocation = true
    }

    /**
     * Recycles the content, the optional background picture and the four icons, after which the
     * layer cannot be drawn.
     */
    override fun release() {
        BitmapUtil.recycle(bitmap)
        BitmapUtil.recycle(bgBitmap)
        BitmapUtil.recycle(flipBitmap)
        BitmapUtil.recycle(closeBitmap)
        BitmapUtil.recycle(rotateBitmap)
        BitmapUtil.recycle(zoomBitmap)
    }

    /**
     * Undoes the layer's rotation about the locationRect centre, so the touch can be compared with
     * rotateRect as the last draw laid it out, unrotated. The 40-unit radius is divided by the
     * view scale, like the icon sizes. Returns false while handles are hidden.
     */
    override fun detectInRotateRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) {
            return false
        }
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return EditorUtil.pointToPoint(
            tempPoint.x,
            tempPoint.y,
            rotateRect.centerX(),
            rotateRect.centerY()
        ) <= 40 / editorView.getAllScale()
    }

    /**
     * Same radius test as the rotate handle, against the bottom-right zoom icon.
     */
    override fun detectInZoomRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) {
            return false
        }
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return EditorUtil.pointToPoint(
            tempPoint.x,
            tempPoint.y,
            zoomRect.centerX(),
            zoomRect.centerY()
        ) <= 40 / editorView.getAllScale()
    }

    /**
     * The touch is un-rotated into the quadrilateral's frame before the containment test, because
     * the quadrilateral is kept in unrotated coordinates.
     */
    override fun detectInQuadrilateral(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return quadrilateral.inQuadrilateral(
            tempPoint.x,
            tempPoint.y
        )
    }

    /**
     * Applies the same rotation and quadrilateral containment test as detectInQuadrilateral.
     */
    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return quadrilateral.inQuadrilateral(
            tempPoint.x,
            tempPoint.y
        )
    }

    /**
     * Same radius test against the top-left delete icon, and only while handles are shown.
     */
    override fun detectInDeleteRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) {
            return false
        }
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return EditorUtil.pointToPoint(
            tempPoint.x,
            tempPoint.y,
            deleteRect.centerX(),
            deleteRect.centerY()
        ) <= 40 / editorView.getAllScale()
    }

    /**
     * Same radius test against the bottom-left flip icon.
     */
    override fun detectInFlipRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) {
            return false
        }
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        return EditorUtil.pointToPoint(
            tempPoint.x,
            tempPoint.y,
            flipRect.centerX(),
            flipRect.centerY()
        ) <= 40 / editorView.getAllScale()
    }

    /**
     * Maps the touch into the unrotated frame and asks the quadrilateral which control point lies
     * within reach at the current view scale. Whatever index comes back is marked as selected and
     * returned to the caller.
     */
    override fun detectInControlPoint(x: Float, y: Float): Int {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(
            tempPoint,
            locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle
        )
        val index = quadrilateral.inControlPoint(
            tempPoint.x,
            tempPoint.y,
            editorView.getAllScale()
        )
        when (index) {
            1 -> {
                quadrilateral.selectControlPoint(index)
            }
            2 -> {
                quadrilateral.selectControlPoint(index)
            }
            3 -> {
                quadrilateral.selectControlPoint(index)
            }
            4 -> {
                quadrilateral.selectControlPoint(index)
            }
            5 -> {
                quadrilateral.selectControlPoint(index)
            }
            else -> quadrilateral.selectControlPoint(index)
        }
        return index
    }

    /**
     * rotatePoint changes the given points in place, as the hit tests rely on, so the caller's
     * start and end come back rotated. The delta is measured in the unrotated frame so the
     * selected corner follows the finger at any rotateAngle.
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

    /**
     * Drawing runs in three passes: the background in its own saved layer, the image in a second,
     * then the outline and icons. Separate layers stop SRC_ATOP and SRC_IN from affecting pixels
     * that other layers have already drawn.
     */
    override fun draw(canvas: Canvas) {
        if (isHide) {
            return
        }
        // The quadrilateral is rebuilt from locationRect on every frame. perspectiveFlag is then
        // reset to -1, so a flag set elsewhere applies to one rebuild only.
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1

        var layer: Int
        // 背景
        layer = canvas.saveLayer(
            null,
            null,
            Canvas.ALL_SAVE_FLAG
        )
        // Limits drawing to the editor's canvas size.
        canvas.clipRect(
            0,
            0,
            editorView.getCanvasWidth(),
            editorView.getCanvasHeight()
        )
        canvas.rotate(
            rotateAngle,
            locationRect.centerX(),
            locationRect.centerY()
        )
        updateMatrix(canvas)
        // Example: a cornerRadius that converts to 24 px gives a radius of 12 canvas units at view
        // scale 2.
        var cr = DimenUtil.dp2px(editorView.context, cornerRadius) / editorView.getAllScale()
        roundRect.set(
            locationRect.left + 0f,
            locationRect.top + 0f,
            locationRect.right - 0f,
            locationRect.bottom - 0f
        )
        canvas.drawRoundRect(
            roundRect,
            cr,
            cr,
            bgPaint
        )
        // Stretched over locationRect with SRC_ATOP, so the picture keeps the background's rounded
        // corners.
        bgBitmap?.also {
            val destRect = locationRect
            canvas.drawBitmap(
                it,
                null,
                destRect,
                bitmapPaint
            )
        }
        canvas.restoreToCount(layer)

        // 贴纸
        layer = canvas.saveLayer(
            null, null,
            Canvas.ALL_SAVE_FLAG
        )
        canvas.clipRect(
            0,
            0,
            editorView.getCanvasWidth(),
            editorView.getCanvasHeight()
        )
        canvas.rotate(
            rotateAngle,
            locationRect.centerX(),
            locationRect.centerY()
        )
        updateMatrix(canvas)
        cr = DimenUtil.dp2px(editorView.context, cornerRadius) / editorView.getAllScale()
        // Cleared because the previous frame left SRC_IN on this paint, and the white round rect
        // must paint normally to form the mask.
        imagePaint.xfermode = null
        roundRect.set(
            imageRect.left + 0f,
            imageRect.top + 0f,
            imageRect.right - 0f,
            imageRect.bottom - 0f
        )
        canvas.drawRoundRect(
            roundRect,
            cr,
            cr,
            imagePaint
        )
        // SRC_IN keeps bitmap pixels only where the white rounded imageRect was drawn, which
        // rounds the image's corners and replaces the white.
        imagePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(
            bitmap,
            matrix,
            imagePaint
        )
        canvas.restoreToCount(layer)

        // UI
        if (isShowLocation) {
            layer = canvas.save()
            canvas.rotate(
                rotateAngle,
                locationRect.centerX(),
                locationRect.centerY()
            )
            updateMatrix(canvas)
            // The outline stays one dp wide on screen at any zoom, because the width is divided by
            // the view scale.
            locationPaint.strokeWidth =
                DimenUtil.dp2px(editorView.context, 1F) / editorView.getAllScale()
            cr = DimenUtil.dp2px(editorView.context, cornerRadius) / editorView.getAllScale()
            canvas.drawRoundRect(
                locationRect,
                cr,
                cr,
                locationPaint
            )
            canvas.restoreToCount(layer)

            // Icons are drawn with the rotation but without updateMatrix, unlike the outline
            // above.
            layer = canvas.saveLayer(
                null,
                null,
                Canvas.ALL_SAVE_FLAG
            )
            canvas.rotate(
                rotateAngle,
                locationRect.centerX(),
                locationRect.centerY()
            )
            // Icon side and gap are given in dp and divided by the view scale, so the icons keep
            // their screen size. Each icon sits just outside a quadrilateral corner: delete at
            // top-left, flip at bottom-left, zoom at bottom-right and rotate at top-right. The
            // detect methods test against these rects.
            val WH = (DimenUtil.dp2px(editorView.context, 20) / editorView.getAllScale()).toInt()
            val padding = (DimenUtil.dp2px(editorView.context, 4f) / editorView.getAllScale()).toInt()
            deleteRect.set(0, 0, WH, WH)
            deleteRect.offsetTo(
                (quadrilateral.leftTopPoint.x - WH - padding).toInt(),
                (quadrilateral.leftTopPoint.y - WH - padding).toInt()
            )
            flipRect.set(0, 0, WH, WH)
            flipRect.offsetTo(
                (quadrilateral.leftBottomPoint.x - WH - padding).toInt(),
                (quadrilateral.leftBottomPoint.y + padding).toInt()
            )
            zoomRect.set(0, 0, WH, WH)
            zoomRect.offsetTo(
                (quadrilateral.rightBottomPoint.x + padding).toInt(),
                (quadrilateral.rightBottomPoint.y + padding).toInt()
            )
            rotateRect.set(0, 0, WH, WH)
            rotateRect.offsetTo(
                (quadrilateral.rightTopPoint.x + padding).toInt(),
                (quadrilateral.rightTopPoint.y - WH - padding).toInt()
            )
            canvas.drawBitmap(
                closeBitmap,
                null,
                deleteRect,
                null
            )
            canvas.drawBitmap(
                flipBitmap,
                null,
                flipRect,
                null
            )
            canvas.drawBitmap(
                rotateBitmap,
                null,
                rotateRect,
                null
            )
            canvas.drawBitmap(
                zoomBitmap,
                null,
                zoomRect,
                null
            )
            canvas.restoreToCount(layer)
        }
    }

    /**
     * Any canvas resize resets the matrix and both rects to init's centred placement; rotateAngle
     * and flipScale are left as they were.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        init()
    }

    /**
     * Rotates by the angle swept around the locationRect centre from start to end, after
     * un-rotating both points in place. The law of cosines on squared lengths gives the angle's
     * size, and the sign of the cross product gives its direction.
     */
    override fun rotateAndScale(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)

        val point0 = PointF(centerX, centerY)
        val AO = (start.x - point0.x) * (start.x - point0.x) + (start.y - point0.y) * (start.y - point0.y)
        val BO = (end.x - point0.x) * (end.x - point0.x) + (end.y - point0.y) * (end.y - point0.y)
        val AB = (end.y - start.y) * (end.y - start.y) + (end.x - start.x) * (end.x - start.x)
        val direction = (end.y - point0.y) * (start.x - point0.x) - (end.x - point0.x) * (start.y - point0.y)

        var cosA = (AO + BO - AB) / (2 * Math.sqrt(AO.toDouble()) * Math.sqrt(BO.toDouble()))
        // Clamped because float rounding can push the ratio just outside [-1, 1], where acos has
        // no result.
        if (cosA > 1) {
            cosA = 1.0
        } else if (cosA < -1) {
            cosA = -1.0
        }
        var radian = Math.acos(cosA) //弧度
        var angle = Math.toDegrees(radian).toFloat()//角度
        angle = if (direction > 0) angle else -angle
        // A negative angle is first moved up by 360 so the snapping below works on a positive sum.
        if (rotateAngle < 0) {
            rotateAngle += 360f
        }
        // Snaps to a right angle when the new angle is within 2.5 degrees of 0, 90, 180 or 270.
        // Example: 88 plus 3 is 91, which is within 1 of 90, so it becomes 90; 358 plus 1 is 359,
        // at least 357.5, so it becomes 0. Other sums are stored without wrapping.
        rotateAngle = if (Math.abs((rotateAngle + angle) % 360) <= 2.5f || (rotateAngle + angle) % 360 >= 357.5f) {
            0f
        } else if (Math.abs((rotateAngle + angle) % 360 - 90) <= 2.5f) {
            90f
        } else if (Math.abs((rotateAngle + angle) % 360 - 180) <= 2.5f) {
            180f
        } else if (Math.abs((rotateAngle + angle) % 360 - 270) <= 2.5f) {
            270f
        } else {
            rotateAngle + angle
        }
    }

    /**
     * Pinch handling: scales about the locationRect centre, then rotates by the change in the
     * finger line's angle.
     */
    override fun rotateAndScale(start: PointF, end: PointF, scale: Float) {

        // The minimum side is 80 screen units. A NaN scale, or one that would bring either side of
        // locationRect to that size or below, is applied as 1, leaving the size unchanged.
        val minSize = 80 / editorView.getAllScale()
        if (scale.isNaN() || locationRect.width() * scale <= minSize || locationRect.height() * scale <= minSize) {
            matrix.postScale(
                1f,
                1f,
                locationRect.centerX(),
                locationRect.centerY()
            )
            EditorUtil.scaleRect(locationRect, 1f)
        } else {
            matrix.postScale(
                scale,
                scale,
                locationRect.centerX(),
                locationRect.centerY()
            )
            EditorUtil.scaleRect(locationRect, scale)
            EditorUtil.scaleRect(imageRect, scale)
        }

        // Angle of the finger line in whole degrees, taken from atan of its slope and so within
        // -90 to 90. A change above 45 degrees, as when the line passes vertical and atan flips
        // sign, becomes a fixed 5-degree step the other way. Example: lastAngle 88 and angle -87
        // differ by -175, so the step is +5.
        val angle = (Math.atan((start.y - end.y).toDouble() / (start.x - end.x)) * 180 / Math.PI).toInt().toFloat()
        // limit change max angle
        val deltaAngle = if (angle - lastAngle > 45) {
            -5f
        } else if (angle - lastAngle < -45) {
            5f
        } else {
            angle - lastAngle
        }
        // lastAngle is state kept between calls, so the next event measures its change from this
        // line.
        lastAngle = angle
        if (rotateAngle < 0) {
            rotateAngle += 360f
        }
        // Same 2.5-degree snapping to 0, 90, 180 and 270 as the one-finger rotation.
        rotateAngle = if (Math.abs((rotateAngle + deltaAngle) % 360) <= 2.5f || (rotateAngle + deltaAngle) % 360 >= 357.5f) {
            0f
        } else if (Math.abs((rotateAngle + deltaAngle) % 360 - 90) <= 2.5f) {
            90f
        } else if (Math.abs((rotateAngle + deltaAngle) % 360 - 180) <= 2.5f) {
            180f
        } else if (Math.abs((rotateAngle + deltaAngle) % 360 - 270) <= 2.5f) {
            270f
        } else {
            rotateAngle + deltaAngle
        }
    }

    /**
     * Corner-handle scaling about the centre. When start is at least half the height from the
     * centre, cos of acos returns the ratio unchanged, so the factor reduces to ob over oa.
     * Example: height 200, oa 150 and ob 180 give cosa 0.667 and a factor of 1.2; closer starts
     * yield NaN, which falls back to 1.
     */
    override fun scale(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)

        val oa = EditorUtil.pointToPoint(start.x, start.y, centerX, centerY)
        val ob = EditorUtil.pointToPoint(end.x, end.y, centerX, centerY)

        val cosa = Math.cos(Math.acos((locationRect.height() / 2.0f / oa).toDouble()).toFloat().toDouble()).toFloat()
        val edb = cosa * ob * 2 / locationRect.height()
        var oldScale = edb
        // Same 80-unit minimum as the pinch path.
        val minSize = 80 / editorView.getAllScale()
        if (oldScale.isNaN() || locationRect.width() * oldScale <= minSize || locationRect.height() * oldScale <= minSize) {
            oldScale = 1f
        }
        matrix.postScale(
            oldScale,
            oldScale,
            locationRect.centerX(),
            locationRect.centerY()
        )
        EditorUtil.scaleRect(locationRect, oldScale)
        EditorUtil.scaleRect(imageRect, oldScale)
    }

    /**
     * Moves the matrix and both rects by the same delta so image and frame stay aligned; the
     * quadrilateral follows on the next draw.
     */
    override fun translate(start: PointF, end: PointF) {
        val dx = end.x - start.x
        val dy = end.y - start.y
        matrix.postTranslate(dx, dy)
        locationRect.offset(dx, dy)
        imageRect.offset(dx, dy)
    }

    /**
     * flipScale[0] records the horizontal mirror so updateCoordinateSystem can reapply it after
     * rebuilding the matrix.
     */
    override fun flip() {
        // 绕水平中心翻转
        flipScale[0] = -1 * flipScale[0]
        matrix.postScale(
            -1f,
            1f,
            locationRect.centerX(),
            locationRect.centerY()
        )
        editorView.refresh()
    }

    /**
     * Applies any scale pair about the centre. Unlike flip(), it leaves flipScale untouched, so
     * updateCoordinateSystem does not reapply it.
     */
    fun flip(sx: Float, sy: Float) {
        matrix.postScale(
            sx,
            sy,
            locationRect.centerX(),
            locationRect.centerY()
        )
        editorView.refresh()
    }

    //region 初始化
    override fun init(): CImageLayer {
        // Centres the image at a width of the canvas width over 3.5, with its height taken from
        // the bitmap's aspect ratio and held in scale. Example: a 1050 by 1400 canvas and a 400 by
        // 300 bitmap give width 300, height 225 and origin (375, 587.5).
        matrix.reset()
        val canvasWidth = editorView.getCanvasWidth().toFloat()
        val canvasHeight = editorView.getCanvasHeight().toFloat()
        val px = canvasWidth / (3.5f)
        val scale = px * 1f / (bitmap.width * 1f) * (bitmap.height * 1f)
        val x = (canvasWidth - px) / 2f
        val y = (canvasHeight - scale) / 2f
        // Translating first and then scaling about (x, y) keeps the translated corner fixed while
        // the bitmap shrinks to size; reversing the two calls would place the image elsewhere.
        matrix.postTranslate(
            x,
            y
        )
        matrix.postScale(
            px / bitmap.width,
            scale / bitmap.height,
            x,
            y
        )

        // This local shadows the dp field of the same name and is in canvas units.
        val toolBoxPadding = DimenUtil.dp2px(editorView.context, this.toolBoxPadding) / editorView.getAllScale()
        locationRect.set(
            x - toolBoxPadding,
            y - toolBoxPadding,
            x + px + toolBoxPadding,
            y + scale + toolBoxPadding
        )
        imageRect.set(
            x,
            y,
            x + px,
            y + scale
        )
        // Same one-shot use of perspectiveFlag as in draw.
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        return this
    }

    /**
     * Picks one of five preset placements by index modulo 5, each with its own size, corner
     * position and tilt. Kotlin's remainder keeps the sign, so a negative index matches no branch:
     * the matrix stays reset, rotateAngle keeps its value and both rects start at the origin.
     */
    fun init(index: Int): CImageLayer {
        matrix.reset()
        val canvasWidth = editorView.getCanvasWidth().toFloat()
        val canvasHeight = editorView.getCanvasHeight().toFloat()
        var px = canvasWidth / (3.5f)
        var scale = px * 1f / (bitmap.width * 1f) * (bitmap.height * 1f)
        var x = 0f
        var y = 0f

        when (index % 5) {
            0 -> {
                x = (canvasWidth - px) / 2f
                y = (canvasHeight - scale) / 2f
                matrix.postTranslate(
                    x,
                    y
                )
                matrix.postScale(
                    px / bitmap.width,
                    scale / bitmap.height,
                    x,
                    y
                )
                rotateAngle = 0f
            }
            // Example on a 1050-wide canvas: width 300 is halved to 150 and the origin is (75,
            // 75), since y is also derived from the width.
            1 -> {
                px *= 0.5f
                scale *= 0.5f
                x = px *(0.5f)
                y = px * 0.5f
                matrix.postTranslate(
                    x,
                    y
                )
                matrix.postScale(
                    px / bitmap.width,
                    scale / bitmap.height,
                    x,
                    y
                )
                rotateAngle = -10f
            }
            2 -> {
                px *= 0.7f
                scale *= 0.7f
                // Leaves half the scaled width as a gap from the right edge: 1050 minus 210 times
                // 1.5 gives x 735.
                x = canvasWidth - px * 1.5f
                y = px  * 0.5f
                matrix.postTranslate(
                    x,
                    y
                )
                matrix.postScale(
                    px / bitmap.width,
                    scale / bitmap.height,
                    x,
                    y
                )
                rotateAngle = 5f
            }
            3 -> {
                px *= 0.6f
                scale *=0.6f
                x = px *( 0.5f)
                y = canvasHeight - scale * 1.5f
                matrix.postTranslate(
                    x,
                    y
                )
                matrix.postScale(
                    px / bitmap.width,
                    scale / bitmap.height,
                    x,
                    y
                )
                rotateAngle = 15f
            }
            4 -> {
                px *= 0.5f
                scale *=0.5f
                x = canvasWidth - px * 1.5f
                y = canvasHeight - scale * 1.5f
                matrix.postTranslate(
                    x,
                    y
                )
                matrix.postScale(
                    px / bitmap.width,
                    scale / bitmap.height,
                    x,
                    y
                )
                rotateAngle = -6f
            }
        }

        // Same padding as init(), giving locationRect an even border around imageRect.
        val toolBoxPadding = DimenUtil.dp2px(editorView.context, this.toolBoxPadding).toFloat() / editorView.getAllScale()
        locationRect.set(
            x - toolBoxPadding,
            y - toolBoxPadding,
            x + px + toolBoxPadding,
            y + scale + toolBoxPadding
        )
        imageRect.set(
            x,
            y,
            x + px,
            y + scale
        )
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        return this
    }
    //endregion

    override fun updateCoordinateSystem(oldW: Float, oldH: Float, oldS: Float) {
        // keep the layer's relative center and on-screen size across a canvas resize
        val ratioX = locationRect.centerX() / oldW
        val ratioY = locationRect.centerY() / oldH
        // Screen-space width is imageRect width times the old view scale. Example: 200 wide at old
        // scale 1.5 is 300 on screen, so at new scale 1 the width is 300; a centre at 0.5 of a
        // 1000-wide canvas moves to 400 on an 800-wide one.
        val oldImageWidth = imageRect.width() * oldS
        matrix.reset()
        val canvasWidth = editorView.getCanvasWidth().toFloat()
        val canvasHeight = editorView.getCanvasHeight().toFloat()
        val width = oldImageWidth / editorView.getAllScale()
        val height = bitmap.height * width / bitmap.width
        // Scaling about the origin before translating puts the bitmap's corner at (x, y), reaching
        // the same kind of placement as init in the reverse order.
        matrix.postScale(width / bitmap.width, height / bitmap.height, 0f, 0f)
        val x = canvasWidth * ratioX - width / 2f
        val y = canvasHeight * ratioY - height / 2f
        matrix.postTranslate(x, y)
        val padding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.getAllScale()
        locationRect.set(
            x - padding,
            y - padding,
            x + width + padding,
            y + height + padding
        )
        // Reapplies the recorded flip about the new centre, because the matrix was reset above.
        matrix.postScale(
            flipScale[0],
            flipScale[1],
            locationRect.centerX(),
            locationRect.centerY()
        )
        imageRect.set(x, y, x + width, y + height)
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        // The self-assignment runs the margin setter, which resizes locationRect around the new
        // imageRect.
        margin = margin
    }

    /**
     * Adds the angle with no snapping or wrapping, unlike the gesture paths, then redraws.
     */
    fun rotate(angle: Float) {
        rotateAngle += angle
        editorView.refresh()
    }

    fun setMaterialData(id: String, isVipMaterial: Boolean) {
        materialId = id
        this.isVipMaterial = isVipMaterial
    }

    /**
     * Builds a snapshot of the layer's geometry and style. flipScale is copied into a new array,
     * so later flips leave the snapshot unchanged.
     */
    override fun transform(): LayerData {
        val data = CImageLayerData()
        data.layerName = layerName
        data.layerType = layerType
        data.pickedColor = pickedColor
        data.margin = margin
        data.blendMode = blendMode
        data.rotateAngle = rotateAngle
        data.lastAngle = lastAngle
        data.flipScale = floatArrayOf(flipScale[0], flipScale[1])
        data.matrix = MatrixUtil.matrixToArray(matrix)
        data.locationRect.set(locationRect)
        data.imageRect.set(imageRect)
        data.perspectiveFlag = perspectiveFlag
        data.quadrilateral.set(quadrilateral)
        data.enableSort = enableSort
        data.bgColor = bgColor
        return data
    }

    /**
     * Through the currFun setter, DEFAULT shows the location box with handles and
     * IMAGE_PERSPECTIVE shows the editable quadrilateral instead.
     */
    enum class Fun {
        DEFAULT,
        IMAGE_PERSPECTIVE
    }
}
