/*
 * Draws one placed bitmap on the editor canvas and turns touch gestures into changes of its
 * placement. `matrix` maps bitmap pixels to canvas units, and `locationRect` is the bitmap's box
 * plus a `toolBoxPadding` margin. Every draw passes `locationRect` to `quadrilateral`.
 * `rotateAngle` is never put into `matrix`; `draw` applies it with `canvas.rotate` about the
 * centre of `locationRect`, and every hit test first turns the touch point back by the same angle.
 * A layer is placed only by calling `init()` after construction, and `release()` recycles its
 * bitmaps, after which it must not be drawn.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect

import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.R
import com.sysalor.editor.view.editor.EditorView
import com.sysalor.editor.view.editor.layer.data.ClipboardLayerData
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.util.BlendUtil
import com.sysalor.editor.view.editor.util.EditorUtil
import com.sysalor.editor.view.editor.util.MatrixUtil

import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.cos
import kotlin.math.sqrt

/**
 * 合成层：适用于叠加新的图片
 */
class ClipboardLayer(var editorView: EditorView, override var bitmap: Bitmap) : Layer() {

    /**
     * Backing fields for the overridden properties below; the two visibility setters keep
     * `_showLocation` and `_showQuadrilateral` from both being true.
     */
    private var _layerName = ""
    private var _layerType = -5
    private var _showLocation = false
    private var _showQuadrilateral = false

    //----------------------------------------------------------------------------------------- 基础属性

    private var _blendMode = -1
    //----------------------------------------------------------------------------------------- 控制点


    private val flipRect = Rect()
    /**
     * These three rects and `flipRect` are rebuilt in each `draw` while the location box is shown,
     * in the layer's unrotated frame. The `detectIn*Rect` tests read whatever the last draw left
     * in them.
     */
    private val copyRect = Rect()
    private val deleteRect = Rect()
    private val rotateRect = Rect()


    //----------------------------------------------------------------------------------------- 数据成员

    /**
     * 是否开启阴影
     */
    var openShadow = true

    /**
     * 阴影位移大小，为0则代表无阴影
     */
    var shadowTransX = 0F

    /**
     * 羽化图
     */
    private var featherBitmap: Bitmap? = null

    /**
     * 羽化大小：腐蚀原图后按其透明通道模糊生成羽化图
     */
    var featherSize = 0F
        set(value) {
            try {
                // The value is given in view units and converted to canvas units. The field is
                // stored only after the feather bitmap is built, so if erosion or extraction
                // throws, featherSize and featherBitmap both keep their old values.
                val size = value / editorView.getAllScale()
                // The erosion radius is `size` truncated to an Int, so sizes under 1 canvas unit
                // erode nothing.
                val erodeBitmap = BitmapUtil.erodeBitmap(bitmap, size.toInt())
                // The blur radius is 2.5 times the converted size, e.g. size 4 gives radius 10; a
                // size of zero removes the mask filter.
                featherPaint.maskFilter = if (size == 0F) null else BlurMaskFilter(abs(size) * 2.5F, BlurMaskFilter.Blur.INNER)
                // The result is alpha-only. `draw` uses it as a DST_IN mask, so the layer keeps
                // pixels only where this bitmap is opaque.
                featherBitmap = erodeBitmap.extractAlpha(featherPaint, null)
                field = value
            } catch (e: Throwable) {
                // On failure the stack trace is printed and the exception is not passed on.
                e.printStackTrace()
            }
        }

    /**
     * One matrix is reused by every `brightness` assignment.
     */
    private val brightnessMatrix = ColorMatrix()

    /**
     * 画笔刷新亮度
     */
    var brightness = 1F
        set(value) {
            field = value
            // Scales red, green and blue by the value and leaves alpha at 1; e.g. 1.2 makes each
            // channel 20% brighter.
            brightnessMatrix.setScale(value, value, value, 1F)
            // A new filter object is built on each set, so the paint takes up the changed matrix.
            brightnessPaint.colorFilter = ColorMatrixColorFilter(brightnessMatrix)
        }

