/*
 * Places one image layer on the editor canvas and lets gestures move, scale and rotate it. Its
 * position lives in two places: `matrix` holds translate and scale, and `rotateAngle` is applied
 * separately as a canvas rotation when drawing. `init` fits the bitmap to the canvas, and the
 * gesture methods then add further transforms, always keeping `locationRect` in step with
 * `matrix`. `draw` builds nested offscreen layers for blending, alpha, hue and the erase mask,
 * then paints the handles. The hit tests read handle rectangles that only `draw` fills in.
 */
package com.sysalor.editor.view.editor.layer

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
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
import com.sysalor.editor.view.editor.layer.data.AtmosphereLayerData
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.view.editor.util.EditorUtil
import com.sysalor.editor.view.editor.util.MatrixUtil

import kotlin.math.abs
import kotlin.math.acos
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.sqrt

class AtmosphereLayer(var editorView: EditorView, override var bitmap: Bitmap) : Layer() {
    /**
     * Increments the view's shared layer counter, then reads it back, so every construction uses
     * up one number. For example, an index of 3 produces "AtmosphereLayer-4".
     */
    override var layerName: String = "AtmosphereLayer-${editorView.run { setLayerIndex(getLayerIndex() + 1); getLayerIndex() }}"
    override var layerType: Int = -7

    /**
     * 素材ID
     */
    var materialId: String = ""

    /**
     * Starts at alpha 0 with DST_OUT, so the mask erases nothing until `pMaskValue` is set.
     */
    private val pMaskPaint = Paint()
    /**
     * Drawn at the canvas origin without `matrix` or rotation, so it stays in canvas coordinates
     * rather than following the layer.
     */
    var pMaskBitmap: Bitmap? = null
    private val strokePaint = Paint()
    private val bitmapPaint = Paint()

    var isVipMaterial = false

    /**
     * 融合值
     */
    var pMaskValue: Float = 0f
        set(value) {
            field = value
            // Maps 0..100 to paint alpha 0..255, truncating. For example, 50 gives 127.5, which
            // becomes 127.
            pMaskPaint.alpha = (value * 2.55f).toInt()
        }

    private val colorMatrix = ColorMatrix()

    /**
     * HUE色相
     */
    var hueValue: Float = 0f
        set(value) {
            field = value
            // `setRotate` replaces the whole matrix, so hue changes do not pile up across sets.
            // The same angle is then post-concatenated about the other two colour axes, so a value
            // of 0.5 turns each axis by 90 degrees. A new filter is built each time so the paint
            // picks up the changed matrix.
            colorMatrix.setRotate(0, 180 * value)
            colorMatrix.postConcat(ColorMatrix().apply { setRotate(1, 180 * value) })
            colorMatrix.postConcat(ColorMatrix().apply { setRotate(2, 180 * value) })
            bitmapPaint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        }

    /**
     * 透明度
     */
    var alphaValue: Float = 100f
        set(value: Float) {
            field = value
            // Alpha for the second saveLayer in `draw`, so it fades the bitmap and mask result
            // together. A value of 100 gives 255.
            layerPaint.alpha = (field * 2.55f).toInt()
        }

    /**
     * These three rectangles are only filled in by `draw` while the indicator shows, and they stay
     * in the unrotated frame. The hit tests and `scale` read whatever the last draw left here.
     */
    private val zoomRect = Rect()
    private val rotateRect = Rect()
    private val circleRectF = RectF()

