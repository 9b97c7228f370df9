/*
 * Draws a nine-patch bitmap inside a movable, rotatable box (locationRect) on the editor canvas,
 * with icon handles for delete, rotate, zoom and per-axis stretching. The gesture methods
 * (translate, scale, rotateAndScale) change only locationRect and rotateAngle. draw reads both,
 * insets the drawable by the tool-box padding and, while isShowLocation is set, positions the
 * handle rects around the quadrilateral's corners. The detectIn* hit tests compare touches against
 * those rects, so they reflect the layout from the most recent draw. Sizes are divided by
 * editorView.getAllScale() so padding, icons, hit radii and minimum sizes keep a constant
 * on-screen size at any zoom.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.NinePatchDrawable

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.R
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.layer.data.NinePatchLayerData
import com.sysalor.editor.view.editor.util.EditorUtil

/**
 * 固定宽，高度自适应
 */
class NinePatchLayer : Layer {
    /**
     * Supplies the context, canvas size, current zoom (getAllScale), layer-name counter and
     * refresh for every method here.
     */
    var editorView: EditorView

    /**
     * Created once in the constructor; only its bounds change, and they are reset on every draw
     * from locationRect.
     */
    private var ninePatchDrawable: NinePatchDrawable

    /**
     * Scratch point shared by all detectIn* methods so hit tests allocate nothing; each call
     * overwrites the previous value.
     */
    private val tempPoint = PointF(0f, 0f)

    /**
     * 拉伸左下角按钮矩形
     */
    private val bottomLeftRect = Rect()
    /**
     * Copied into the saved data by transform().
     */
    override var layerType: Int = -11

    /**
     * 删除图标
     */
    private var closeBitmap: Bitmap

    /**
     * 删除按钮矩形
     */
    private val deleteRect = Rect()

    /**
     * 旋转图标
     */
    private var rotateBitmap: Bitmap

    /**
     * 旋转按钮矩形
     */
    private val rotateRect = Rect()

    /**
     * 缩放图标
     */
    private var zoomBitmap: Bitmap

    /**
     * 缩放按钮矩形
     */
    private val zoomRect = Rect()

    /**
     * X轴拉伸图标
     */
    private var scaleXBitmap: Bitmap

    /**
     * X轴拉伸按钮矩形
     */
    private val scaleXRect = Rect()

    /**
     * Y轴拉伸图标
     */
    private var scaleYBitmap: Bitmap

    /**
     * Y轴拉伸按钮矩形
     */
    private val scaleYRect = Rect()

    /**
     * Uses the bitmap's own nine-patch chunk; Android returns null here for a bitmap that carries
     * no chunk.
     */
    constructor(editorView: EditorView, bitmap: Bitmap) : this(editorView, bitmap, bitmap.ninePatchChunk)

    constructor(editorView: EditorView, bitmap: Bitmap, chunk: ByteArray?) {
        this.editorView = editorView
        this.bitmap = bitmap

        // Increments the editor's layer counter, then reads it back, so a counter at 4 yields the
        // name "NinePatchLayer-5".
        layerName = "NinePatchLayer-${(editorView.run { setLayerIndex(getLayerIndex() + 1); getLayerIndex() })}"
        editorView.getLayerNames().add(layerName)

        // An empty Rect is passed as the drawable's padding.
        ninePatchDrawable = NinePatchDrawable(editorView.context.resources, bitmap, chunk, Rect(), null)

        // All five handle icons are decoded once here and recycled together in release().
        closeBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_close)

        rotateBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_rotate)

        zoomBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_zoom)

        scaleXBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_h)

        scaleYBitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_v)
    }

    /**
     * The touch is rotated by -rotateAngle about the box centre, so the test runs in the unrotated
     * frame that draw uses. The editor scale is passed along with it. Through apply, the index
     * found is also stored as the selected control point before it is returned.
     */
    override fun detectInControlPoint(x: Float, y: Float): Int {
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.inControlPoint(tempPoint.x, tempPoint.y, editorView.getAllScale()).apply {
            quadrilateral.selectControlPoint(this)
        }
    }

    /**
     * Hits only while the box is shown and deletion is enabled, matching when draw paints the
     * close icon. The radius is 40 screen units, so at getAllScale 2 it is 20 canvas units.
     * deleteRect holds its position from the last draw.
     */
    override fun detectInDeleteRect(x: Float, y: Float): Boolean {
        if (isShowLocation && enableDelete) {
            tempPoint.set(x, y)
            EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
            return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, deleteRect.centerX(), deleteRect.centerY()) <= (40 / editorView.getAllScale())
        }
        return false
    }

    /**
     * Unrotates the touch and tests it against the quadrilateral; detectInQuadrilateral below runs
     * the same test.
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

    /**
     * Same distance test as the delete handle, against rotateRect's centre, without the
     * enableDelete condition.
     */
    override fun detectInRotateRect(x: Float, y: Float): Boolean {
        if (isShowLocation) {
            tempPoint.set(x, y)
            EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
            return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, rotateRect.centerX(), rotateRect.centerY()) <= (40 / editorView.getAllScale())
        }
        return false
    }

    /**
     * Accepted only for stretchDirect 0 or 1, the same values for which draw paints the X icon, so
     * a hidden handle cannot be hit.
     */
    override fun detectInScaleXHandle(x: Float, y: Float): Boolean {
        if (isShowLocation && (stretchDirect == 0 || stretchDirect == 1)) {
            tempPoint.set(x, y)
            EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
            return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, scaleXRect.centerX(), scaleXRect.centerY()) <= (40 / editorView.getAllScale())
        }
        return false
    }

    /**
     * Accepted only for stretchDirect 0 or 2, matching when the Y icon is drawn.
     */
    override fun detectInScaleYHandle(x: Float, y: Float): Boolean {
        if (isShowLocation && (stretchDirect == 0 || stretchDirect == 2)) {
            tempPoint.set(x, y)
            EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
            return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, scaleYRect.centerX(), scaleYRect.centerY()) <= (40 / editorView.getAllScale())
        }
        return false
    }

    override fun detectInZoomRect(x: Float, y: Float): Boolean {
        if (isShowLocation) {
            tempPoint.set(x, y)
            EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
            return EditorUtil.pointToPoint(tempPoint.x, tempPoint.y, zoomRect.centerX(), zoomRect.centerY()) <= (40 / editorView.getAllScale())
        }
        return false
    }

    override fun draw(canvas: Canvas) {
        // The quadrilateral is rebuilt from locationRect before anything is drawn. perspectiveFlag
        // is then set back to -1, so a flag applies to a single draw.
        quadrilateral.set(perspectiveFlag, locationRect)
        // reset
        perspectiveFlag = -1

        // Draws the image into an offscreen layer, which is merged back by restoreToCount(sc)
        // below.
        val sc = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)

        canvas.save()
        // Clips to the canvas size so any part of the image pushed past the editor canvas is not
        // painted.
        canvas.clipRect(0, 0, editorView.getCanvasWidth(), editorView.getCanvasHeight())

        // 旋转图片
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())

        updateMatrix(canvas)

        // Converts the dp padding to canvas units. For example, 3 dp at density 2 is 6 px, and at
        // getAllScale 2 that becomes 3 canvas units.
        val toolBoxPaddingF = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.getAllScale()
        // Insets the image by the padding on every side, undoing the outward padding that init and
        // updateCoordinateSystem add to locationRect.
        ninePatchDrawable.setBounds((locationRect.left + toolBoxPaddingF).toInt(), (locationRect.top + toolBoxPaddingF).toInt(), (locationRect.right - toolBoxPaddingF).toInt(), (locationRect.bottom - toolBoxPaddingF).toInt())
        ninePatchDrawable.draw(canvas)

        canvas.restore()
        canvas.restoreToCount(sc)

        if (isShowLocation) {
            val save = canvas.save()

            // 旋转图片
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())

            updateMatrix(canvas)

            // Dividing by the zoom keeps the outline one screen pixel wide.
            locationPaint.strokeWidth = 1f / editorView.getAllScale()
            canvas.drawRoundRect(locationRect, 10f, 10f, locationPaint)

            canvas.restoreToCount(save)

            val sc1 = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)

            // 旋转
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())

            // icon WH
            val iconWH = (DimenUtil.dp2px(editorView.context, 20) / editorView.getAllScale()).toInt()
            // icon位置
            val space = (DimenUtil.dp2px(editorView.context, 4f) / editorView.getAllScale()).toInt()

            bottomLeftRect.set(0, 0, iconWH, iconWH)
            // bottomLeftRect is never drawn; it only serves as a reference point for placing
            // scaleXRect.
            bottomLeftRect.offsetTo((quadrilateral.leftBottomPoint.x - iconWH - space).toInt(), (quadrilateral.leftBottomPoint.y + space).toInt())

            deleteRect.set(0, 0, iconWH, iconWH)
            deleteRect.offsetTo((quadrilateral.leftTopPoint.x - iconWH - space).toInt(), (quadrilateral.leftTopPoint.y - iconWH - space).toInt())

            rotateRect.set(0, 0, iconWH, iconWH)
            rotateRect.offsetTo((quadrilateral.rightTopPoint.x + space).toInt(), (quadrilateral.rightTopPoint.y - iconWH - space).toInt())

            zoomRect.set(0, 0, iconWH, iconWH)
            zoomRect.offsetTo((quadrilateral.rightBottomPoint.x + space).toInt(), (quadrilateral.rightBottomPoint.y + space).toInt())

            scaleXRect.set(0, 0, iconWH, iconWH)
            // Placed halfway between the delete and bottom-left rects, at the middle of the left
            // edge. For example, tops of -20 and 100 give a top of 40.
            scaleXRect.offsetTo((((deleteRect.left + bottomLeftRect.left) / 2f).toInt()), (((deleteRect.top + bottomLeftRect.top) / 2f).toInt()))

            scaleYRect.set(0, 0, iconWH, iconWH)
            // Placed halfway between the delete and rotate rects, at the middle of the top edge.
            scaleYRect.offsetTo(((deleteRect.left + rotateRect.left) / 2f).toInt(), ((deleteRect.top + rotateRect.top) / 2f).toInt())

            canvas.drawBitmap(rotateBitmap, null, rotateRect, null)
            canvas.drawBitmap(zoomBitmap, null, zoomRect, null)
            // 0：双向拉伸，1：仅X轴，2：仅Y轴
            when (stretchDirect) {
                0 -> {
                    canvas.drawBitmap(scaleXBitmap, null, scaleXRect, null)
                    canvas.drawBitmap(scaleYBitmap, null, scaleYRect, null)
                }
                1 -> {
                    canvas.drawBitmap(scaleXBitmap, null, scaleXRect, null)
                }
                2 -> {
                    canvas.drawBitmap(scaleYBitmap, null, scaleYRect, null)
                }
            }
            // The close icon is drawn only when deletion is enabled, the same condition as
            // detectInDeleteRect.
            if (enableDelete) {
                canvas.drawBitmap(closeBitmap, null, deleteRect, null)
            }

            canvas.restoreToCount(sc1)
        }
    }

    override var layerName: String = ""

    override var bitmap: Bitmap

    var enableDelete = true

    override var minScale = 1f

    /**
     * In dp; it is converted with the current zoom wherever it is used.
     */
    override var toolBoxPadding = 3

    /**
     * Places the image at a fixed on-screen width, centred on the canvas, with the box one padding
     * larger than the image on each side. rotateAngle is left unchanged.
     */
    override fun init(): NinePatchLayer {
        val canvasWidth = editorView.getCanvasWidth().toFloat()
        val canvasHeight = editorView.getCanvasHeight().toFloat()

        val imageWidth = editorView.context.resources.getDimension(R.dimen.x405) / editorView.getAllScale()

        // Keeps the bitmap's aspect ratio: a 200×100 bitmap at width 400 gets height 200.
        val imageHeight = 1f * bitmap.height * imageWidth / bitmap.width

        val left = (canvasWidth - imageWidth) / 2f
        val top = (canvasHeight - imageHeight) / 2f

        val toolBoxPaddingF = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.getAllScale()
        // 初始化时让控制框比图片大一个内边距
        locationRect.set(left - toolBoxPaddingF, top - toolBoxPaddingF, left + imageWidth + toolBoxPaddingF, top + imageHeight + toolBoxPaddingF)

        quadrilateral.set(perspectiveFlag, locationRect)
        // reset
        perspectiveFlag = -1
        return this
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Any size change re-runs init, so locationRect returns to the centred default and moves
        // and resizes are lost.
        init()
    }

    /**
     * Recycles the bitmap passed to the constructor as well as the icons, so the layer must not be
     * drawn afterwards.
     */
    override fun release() {
        BitmapUtil.recycle(bitmap)
        BitmapUtil.recycle(closeBitmap)
        BitmapUtil.recycle(rotateBitmap)
        BitmapUtil.recycle(zoomBitmap)
        BitmapUtil.recycle(scaleXBitmap)
        BitmapUtil.recycle(scaleYBitmap)
    }

    fun rotate(angle: Float) {
        rotateAngle += angle
        editorView.refresh()
    }

    /**
     * Handles a corner drag that both resizes and turns the box. start and end are the caller's
     * points and are rotated in place into the unrotated frame.
     */
    override fun rotateAndScale(start: PointF, end: PointF) {
        val cx = locationRect.centerX()
        val cy = locationRect.centerY()

        //反向旋转图片
        EditorUtil.rotatePoint(start, cx, cy, -rotateAngle)
        EditorUtil.rotatePoint(end, cx, cy, -rotateAngle)

        val r1 = EditorUtil.pointToPoint(start.x, start.y, cx, cy)
        val r2 = EditorUtil.pointToPoint(end.x, end.y, cx, cy)

        val angle = Math.acos((locationRect.height() / 2f / r1).toDouble()).toFloat()
        // cos(acos(h/2/r1)) equals h/2/r1, so this reduces to r2/r1. For example, r1 100 and r2
        // 120 give 1.2. When r1 is under half the height, acos yields NaN and the scale falls back
        // to 1.
        val scale = r2 * 2 * Math.cos(angle.toDouble()).toFloat() / locationRect.height()
        val minWidth = 80 / editorView.getAllScale()
        // 不能超过最小边长
        val realScale = if (scale.isNaN() || locationRect.width() * scale <= minWidth || locationRect.height() * scale <= minWidth) {
            1f
        } else {
            scale
        }
        EditorUtil.scaleRect(locationRect, realScale)

        // Uses the centre captured before scaleRect, so the angle is measured about the point the
        // touches were unrotated around.
        val onePoint = PointF(cx, cy)

        val one_2_begin = start.x - onePoint.x
        val one_2_begin1 = start.y - onePoint.y
        val one_2_end = end.x - onePoint.x
        val one_2_end1 = end.y - onePoint.y

        // 起点到终点距离的平方
        val distance = (end.y - start.y) * (end.y - start.y) + (end.x - start.x) * (end.x - start.x)
        val one_2_begin_square = one_2_begin1 * one_2_begin1 + one_2_begin * one_2_begin
        val one_2_end_square = one_2_end1 * one_2_end1 + one_2_end * one_2_end

        var isClockwise = false
        // The sign of the cross product gives the turn direction; with y pointing down, positive
        // means clockwise, which is the direction canvas.rotate turns for positive angles.
        if (one_2_end1 * one_2_begin - one_2_end * one_2_begin1 > 0) {
            isClockwise = true
        }

        // Holds twice the start radius so the product below forms the 2ab of the law of cosines.
        val one_2_begin_distance = 2 * Math.sqrt(one_2_begin_square.toDouble())
        val one_2_end_distance = Math.sqrt(one_2_end_square.toDouble())

        // 余弦定理求夹角
        var cos = (one_2_begin_square + one_2_end_square - distance).toDouble() / (one_2_end_distance * one_2_begin_distance)
        // Float rounding can push the ratio slightly past ±1, and acos would then return NaN.
        if (cos > 1) {
            cos = 1.0
        } else if (cos < -1) {
            cos = -1.0
        }

        val acos = Math.acos(cos)
        val ang = (if (isClockwise) Math.toDegrees(acos) else -Math.toDegrees(acos)).toFloat()

        // A single addition moves a small negative angle into range, for example -30 becomes 330.
        if (rotateAngle < 0) {
            rotateAngle += 360.toFloat()
        }
        // Snaps to 0, 90, 180 or 270 within 2.5°. For example, 88 plus 1 gives 89, which snaps to
        // 90. From there, a step must exceed 2.5° to leave the snap.
        if (Math.abs((rotateAngle + ang) % 360) <= 2.5f || (rotateAngle + ang) % 360 >= 357.5f) {
            rotateAngle = 0F
        } else if (Math.abs((rotateAngle + ang) % 360 - 90) <= 2.5f) {
            rotateAngle = 90F
        } else if (Math.abs((rotateAngle + ang) % 360 - 180) <= 2.5f) {
            rotateAngle = 180F
        } else if (Math.abs((rotateAngle + ang) % 360 - 270) <= 2.5f) {
            rotateAngle = 270F
        } else {
            rotateAngle += ang
        }
    }

    /**
     * Two-finger variant: the caller supplies the scale, and the rotation comes from the change in
     * the finger line's angle since the previous call.
     */
    override fun rotateAndScale(start: PointF, end: PointF, scale: Float) {
        val minWidth = 80 / editorView.getAllScale()
        // 不能超过最小边长
        val realScale = if (scale.isNaN() || locationRect.width() * scale <= minWidth || locationRect.height() * scale <= minWidth) {
            1f
        } else {
            scale
        }
        EditorUtil.scaleRect(locationRect, realScale)

        // atan yields the line's slope angle in (-90, 90), truncated to whole degrees. A vertical
        // line divides by zero and gives ±90; coincident points give NaN, which truncates to 0.
        var f = (Math.atan((start.y - end.y).toDouble() / (start.x - end.x)) * 180 / Math.PI).toInt().toFloat()

        val subF = (f - lastAngle)
        // A jump of more than 45° happens when the line crosses vertical and atan wraps around. A
        // fixed 5° step is applied instead. For example, lastAngle 80 and f −85 give subF −165, so
        // the step is 5.
        val angle = if (subF > 45) {
            -5f
        } else if (subF < -45) {
            5f
        } else {
            f - lastAngle
        }
        // Kept between calls as the reference for the next delta.
        lastAngle = f

        if (rotateAngle < 0) {
            rotateAngle += 360.toFloat()
        }
        if (Math.abs((rotateAngle + angle) % 360) <= 2.5f || (rotateAngle + angle) % 360 >= 357.5f) {
            rotateAngle = 0F
        } else if (Math.abs((rotateAngle + angle) % 360 - 90) <= 2.5f) {
            rotateAngle = 90F
        } else if (Math.abs((rotateAngle + angle) % 360 - 180) <= 2.5f) {
            rotateAngle = 180F
        } else if (Math.abs((rotateAngle + angle) % 360 - 270) <= 2.5f) {
            rotateAngle = 270F
        } else {
            rotateAngle += angle
        }
    }

    /**
     * Uniform resize only; the same r2/r1 ratio and minimum-size rule as rotateAndScale, with no
     * rotation.
     */
    override fun scale(start: PointF, end: PointF) {
        val cx = locationRect.centerX()
        val cy = locationRect.centerY()

        EditorUtil.rotatePoint(start, cx, cy, -rotateAngle)
        EditorUtil.rotatePoint(end, cx, cy, -rotateAngle)

        val r1 = EditorUtil.pointToPoint(start.x, start.y, cx, cy)
        val r2 = EditorUtil.pointToPoint(end.x, end.y, cx, cy)

        val angle = Math.acos((locationRect.height() / 2f / r1).toDouble()).toFloat()

        val scale = r2 * 2 * Math.cos(angle.toDouble()).toFloat() / locationRect.height()
        val minWidth = 80 / editorView.getAllScale()
        // 不能超过最小边长
        val realScale = if (scale.isNaN() || locationRect.width() * scale <= minWidth || locationRect.height() * scale <= minWidth) {
            1f
        } else {
            scale
        }
        EditorUtil.scaleRect(locationRect, realScale)
    }

    override fun scale(start: PointF, end: PointF, isX: Boolean) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()

        //反向旋转图片
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)

        var scaleX = 1f
        var scaleY = 1f
        if (isX) {
            // Ratio of the horizontal distances from the centre. For example, 50 before and 75
            // after gives 1.5. Crossing the centre makes the ratio negative, which fails the size
            // test and falls back to 1.
            scaleX = 1f * (end.x - centerX) / (start.x - centerX) * 1f
            if (!scaleX.isFinite() || locationRect.width() * scaleX <= 80 / editorView.getAllScale()) scaleX = 1f
        } else {
            // A drag starting exactly on the centre line divides by zero; the isFinite check turns
            // that into 1.
            scaleY = 1f * (end.y - centerY) / (start.y - centerY) * 1f
            if (!scaleY.isFinite() || locationRect.height() * scaleY <= 80 / editorView.getAllScale()) scaleY = 1f
        }
        EditorUtil.scaleRect(locationRect, scaleX, scaleY)
    }

    /**
     * Read by draw and by both stretch hit tests, and saved by transform().
     */
    var stretchDirect = 0

    override fun select() {
        // Raises this layer above the others and shows its box and handles.
        editorView.moveLayerToTop(this)
        isShowLocation = true
    }

    /**
     * Captures name, type, stretch mode, angles, box and sort flag. The box is copied with set, so
     * later edits do not change the snapshot; the bitmap is not included.
     */
    override fun transform(): LayerData {
        val transformData = NinePatchLayerData()
        transformData.layerName = layerName
        transformData.layerType = layerType
        transformData.stretchDirect = stretchDirect
        transformData.rotateAngle = rotateAngle
        transformData.lastAngle = lastAngle
        transformData.locationRect.set(locationRect)
        transformData.enableSort = enableSort
        return transformData
    }

    override fun translate(start: PointF, end: PointF) {
        val offsetX = end.x - start.x
        val offsetY = end.y - start.y
        // Moves the box by the raw drag delta; the angle and size are unchanged.
        locationRect.offset(offsetX, offsetY)
    }

    /**
     * Keeps the box centre at the same fraction of the canvas size and keeps the image's on-screen
     * width. For example, a centre at 500 on a 1000-wide canvas moves to 400 on an 800-wide one.
     */
    override fun updateCoordinateSystem(oldW: Float, oldH: Float, oldS: Float) {
        // 旧宽高比例，用来算出新宽高
        val wr = locationRect.centerX() / oldW
        val hr = locationRect.centerY() / oldH

        val oldToolBoxPadding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / oldS

        // Removes the padding as it was under the old zoom to recover the bare image width.
        val oldImageWidth = locationRect.width() - oldToolBoxPadding * 2

        val newWidth = editorView.getCanvasWidth().toFloat()
        val newHeight = editorView.getCanvasHeight().toFloat()

        // An image 200 wide at old scale 1 becomes 100 at new scale 2, the same screen size. The
        // height is then rederived from the bitmap's aspect ratio.
        val realW = oldImageWidth * oldS / editorView.getAllScale()
        val realH = 1f * bitmap.height * realW / bitmap.width

        // centerX and centerY hold the new image's left and top, which are then padded outward as
        // in init.
        val centerX = wr * newWidth - realW / 2f
        val centerY = hr * newHeight - realH / 2f

        val toolBoxPaddingF = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.getAllScale()

        locationRect.set(centerX - toolBoxPaddingF, centerY - toolBoxPaddingF, centerX + realW + toolBoxPaddingF, centerY + realH + toolBoxPaddingF)

        quadrilateral.set(perspectiveFlag, locationRect)
        // reset
        perspectiveFlag = -1
    }
}