    /**
     * 阴影Matrix
     */
    private val shadowMatrix = Matrix()

    /**
     * 阴影Paint
     */
    private val shadowPaint = Paint()

    /**
     * 画笔(羽化画笔 or 部分功能画笔)
     */
    private val featherPaint = Paint()

    /**
     * DST_IN keeps what is already in the layer only where the drawn source has alpha; `draw` uses
     * this to apply the feather mask.
     */
    private val maskPaint2 = Paint()

    /**
     * 画笔刷新亮度
     */
    private val brightnessPaint = Paint()

    /**
     * Set together with `materialId` through `setMaterialData`; neither `copy` nor `transform`
     * carries these two values over.
     */
    var isVipMaterial = false

    var materialId = ""

    /**
     * The four icons are decoded once in `init` and recycled in `release`. `featherIcon` is drawn
     * in `flipRect`.
     */
    private var featherIcon: Bitmap
    private var copyIcon: Bitmap
    private var deleteIcon: Bitmap
    private var rotateIcon: Bitmap

    /**
     * Fun 功能枚举
     */
    enum class Fun {
        /**
         * 静止
         */
        DEFAULT,
        /**
         * 透视
         */
        CLIPBOARD_PERSPECTIVE,
    }

    /**
     * 当前功能
     */
    var currFun = Fun.DEFAULT
        set(value) {
            // The field is assigned first because both visibility setters branch on `currFun`;
            // setting them before it would apply the old mode's rule.
            field = value
            if (value == Fun.CLIPBOARD_PERSPECTIVE) {
                isShowQuadrilateral = true
                isShowLocation = false
            } else {
                isShowQuadrilateral = false
                isShowLocation = true
            }
            editorView.refresh()
        }


    /**  --------------------------------------------------------------------------------  初始化区 --------------------------------------------------------------------------------  **/