    private val rotateIcon: Bitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_rotate)
    private val zoomIcon: Bitmap = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_zoom)

    /**
     * Running product of the scale multipliers accepted since `init`. It also sets the radius of
     * the indicator ring.
     */
    private var scaleFactor = 1f

    init {
        pMaskPaint.alpha = 0
        pMaskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)

        strokePaint.style = Paint.Style.STROKE
        strokePaint.color = Color.parseColor("#0095D2")

        editorView.getLayerNames().add(layerName)

        blendPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SCREEN)
    }

    /**
     * Puts the layer back to a fitted, centred, unrotated state, throwing away every earlier
     * gesture transform.
     */
    override fun init(): AtmosphereLayer {
        rotateAngle = 0f
        lastAngle = 0f
        scaleFactor = 1f

        matrix.reset()

        val w = editorView.getCanvasWidth().toFloat()
        val h = editorView.getCanvasHeight().toFloat()

        val scaledW: Float
        val scaledH: Float
        // On a landscape canvas the width fills it, otherwise the height does, and the other side
        // follows the bitmap's aspect ratio. Example: a 1000x800 canvas and a 500x500 bitmap give
        // 1000x1000 at (0, -100).
        if (w > h) {
            scaledW = w
            scaledH = scaledW / bitmap.width * (bitmap.height * 1f)
        } else {
            scaledH = h
            scaledW = scaledH / bitmap.height * (bitmap.width * 1f)
        }

        val dstLocationX = (w - scaledW) / 2f
        val dstLocationY = (h - scaledH) / 2f

        matrix.postTranslate(dstLocationX, dstLocationY)

        // Scales about the already-translated top-left corner, so that corner stays at
        // `(dstLocationX, dstLocationY)` while the size grows.
        matrix.postScale(
            scaledW / bitmap.width,
            scaledH / bitmap.height,
            dstLocationX,
            dstLocationY
        )

        // Converts dp to px and divides by `getAllScale()`, so a larger view scale gives smaller
        // padding in canvas units.
        val toolBoxPadding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.getAllScale()
        locationRect.set(
            dstLocationX - toolBoxPadding,
            dstLocationY - toolBoxPadding,
            dstLocationX + scaledW + toolBoxPadding,
            dstLocationY + scaledH + toolBoxPadding
        )

        // Passes the pending perspective flag once, then resets it to -1 for later calls.
        // `updateCoordinateSystem` and `draw` follow the same pattern.
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
        return this
    }

    override fun select() {
        isShowLocation = true
    }

    /**
     * Despite its name, this only rotates. It measures the angle between the vectors from the rect
     * centre to the old touch point and to the new one.
     */
    override fun rotateAndScale(lastPoint: PointF, movePoint: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()

        // 把手指的点旋转摆正
        EditorUtil.rotatePoint(lastPoint, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(movePoint, centerX, centerY, -rotateAngle)

        val preRotateAndScalePoint = PointF(centerX, centerY)

        val ax = lastPoint.x - preRotateAndScalePoint.x
        val bx = lastPoint.y - preRotateAndScalePoint.y

        val cx = movePoint.x - preRotateAndScalePoint.x
        val cy = movePoint.y - preRotateAndScalePoint.y

        val dx = movePoint.x - lastPoint.x
        val dy = movePoint.y - lastPoint.y
        val dst = dx * dx + dy * dy

        val ab = ax * ax + bx * bx
        val ac = cx * cx + cy * cy

        // The sign of this cross product picks the turning direction. Zero counts as negative.
        val direction =
            (movePoint.y - preRotateAndScalePoint.y) * (lastPoint.x - preRotateAndScalePoint.x) - (movePoint.x - preRotateAndScalePoint.x) * (lastPoint.y - preRotateAndScalePoint.y)

        val dirFlag = if (direction > 0) {
            1
        } else {
            -1
        }

        // Law of cosines: (|a|² + |c|² − |d|²) / (2|a||c|). The clamp below keeps rounding errors
        // from pushing the value outside acos's domain.
        val cosAngle = (ab + ac - dst) / (2 * sqrt(ab.toDouble()) * sqrt(ac.toDouble()))

        val angle = if (cosAngle > 1) {
            1.0
        } else if (cosAngle < -1) {
            -1.0
        } else {
            cosAngle
        }

        val radians = acos(angle)
        val mA = (if (dirFlag == 1) {
            Math.toDegrees(radians)
        } else {
            -Math.toDegrees(radians)
        }).toFloat()

        //微调90度方向
        if (rotateAngle < 0f) {
            rotateAngle += 360f
        }
        // Snaps to 0, 90, 180 or 270 degrees when within 2.5 of one, so 88 + 1.5 becomes 90. At a
        // snapped angle, a step of 2.5 degrees or less snaps straight back. Outside the snap bands
        // the angle just accumulates and can pass 360.
        if (abs((rotateAngle + mA) % 360) <= 2.5f || (rotateAngle + mA) % 360 >= 357.5f) {
            rotateAngle = 0f
        } else if (abs((rotateAngle + mA) % 360 - 90) <= 2.5f) {
            rotateAngle = 90f
        } else if (abs((rotateAngle + mA) % 360 - 180) <= 2.5f) {
            rotateAngle = 180f
        } else if (abs((rotateAngle + mA) % 360 - 270) <= 2.5f) {
            rotateAngle = 270f
        } else {
            rotateAngle += mA
        }
    }

    /**
     * Two-finger form: scales by `multiple` and turns by the change in slope of the line between
     * the fingers.
     */
    override fun rotateAndScale(lastPoint: PointF, movePoint: PointF, multiple: Float) {
        //判断图层宽度或者高度是否小于最小限定值，缩放倍数
        val minLocationSize = 80 / editorView.getAllScale()

        var multip = 1f
        // Rejects NaN, and rejects any step that would shrink either side of the rect to 80 /
        // `getAllScale()` or below.
        if (!multiple.isNaN() &&
            locationRect.width() * multiple > minLocationSize &&
            locationRect.height() * multiple > minLocationSize
        ) {
            multip = multiple
        }
        // Only keeps a step when the resulting `scaleFactor` lands strictly between 0.5 and 5. For
        // example, 4.8 × 1.1 = 5.28 is refused.
        val nextScaleFactor = scaleFactor * multip
        if (nextScaleFactor >= 5f && multip > 1) {
            multip = 1f
        } else if (nextScaleFactor < 5f && nextScaleFactor > 0.5f) {
        } else {
            multip = 1f
        }
        scaleFactor *= multip
        matrix.postScale(multip, multip, locationRect.centerX(), locationRect.centerY())
        EditorUtil.scaleRect(locationRect, multip)
        //改变角度
        var mA = ((atan((lastPoint.y - movePoint.y).toDouble() / (lastPoint.x - movePoint.x)) * 180 / Math.PI).toInt()).toFloat()
        mA = if (mA - lastAngle > 45) {
            -5f
        } else if (mA - lastAngle < -45) {
            5f
        } else {
            mA - lastAngle
        }
        // Stores the raw slope angle for the next event. Because `init` zeroes it, the first event
        // is measured against 0.
        lastAngle = ((atan((lastPoint.y - movePoint.y).toDouble() / (lastPoint.x - movePoint.x)) * 180 / Math.PI).toInt()).toFloat()
        //微调90度方向
        if (rotateAngle < 0f) {
            rotateAngle += 360f
        }
        if (abs((rotateAngle + mA) % 360) <= 2.5f || (rotateAngle + mA) % 360 >= 357.5f) {
            rotateAngle = 0f
        } else if (abs((rotateAngle + mA) % 360 - 90) <= 2.5f) {
            rotateAngle = 90f
        } else if (abs((rotateAngle + mA) % 360 - 180) <= 2.5f) {
            rotateAngle = 180f
        } else if (abs((rotateAngle + mA) % 360 - 270) <= 2.5f) {
            rotateAngle = 270f
        } else {
            rotateAngle += mA
        }
    }

    /**
     * 中点之间的距离计算缩放比例
     */
    override fun scale(lastPoint: PointF, movePoint: PointF) {
        val dstLocationX = locationRect.centerX()
        val dstLocationY = locationRect.centerY()

        EditorUtil.rotatePoint(lastPoint, dstLocationX, dstLocationY, -rotateAngle)
        EditorUtil.rotatePoint(movePoint, dstLocationX, dstLocationY, -rotateAngle)
        val rig = EditorUtil.pointToPoint(lastPoint.x, lastPoint.y, dstLocationX, dstLocationY)
        val rnt = EditorUtil.pointToPoint(movePoint.x, movePoint.y, dstLocationX, dstLocationY)
        // cos(acos(r/rig)) is just r/rig, so `multip` works out to rnt / rig, the ratio of the two
        // distances from the centre. For example, r = 50, rig = 100 and rnt = 110 give 1.1. If the
        // last touch lies inside the ring (rig < r), acos yields NaN.
        val rightAngle = acos((circleRectF.height() / 2f / rig).toDouble()).toFloat()
        //计算倍率
        var multip = cos(rightAngle.toDouble()).toFloat() * rnt * 2 / circleRectF.height()
        //判断图层宽度或者高度是否小于最小限定值，缩放倍数
        val minLocationSize = 80 / editorView.getAllScale()


        // Keeps `multip` only when it is a number and both sides of the indicator ring stay above
        // the minimum. Unlike the two-finger path, this method puts no 0.5–5 bound on
        // `scaleFactor`.
        if (multip.isNaN() ||
            !(multip.isNaN() ||
                    circleRectF.width() * multip > minLocationSize &&
                    circleRectF.height() * multip > minLocationSize)
        ) {
            multip = 1f
        }
        scaleFactor *= multip
        matrix.postScale(multip, multip, locationRect.centerX(), locationRect.centerY())
        EditorUtil.scaleRect(locationRect, multip)
    }


    /**
     * Carries the layer across a canvas or view-scale change. The centre keeps its fraction of the
     * canvas, and the width is rebuilt without the old padding. `matrix` is rebuilt from scratch
     * with flips reapplied, while `rotateAngle` and `scaleFactor` are left unchanged.
     */
    override fun updateCoordinateSystem(oldW: Float, oldH: Float, oldS: Float) {
        // Example: a centre x of 500 on an old width of 1000 gives 0.5, which becomes 400 on a new
        // width of 800.
        val oldCenterX = locationRect.centerX() / oldW
        val oldCenterY = locationRect.centerY() / oldH

        val toolBoxPadding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / oldS

        val width = locationRect.width()

        val centerX = oldCenterX * editorView.getCanvasWidth()
        val centerY = oldCenterY * editorView.getCanvasHeight()

        val nextWidth = (width - toolBoxPadding * 2) * oldS / editorView.getAllScale()
        // Height comes from the bitmap's aspect ratio, not from the old rect height.
        val nextHeight = nextWidth * bitmap.height / bitmap.width

        matrix.reset()

        matrix.postScale(nextWidth / bitmap.width, nextHeight / bitmap.height, 0f, 0f)

        val dstLocationX = centerX - nextWidth / 2
        val dstLocationY = centerY - nextHeight / 2

        matrix.postTranslate(dstLocationX, dstLocationY)

        // Uses the new view scale here, whereas the old scale was used above to strip the previous
        // padding.
        val padding = DimenUtil.dp2px(editorView.context, this.toolBoxPadding) / (editorView.getAllScale())
        locationRect.set(
            dstLocationX - padding,
            dstLocationY - padding,
            dstLocationX + nextWidth + padding,
            dstLocationY + nextHeight + padding
        )
        matrix.postScale(
            flipScale[0],
            flipScale[1],
            locationRect.centerX(),
            locationRect.centerY()
        )

        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1
    }

    /**
     * 移动图层
     */
    override fun translate(lastPoint: PointF, movePoint: PointF) {
        val dx = movePoint.x - lastPoint.x
        val dy = movePoint.y - lastPoint.y
        matrix.postTranslate(dx, dy)
        locationRect.offset(dx, dy)
    }

    /**
     * Scratch point shared by every hit test; each call overwrites it before use.
     */
    private val tempPoint = PointF(0f, 0f)

    /**
     * 查看是否在区域中
     */
    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        // Undoes the layer rotation, because `quadrilateral` is kept in the unrotated frame and
        // only `draw` rotates the canvas.
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return quadrilateral.inQuadrilateral(tempPoint.x, tempPoint.y)
    }

    /**
     * 判断是否点击在缩放区域
     */
    override fun detectInZoomRect(x: Float, y: Float): Boolean {
        // Handles are only drawn with the indicator on, so nothing can be hit otherwise. A touch
        // counts within 40 / `getAllScale()` of the handle centre.
        if (!editorView.getIndicator()) return false
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(
            tempPoint.x,
            tempPoint.y,
            zoomRect.centerX(),
            zoomRect.centerY()
        ) <= 40 / editorView.getAllScale()
    }

    /**
     * 判断是否点击在旋转区域
     */
    override fun detectInRotateRect(x: Float, y: Float): Boolean {
        if (!editorView.getIndicator()) return false
        tempPoint.set(x, y)
        EditorUtil.rotatePoint(tempPoint, locationRect.centerX(), locationRect.centerY(), -rotateAngle)
        return EditorUtil.pointToPoint(
            tempPoint.x,
            tempPoint.y,
            rotateRect.centerX(),
            rotateRect.centerY()
        ) <= 40 / editorView.getAllScale()
    }

    override fun draw(canvas: Canvas) {
        if (isHide) {
            return
        }
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1

        // 第一层  blend
        val layer = canvas.saveLayer(null, blendPaint, Canvas.ALL_SAVE_FLAG)

        // Inside the blend layer this fills the clipped canvas with white, so the bitmap
        // composites against white before the blend paint applies.
        if (blendMode == 13) {
            val layer0 = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.clipRect(0,0,editorView.getCanvasWidth(),editorView.getCanvasHeight())
            updateMatrix(canvas);
            canvas.drawColor(Color.WHITE)
            canvas.restoreToCount(layer0)
        }

        // 第二层  用于透明度
        val layer1 = canvas.saveLayer(null, layerPaint, Canvas.ALL_SAVE_FLAG)

        // `save`/`restore` limits the clip, rotation and `updateMatrix` to the bitmap, so the mask
        // below is drawn unrotated.
        val save = canvas.save()
        // 第三层  position
        canvas.clipRect(0,0,editorView.getCanvasWidth(),editorView.getCanvasHeight())
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        updateMatrix(canvas);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint)

        canvas.restoreToCount(save)

        pMaskBitmap?.let {
            canvas.drawBitmap(it, 0f, 0f, pMaskPaint)
        }
        // Restores the inner layer first, then the blend layer, so the alpha result is what gets
        // blended.
        canvas.restoreToCount(layer1)
        canvas.restoreToCount(layer)

        // The indicator is drawn outside the blend layers but rotated with the layer. Its sizes
        // are in dp divided by the view scale.
        if (editorView.getIndicator()) {
            val save1 = canvas.save()
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            val dstLocationX = locationRect.centerX()
            val dstLocationY = locationRect.centerY()
            val rndRadius = DimenUtil.dp2px(editorView.context, 8f) / editorView.getAllScale()
            val circleRadius = DimenUtil.dp2px(editorView.context, 50f) / editorView.getAllScale()
            val indicatorStrokeWidth = DimenUtil.dp2px(editorView.context, 5f) / editorView.getAllScale()

            strokePaint.strokeWidth = indicatorStrokeWidth
            canvas.drawCircle(dstLocationX, dstLocationY, circleRadius * scaleFactor, strokePaint)

            strokePaint.strokeWidth = indicatorStrokeWidth / 2
            canvas.drawCircle(dstLocationX, dstLocationY, rndRadius, strokePaint)

            val iconWidth = (DimenUtil.dp2px(editorView.context, 20f) / editorView.getAllScale()).toInt()

            // The ring's bounding square. The icons are centred on its top-right and bottom-right
            // corners, not on the circle itself.
            circleRectF.set(
                dstLocationX - circleRadius * scaleFactor,
                dstLocationY - circleRadius * scaleFactor,
                dstLocationX + circleRadius * scaleFactor,
                dstLocationY + circleRadius * scaleFactor
            )

            rotateRect.set(0, 0, iconWidth, iconWidth)
            rotateRect.offsetTo(
                (circleRectF.right - iconWidth / 2).toInt(),
                (circleRectF.top - iconWidth / 2).toInt()
            )

            zoomRect.set(0, 0, iconWidth, iconWidth)
            zoomRect.offsetTo(
                (circleRectF.right - iconWidth / 2).toInt(),
                (circleRectF.bottom - iconWidth / 2).toInt()
            )

            canvas.drawBitmap(zoomIcon, null, zoomRect, null)
            canvas.drawBitmap(rotateIcon, null, rotateRect, null)

            canvas.restoreToCount(save1)
        }
    }

    /**
     * Also recycles the bitmap passed to the constructor and both decoded icons, so the layer
     * cannot be drawn after this.
     */
    override fun release() {
        BitmapUtil.recycle(bitmap)
        BitmapUtil.recycle(pMaskBitmap)
        BitmapUtil.recycle(rotateIcon)
        BitmapUtil.recycle(zoomIcon)
    }

    /**
     * Swapping the bitmap re-runs `init`, which resets rotation, `scaleFactor` and position before
     * the view is refreshed.
     */
    fun updateBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        init()
        editorView.refresh()
    }

    /**
     * Replaces the SCREEN default set in the constructor. The `blendMode` field, used by `draw`
     * and `transform`, is not changed here.
     */
    fun setBlendMode(mode: PorterDuff.Mode) {
        blendPaint.apply { xfermode = PorterDuffXfermode(mode) }
        editorView.refresh()
    }

    /**
     * Re-fits from scratch, dropping user transforms, unlike `updateCoordinateSystem`.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        init()
    }

    /**
     * Snapshot for saving. It holds the matrix as an array, `locationRect` and the angles;
     * `materialId`, hue, alpha, mask values and `scaleFactor` are not copied.
     */
    override fun transform(): LayerData {
        val data = AtmosphereLayerData()
        data.layerName = layerName
        data.layerType = layerType
        data.blendMode = blendMode
        data.rotateAngle = rotateAngle
        data.lastAngle = lastAngle
        data.matrix = MatrixUtil.matrixToArray(matrix)
        data.perspectiveFlag = perspectiveFlag
        data.locationRect.set(locationRect)
        return data
    }
}