    init {
        // Bumps the editor's shared layer counter, so names are numbered in creation order; e.g. a
        // counter of 2 gives "ClipboardLayer-3".
        editorView.setLayerIndex(editorView.getLayerIndex() + 1)
        _layerName = StringBuilder("ClipboardLayer-")
            .append(editorView.getLayerIndex())
            .toString()
        // Each new layer adds its name to the editor's list, and copies do too, because `copy`
        // calls this constructor.
        editorView.getLayerNames().add(layerName)

        // The shadow blur radius is 80 view units turned into canvas units at the scale in effect
        // at construction; later scale changes do not update it.
        shadowPaint.maskFilter = BlurMaskFilter(80 / editorView.getAllScale(), BlurMaskFilter.Blur.INNER)

        // This paint only carries the feather mask's compositing mode.
        maskPaint2.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

        featherIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_flip)
        copyIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_copy)
        deleteIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_close)
        rotateIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_zoom)
    }

    /**
     * Stores only the two values; nothing in this layer reads them.
     */
    fun setMaterialData(id: String,isVipMaterial:Boolean){
        materialId = id
        this.isVipMaterial = isVipMaterial
    }

    /**
     * Places the bitmap at a fixed view width from `R.dimen.x550`, centred on the canvas, with its
     * aspect ratio kept. For example, a 1000x800 canvas, a width of 500 and a 200x100 bitmap give
     * a height of 250 and a top-left corner of (250, 275). `rotateAngle` and `flipScale` are not
     * reset here.
     */
    override fun init(): ClipboardLayer {
        matrix.reset()
        val width = editorView.getCanvasWidth().toFloat()
        val height = editorView.getCanvasHeight().toFloat()
        val viewWidth = editorView.context.resources.getDimension(R.dimen.x550) / editorView.getAllScale()
        val viewHeight = bitmap.height * 1f * (viewWidth / bitmap.width)
        val viewX = (width - viewWidth) / 2
        val viewY = (height - viewHeight) / 2
        matrix.postTranslate(viewX, viewY)
        // Scaling about (`viewX`, `viewY`) after the translate keeps the top-left corner fixed
        // while the bitmap grows to its target size.
        matrix.postScale(viewWidth / bitmap.width, viewHeight / bitmap.height, viewX, viewY)
        // The padding is `toolBoxPadding` dp turned into canvas units, so the frame keeps the same
        // on-screen gap at any zoom.
        val value = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.getAllScale()
        locationRect.set(viewX - value, viewY - value, viewX + viewWidth + value, viewY + viewHeight + value)
        quadrilateral.set(perspectiveFlag, locationRect)
        // The flag is consumed once by `quadrilateral.set` and then reset to -1.
        perspectiveFlag = -1
        return this
    }

    //----------------------------------------------------------------------------------------- 外部操作：内部复制功能

    fun updateBitmap(bitmap: Bitmap) {
        // Only the bitmap is swapped. `matrix`, `locationRect` and `featherBitmap` stay as they
        // are, so a bitmap of another size draws at another size.
        this.bitmap = bitmap
        editorView.refresh()
    }

    public override fun copy(layer: Layer): Layer {
        // A mutable ARGB_8888 duplicate lets the copy recycle its own bitmap in `release` without
        // touching this layer's bitmap.
        val bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        // The constructor gives the copy a new name and index. `init()` places it at the default
        // spot, which is overwritten below.
        val copyLayer = ClipboardLayer(editorView, bitmap).init()
        copyLayer.openShadow = openShadow
        copyLayer.shadowTransX = shadowTransX
        // Setting `featherSize` through its setter rebuilds the feather mask from the copy's
        // bitmap at the current scale.
        copyLayer.featherSize = featherSize
        copyLayer.brightness = brightness
        copyLayer.blendMode = blendMode
        copyLayer.rotateAngle = rotateAngle
        copyLayer.lastAngle = lastAngle
        copyLayer.flipScale[0] = flipScale[0]
        copyLayer.flipScale[1] = flipScale[1]
        copyLayer.isShowLocation = true
        copyLayer.toneColor = toneColor
        copyLayer.toneValue = toneValue

        // The copy lands 20 canvas units right of and 20 above the original; `matrix`,
        // `locationRect` and `quadrilateral` are moved by the same offset so they stay in step.
        copyLayer.matrix.set(matrix)
        copyLayer.matrix.postTranslate(20f, -20f)
        copyLayer.locationRect.set(locationRect)
        copyLayer.locationRect.offset(20f, -20f)
        copyLayer.quadrilateral.set(quadrilateral)
        copyLayer.quadrilateral.offset(20f, -20f)
        return copyLayer
    }

    // ===================================================================================== 接口相关

    fun flip(sx: Float, sy: Float) {
        // Scales about the box centre but leaves `flipScale` unchanged, so
        // `updateCoordinateSystem` does not reapply a flip made here.
        matrix.postScale(sx, sy, locationRect.centerX(), locationRect.centerY())
        editorView.refresh()
    }

    override fun flip() {
        // The horizontal flip is recorded in `flipScale` so that `updateCoordinateSystem` can
        // reapply it after resetting `matrix`.
        flipScale[0] = flipScale[0] * -1
        matrix.postScale(-1f, 1f, locationRect.centerX(), locationRect.centerY())
        editorView.refresh()
    }

    fun rotate(angle: Float) {
        // Only the angle changes; `draw` turns it into a canvas rotation. The sum is not wrapped
        // into 0–360.
        this.rotateAngle += angle
        editorView.refresh()
    }

    override var blendMode: Int
        get() = _blendMode
        set(blendMode) {
        this._blendMode = blendMode
        // The int mode is turned into an xfermode on `blendPaint`, and the view is redrawn.
        blendPaint.xfermode = BlendUtil.intToXfermode(blendMode)
        editorView.refresh()
    }

    /**
     * Returns a snapshot for saving or restoring: `matrix` is flattened to an array, and the rect
     * and quadrilateral are copied by value.
     */
    override fun transform(): LayerData {
        val clipboardLayerData = ClipboardLayerData()
        clipboardLayerData.layerName = this.layerName
        clipboardLayerData.layerType = this.layerType

        clipboardLayerData.pickedColor = pickedColor

        clipboardLayerData.toneColor = toneColor
        clipboardLayerData.toneValue = toneValue

        // Both frame flags are always stored as false, so a restored layer starts with no
        // selection UI.
        clipboardLayerData.isShowLocation = false
        clipboardLayerData.isShowQuadrilateral = false
        clipboardLayerData.isShowDelete = isShowDelete
        clipboardLayerData.isShowCopy = isShowCopy
        clipboardLayerData.openShadow = openShadow
        clipboardLayerData.shadowTransX = shadowTransX
        clipboardLayerData.featherSize = featherSize
        clipboardLayerData.brightness = brightness
        clipboardLayerData.blendMode = blendMode
        clipboardLayerData.rotateAngle = rotateAngle
        clipboardLayerData.lastAngle = lastAngle
        clipboardLayerData.flipScale = floatArrayOf(flipScale[0], flipScale[1])
        clipboardLayerData.perspectiveFlag = perspectiveFlag

        clipboardLayerData.matrix = MatrixUtil.matrixToArray(matrix)
        clipboardLayerData.locationRect.set(locationRect)
        clipboardLayerData.quadrilateral.set(quadrilateral)
        return clipboardLayerData
    }

    /**
     * Scratch point reused by all hit tests, so each touch does not allocate a new point.
     */
    private val tmpPoint = PointF(0f, 0f)

    // =================================================================================== 事件处理

    override fun translate(start: PointF, end: PointF) {
        // The delta is in canvas units. `matrix` and `locationRect` move together; `quadrilateral`
        // is refreshed from `locationRect` in the next `draw`.
        val x = end.x - start.x
        val y = end.y - start.y
        matrix.postTranslate(x, y)
        locationRect.offset(x, y)
    }

    override fun changePerspective(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        // Both points are turned back by `rotateAngle`, in place, so the drag delta is measured in
        // the layer's unrotated frame. The delta goes to the control point chosen earlier by
        // `detectInControlPoint`.
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)
        quadrilateral.updateSelectControlPoint(end.x - start.x, end.y - start.y)
    }

    override fun rotateAndScale(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        // The caller's `start` and `end` are changed in place to the unrotated frame.
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)

        val oldLength = EditorUtil.pointToPoint(start.x, start.y, centerX, centerY)
        val newLength = EditorUtil.pointToPoint(end.x, end.y, centerX, centerY)
        // `cos(acos(r))` is `r` when `r` lies in [-1, 1], so the factor is `newLength /
        // oldLength`; e.g. 100 to 120 gives 1.2. When the start point is closer to the centre than
        // half the box height, `r` exceeds 1, the result is NaN, and no scaling takes place.
        val oldCurrScale = cos(acos(locationRect.height() / 2 / oldLength)) * newLength * 2 / locationRect.height()
        val minLength = 80 / editorView.getAllScale()
        // A scale is rejected, leaving factor 1, if it would shrink either side of the padded box
        // to 80 view units or less.
        val sx = if (!oldCurrScale.isNaN() && (locationRect.width() * oldCurrScale > minLength) && (locationRect.height() * oldCurrScale > minLength)) {
            oldCurrScale
        } else {
            1f
        }
        matrix.postScale(sx, sx, locationRect.centerX(), locationRect.centerY())
        EditorUtil.scaleRect(locationRect, sx)

        val centerPoint = PointF(centerX, centerY)
        // 计算旋转角度
        val v1x = start.x - centerPoint.x
        val v1y = start.y - centerPoint.y
        val v2x = end.x - centerPoint.x
        val v2y = end.y - centerPoint.y
        // These are squared lengths for the law of cosines: cos θ = (|v1|² + |v2|² − |v1−v2|²) /
        // (2|v1||v2|).
        val v12 = (start.x - end.x) * (start.x - end.x) + (start.y - end.y) * (start.y - end.y)
        val v11 = v1x * v1x + v1y * v1y
        val v22 = v2x * v2x + v2y * v2y
        //顺逆时针判定
        var flag = 0
        // This is the sign of the 2D cross product. With y pointing down, a positive value is
        // clockwise on screen; e.g. from (cx+100, cy) to (cx, cy+100) it is 10000, so the layer
        // turns +90°.
        val isClockWise = (end.y - centerPoint.y) * (start.x - centerPoint.x) - (end.x - centerPoint.x) * (start.y - centerPoint.y) > 0
        if (isClockWise) {
            flag = 1
        }
        var angle = (v11 + v22 - v12) / (2 * sqrt(v11.toDouble()) * sqrt(v22.toDouble()))
        // Float rounding can push the cosine just outside [-1, 1], where `acos` would return NaN,
        // so it is clamped first.
        if (angle > 1) angle = 1.0
        if (angle < -1) angle = -1.0
        angle = acos(angle)
        val rotateValue = if (flag != 0) {
            angle = Math.toDegrees(angle)
            angle.toFloat()
        } else {
            angle = -Math.toDegrees(angle)
            angle.toFloat()
        }
        // A negative angle is moved into 0–360, e.g. -30 becomes 330, so the snap tests below
        // compare positive remainders.
        if (rotateAngle < 0) {
            rotateAngle = 360F + rotateAngle
        }
        // Within 2.5° of 0, 90, 180 or 270 the angle snaps to that value. A step under 2.5° from a
        // snapped angle snaps back again, e.g. 90 + 1 gives 90 again. Outside the snap ranges the
        // plain sum is kept, so it can exceed 360, e.g. 355 + 10 gives 365.
        if (abs((rotateAngle + rotateValue) % 360) <= 2.5F || (rotateAngle + rotateValue) % 360 >= 357.5F) {
            rotateAngle = 0F
        } else if (abs((rotateAngle + rotateValue) % 360 - 90) <= 2.5F) {
            rotateAngle = 90F
        } else if (abs((rotateAngle + rotateValue) % 360 - 180) <= 2.5F) {
            rotateAngle = 180F
        } else if (abs((rotateAngle + rotateValue) % 360 - 270) <= 2.5F) {
            rotateAngle = 270F
        } else {
            rotateAngle += rotateValue
        }
    }

    override fun rotateAndScale(start: PointF, end: PointF, scale: Float) {
        val minLength = 80 / editorView.getAllScale()
        // Same size floor as the one-finger version: 80 view units on each side of the box.
        val sx = if (!scale.isNaN() && (locationRect.width() * scale > minLength) && (locationRect.height() * scale > minLength)) {
            scale
        } else {
            1f
        }
        matrix.postScale(sx, sx, locationRect.centerX(), locationRect.centerY())
        EditorUtil.scaleRect(locationRect, sx)

        val offsetX = start.x - end.x
        val offsetY = start.y - end.y
        // The slope angle of the line through the two points, in whole degrees within ±90. Here
        // `start` and `end` are used only for this angle.
        val angle = (Math.atan(offsetY.toDouble() / offsetX) * 180 / Math.PI).toInt().toFloat()
        // `atan` jumps by about 180° when the line passes vertical, e.g. from 88 to -89. A jump of
        // more than 45° is therefore replaced by a fixed 5° step in the opposite direction.
        val rotateValue = if (angle - lastAngle > 45) {
            -5f
        } else if (angle - lastAngle < -45) {
            5f
        } else {
            angle - lastAngle
        }
        // `lastAngle` must be updated on every call; otherwise the next delta would be measured
        // from a stale slope.
        lastAngle = angle
        if (rotateAngle < 0) {
            rotateAngle = 360F + rotateAngle
        }
        // Same snapping rule as the one-finger path.
        if (abs((rotateAngle + rotateValue) % 360) <= 2.5f || (rotateAngle + rotateValue) % 360 >= 357.5f) {
            this.rotateAngle = 0f
        } else if (abs((rotateAngle + rotateValue) % 360 - 90) <= 2.5f) {
            this.rotateAngle = 90f
        } else if (abs((rotateAngle + rotateValue) % 360 - 180) <= 2.5f) {
            this.rotateAngle = 180f
        } else if (abs((rotateAngle + rotateValue) % 360 - 270) <= 2.5f) {
            this.rotateAngle = 270f
        } else {
            this.rotateAngle += rotateValue
        }
    }

    override fun select() {
        editorView.moveLayerToTop(this)
        // In perspective mode the setter forces this back to false.
        isShowLocation = true
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // A size change puts the layer back at its default centred placement.
        init()
    }

    override fun updateCoordinateSystem(oldW: Float, oldH: Float, oldS: Float) {
        // The box centre is kept as a fraction of the canvas, e.g. x 500 on a 1000-wide canvas
        // becomes x 400 on an 800-wide one.
        val xRatio = locationRect.centerX() / oldW
        val yRatio = locationRect.centerY() / oldH

        val oldWrapPadding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / oldS

        val oldWrapWidth = locationRect.width() - 2 * oldWrapPadding
        var bitmapWidth: Float
        var bitmapHeight: Float

        matrix.reset()
        val width = editorView.getCanvasWidth().toFloat()
        val height = editorView.getCanvasHeight().toFloat()

        // Converting the unpadded width through the old scale and back through the new one keeps
        // the same on-screen width; the height follows from the bitmap's aspect ratio.
        bitmapWidth = oldWrapWidth * oldS / editorView.getAllScale()
        bitmapHeight = bitmapWidth * bitmap.height / bitmap.width
        matrix.postScale(bitmapWidth / bitmap.width, bitmapHeight / bitmap.height, 0f, 0f)
        val value = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.getAllScale()
        val viewX = (width * xRatio - bitmapWidth / 2)
        val viewY = (height * yRatio - bitmapHeight / 2)
        matrix.postTranslate(viewX, viewY)
        locationRect.set(viewX - value, viewY - value, viewX + bitmapWidth + value, viewY + bitmapHeight + value)

        // `matrix` was reset above, so the recorded flips are applied again about the new centre;
        // `rotateAngle` is left as it was.
        matrix.postScale(flipScale[0], flipScale[1], locationRect.centerX(), locationRect.centerY())
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }

    override var layerName: String
        get() = _layerName
        set(value) {
            _layerName = value
        }

    override var layerType: Int
        get() = _layerType
        set(value) {
            _layerType = value
        }


    /**
     * 显示旋转方块
     */
    override var isShowLocation: Boolean
        get() = _showLocation
        set(value) {
            // The two visibility setters call each other only from opposite branches of the
            // `currFun` test, so the calls end after one step. Outside perspective mode, showing
            // the frame also hides the quadrilateral.
            _showLocation = if (currFun == Fun.CLIPBOARD_PERSPECTIVE) {
                false
            } else {
                this.isShowQuadrilateral = false
                value
            }
        }

    override var isShowQuadrilateral: Boolean
        get() = _showQuadrilateral
        set(value) {
            // Inside perspective mode the frame is hidden; outside it, the quadrilateral can only
            // be false.
            _showQuadrilateral = if (currFun == Fun.CLIPBOARD_PERSPECTIVE) {
                this.isShowLocation = false
                value
            } else {
                false
            }
        }

    /**
     * Tests the turned-back point against `quadrilateral`, exactly as `detectInQuadrilateral`
     * does, so the two always agree.
     */
    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        tmpPoint.set(x, y)
        EditorUtil.rotatePoint(tmpPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.inQuadrilateral(tmpPoint.x, tmpPoint.y)
    }

    override fun detectInQuadrilateral(x: Float, y: Float): Boolean {
        tmpPoint.set(x, y)
        EditorUtil.rotatePoint(tmpPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.inQuadrilateral(tmpPoint.x, tmpPoint.y)
    }

    override fun detectInFlipRect(x: Float, y: Float): Boolean {
        // Buttons count as hit only while the frame is shown. A hit is within 40 view units of the
        // button centre from the last draw.
        if (!isShowLocation) {
            return false
        }
        tmpPoint.set(x, y)
        EditorUtil.rotatePoint(tmpPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(tmpPoint.x, tmpPoint.y, flipRect.centerX().toFloat(), flipRect.centerY().toFloat()) <= 40 / editorView.getAllScale()
    }

    override fun detectInRotateRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) {
            return false
        }
        tmpPoint.set(x, y)
        EditorUtil.rotatePoint(tmpPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(tmpPoint.x, tmpPoint.y, rotateRect.centerX().toFloat(), rotateRect.centerY().toFloat()) <= 40 / editorView.getAllScale()
    }


    //----------------------------------------------------------------------------------------- 内层接口实现区

    override fun detectInDeleteRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) {
            return false
        }
        tmpPoint.set(x, y)
        EditorUtil.rotatePoint(tmpPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(tmpPoint.x, tmpPoint.y, deleteRect.centerX().toFloat(), deleteRect.centerY().toFloat()) <= 40 / editorView.getAllScale()
    }

    override fun detectInCopyRect(x: Float, y: Float): Boolean {
        if (!isShowLocation) {
            return false
        }
        tmpPoint.set(x, y)
        EditorUtil.rotatePoint(tmpPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(tmpPoint.x, tmpPoint.y, copyRect.centerX().toFloat(), copyRect.centerY().toFloat()) <= 40 / editorView.getAllScale()
    }

    override fun detectInControlPoint(x: Float, y: Float): Int {
        tmpPoint.set(x, y)
        EditorUtil.rotatePoint(tmpPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        // Returns the index reported by `quadrilateral` and also selects it there;
        // `changePerspective` relies on that selection.
        val detectInControlPoint = quadrilateral.inControlPoint(tmpPoint.x, tmpPoint.y, editorView.getAllScale())
        quadrilateral.selectControlPoint(detectInControlPoint)
        return detectInControlPoint
    }


    override fun draw(canvas: Canvas) {
        if (isHide) return

        // The quadrilateral is rebuilt from `locationRect` each frame, and the one-shot
        // perspective flag is consumed.
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1

        // 阴影
        if (openShadow && shadowTransX != 0F) {
            canvas.save()
            canvas.clipRect(0f, 0f, editorView.getCanvasWidth().toFloat(), editorView.getCanvasHeight().toFloat())
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
            updateMatrix(canvas)
            shadowMatrix.reset()
            shadowMatrix.postConcat(matrix)
            shadowMatrix.postTranslate(shadowTransX, 0f)
            // A new blurred alpha bitmap is extracted on every frame. It is shifted by
            // `shadowTransX` after `matrix`, inside the rotated canvas, so it moves along the
            // layer's own x-axis.
            canvas.drawBitmap(bitmap.extractAlpha(shadowPaint, null), shadowMatrix, null)
            canvas.restore()
        }

        // bitmap Layer
        canvas.save()
        canvas.clipRect(0f, 0f, editorView.getCanvasWidth().toFloat(), editorView.getCanvasHeight().toFloat())
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        updateMatrix(canvas)
        // The offscreen layer keeps the DST_IN feather mask from cutting into pixels already on
        // the canvas below.
        val layerId = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
        canvas.drawBitmap(bitmap, matrix, brightnessPaint)
        // `toneValue` 1 gives alpha 127 and 2 gives 255. The tone pass multiplies `toneColor` over
        // an un-brightened copy and blends it back at that alpha.
        tonePaint.alpha = (toneValue * 127.5f).toInt()
        val toneLayerId = canvas.saveLayer(null, tonePaint, Canvas.ALL_SAVE_FLAG)
        canvas.drawBitmap(bitmap, matrix, null)
        canvas.drawColor(toneColor, PorterDuff.Mode.MULTIPLY)
        // 色调结束
        canvas.restoreToCount(toneLayerId)

        // 羽化图
        featherBitmap?.apply {
            // Drawn after the tone pass, so the mask trims both the brightened image and the tone.
            canvas.drawBitmap(this, matrix, maskPaint2)
        }

        // layer end
        canvas.restoreToCount(layerId)
        canvas.restore()


        if (isShowLocation) {
            var state = canvas.save()
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            updateMatrix(canvas)
            // A stroke of 1 divided by the scale stays one view pixel wide at any zoom.
            locationPaint.strokeWidth = 1 / editorView.getAllScale()

            // 边框
            canvas.drawRoundRect(locationRect, 10f, 10f, locationPaint)
            canvas.restoreToCount(state)
            state = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            // 边框结束

            // 控制按钮
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            // Buttons are 20 dp square, set 4 dp off the quadrilateral corners, in canvas units:
            // delete top-left, copy top-right, `featherIcon` bottom-left, rotate bottom-right.
            val toolSize = (DimenUtil.dp2px(editorView.context, 20) / editorView.getAllScale()).toInt()
            val toolFix = (DimenUtil.dp2px(editorView.context, 4f) / editorView.getAllScale()).toInt()
            deleteRect.set(0, 0, toolSize, toolSize)
            deleteRect.offsetTo((quadrilateral.leftTopPoint.x - toolSize - toolFix).toInt(), (quadrilateral.leftTopPoint.y - toolSize - toolFix).toInt())

            copyRect.set(0, 0, toolSize, toolSize)
            copyRect.offsetTo((quadrilateral.rightTopPoint.x + toolFix).toInt(), (quadrilateral.rightTopPoint.y - toolSize - toolFix).toInt())

            flipRect.set(0, 0, toolSize, toolSize)
            flipRect.offsetTo((quadrilateral.leftBottomPoint.x - toolSize - toolFix).toInt(), (quadrilateral.leftBottomPoint.y + toolFix).toInt())

            rotateRect.set(0, 0, toolSize, toolSize)
            rotateRect.offsetTo((quadrilateral.rightBottomPoint.x + toolFix).toInt(), (quadrilateral.rightBottomPoint.y + toolFix).toInt())

            if (isShowDelete) {
                canvas.drawBitmap(deleteIcon, null, deleteRect, null)
            }
            if (isShowCopy) {
                canvas.drawBitmap(copyIcon, null, copyRect, null)
            }
            canvas.drawBitmap(featherIcon, null, flipRect, null)
            canvas.drawBitmap(rotateIcon, null, rotateRect, null)
            //控制按钮结束
            canvas.restoreToCount(state)
        }
        // 画透视框
        if (isShowQuadrilateral) {
            canvas.save()
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            quadrilateral.draw(canvas, editorView.getAllScale())
            canvas.restore()
        }
    }

    override fun release() {
        // Recycles the layer bitmap along with the mask and icons; the layer cannot be drawn or
        // copied afterwards.
        BitmapUtil.recycle(featherBitmap)
        BitmapUtil.recycle(bitmap)
        BitmapUtil.recycle(featherIcon)
        BitmapUtil.recycle(copyIcon)
        BitmapUtil.recycle(deleteIcon)
        BitmapUtil.recycle(rotateIcon)
    }

}
