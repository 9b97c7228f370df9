/*
 * Shows a bitmap inside a fixed frame rectangle, cut to a mask bitmap's shape, and lets the user
 * pan, scale and rotate it within that frame. init fits the bitmap to cover the frame and sets
 * locationRect, the padded bounds that the gestures work from. The gesture methods update matrix,
 * locationRect, scaleFactor and rotateAngle. Rotation stays out of matrix and is applied in draw
 * by canvas.rotate, so the detect methods turn touches back by -rotateAngle before testing the
 * handle rects that draw last computed.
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
import com.sysalor.editor.view.editor.model.PuzzleData
import com.sysalor.editor.view.editor.util.EditorUtil

class PuzzleLayer(
    var editorView: EditorView,
    puzzleData: PuzzleData
) : Layer() {
    /**
     * Bumps the editor's shared index before reading it, so an index of 3 gives "PuzzleLayer-4"
     * and leaves 4 stored.
     */
    override var layerName = "PuzzleLayer-" + editorView.run { setLayerIndex(getLayerIndex() + 1); getLayerIndex() }
    override var layerType = -9

    override var sourceBitmap: Bitmap
    override var bitmap: Bitmap
    override var maskBitmap: Bitmap

    /**
     * Clip area for both picture and mask; no gesture moves it, so the picture slides under a
     * fixed window.
     */
    private var frameRect: RectF

    private val strokePaint = Paint()
    private val zoomRect = Rect()
    private val rotateRect = Rect()
    private val boundsRect = RectF()
    private var rotateIcon: Bitmap
    private var zoomIcon: Bitmap

    /**
     * Product of every accepted scale step; it sizes the handle ring in draw and bounds two-finger
     * zoom to between 0.5 and 5.
     */
    private var scaleFactor = 1F
    private val touchPoint = PointF(0f, 0f)
    private var touched = false

    init {
        sourceBitmap = puzzleData.sourceBitmap
        bitmap = puzzleData.bitmap
        maskBitmap = puzzleData.maskBitmap
        frameRect = puzzleData.frameRect

        strokePaint.style = Paint.Style.STROKE
        strokePaint.color = Color.parseColor("#0095D2")
        rotateIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_rotate)
        zoomIcon = BitmapFactory.decodeResource(editorView.context.resources, R.mipmap.e_ic_layer_zoom)
    }

    /**
     * matrix is kept, so a bitmap of another size is drawn with the old transform until init runs
     * again.
     */
    fun updateBitmap(bitmap: Bitmap) {
        this.bitmap = bitmap
        editorView.refresh()
    }

    override fun init(): PuzzleLayer {
        matrix.reset()

        val bitmapScaleWidth: Float
        val bitmapScaleHeight: Float

        val width = frameRect.width()
        val height = frameRect.height()
        val bitmapWidth = bitmap.width.toFloat()
        val bitmapHeight = bitmap.height.toFloat()
        // Sets the bitmap's shorter side to the frame's longer side so both dimensions cover the
        // frame; a 200x100 frame and a 300x600 bitmap give 200x400.
        if (width > height) {
            if (bitmapWidth < bitmapHeight) {
                bitmapScaleWidth = width
                bitmapScaleHeight = width / bitmapWidth * bitmapHeight
            } else {
                bitmapScaleWidth = width / bitmapHeight * bitmapWidth
                bitmapScaleHeight = width
            }
        } else {
            if (bitmapHeight < bitmapWidth) {
                bitmapScaleWidth = height / bitmapHeight * bitmapWidth
                bitmapScaleHeight = height
            } else {
                bitmapScaleWidth = height
                bitmapScaleHeight = height / bitmapWidth * bitmapHeight
            }
        }

        val trans = bitmapScaleWidth / bitmap.width

        val tranX: Float = frameRect.left + (frameRect.width() - bitmapScaleWidth) / 2
        val tranY: Float = frameRect.top + (frameRect.height() - bitmapScaleHeight) / 2
        matrix.postTranslate(tranX, tranY)

        // Translating first and then scaling about the translated origin keeps the bitmap's
        // top-left corner at tranX, tranY while it grows to the fitted size.
        matrix.postScale(trans, trans, tranX, tranY)

        /**
         * 初始化中心点位置
         */
        val toolBoxPadding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.getAllScale()
        // Padding is dp divided by the editor scale so it stays the same size on screen;
        // perspectiveFlag is cleared after quadrilateral uses it once.
        locationRect.set(tranX - toolBoxPadding, tranY - toolBoxPadding,
            tranX + bitmapScaleWidth + toolBoxPadding, tranY + bitmapScaleHeight + toolBoxPadding)

        /**
         * 初始化四边形的六个点
         */
        quadrilateral.set(perspectiveFlag, locationRect)

        /**
         * 重置透视坐标系
         */
        perspectiveFlag = -1
        return this
    }

    /**
     * Re-fitting discards pan, zoom and perspective on any resize; rotateAngle and scaleFactor are
     * kept.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        init()
    }

    override fun detectInLocationRect(x: Float, y: Float): Boolean {
        touchPoint.set(x, y)
        EditorUtil.rotatePoint(touchPoint, locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle)
        //判断是否点中图片区域
        touched = frameRect.contains(x, y)
        // Tested with the raw x, y against frameRect, so any touch inside the window counts; the
        // result also decides whether draw shows the handles.
        return touched
    }

    /**
     * The touch is turned by -rotateAngle because handles are drawn under canvas.rotate; the 40 /
     * scale radius keeps the target fixed on screen, and rotateRect comes from the last draw that
     * showed handles.
     */
    override fun detectInRotateRect(x: Float, y: Float): Boolean {
        if (!editorView.getIndicator()) {
            return false
        }
        touchPoint.set(x, y)
        EditorUtil.rotatePoint(touchPoint, locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle)
        //判断是否点中旋转
        touched = EditorUtil.pointToPoint(touchPoint.x, touchPoint.y,
            rotateRect.centerX().toFloat(),
            rotateRect.centerY().toFloat()) <= 40 / editorView.getAllScale()
        return touched
    }

    override fun detectInZoomRect(x: Float, y: Float): Boolean {
        if (!editorView.getIndicator()) {
            return false
        }
        touchPoint.set(x, y)
        EditorUtil.rotatePoint(touchPoint, locationRect.centerX(),
            locationRect.centerY(),
            -rotateAngle)
        //是否点中缩放
        touched = EditorUtil.pointToPoint(touchPoint.x, touchPoint.y,
            zoomRect.centerX().toFloat(),
            zoomRect.centerY().toFloat()) <= 40 / editorView.getAllScale()
        return touched
    }

    override fun select() {
        editorView.moveLayerToTop(this)
        isShowLocation = true
    }

    override fun translate(start: PointF, end: PointF) {
        val tranX = end.x - start.x
        val tranY = end.y - start.y
        matrix.postTranslate(tranX, tranY)
        //偏移
        locationRect.offset(tranX, tranY)
    }

    override fun scale(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()
        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)
        val oriR = EditorUtil.pointToPoint(start.x, start.y, centerX, centerY)
        val curR = EditorUtil.pointToPoint(end.x, end.y, centerX, centerY)
        // cosA equals sinA while it lies in [-1, 1], so scale reduces to curR / oriR: box height
        // 100, oriR 100 and curR 120 give sinA 0.5 and scale 1.2. A start closer to the centre
        // than half the box makes acos return NaN, and the step is dropped below.
        val sinA = boundsRect.height() / 2 / oriR

        val cosA = kotlin.math.cos(kotlin.math.acos(sinA).toFloat())
        var scale = cosA * curR * 2 / boundsRect.height()

        // A NaN result, or one that would shrink the handle box to 80 / editor scale or less,
        // turns the step into 1.
        val limitRadius = 80 / editorView.getAllScale()
        if (scale.isNaN() || boundsRect.width() * scale <= limitRadius ||
            boundsRect.height() * scale <= limitRadius) {
            scale = 1F
        }
        scaleFactor *= scale

        matrix.postScale(scale, scale, locationRect.centerX(), locationRect.centerY())
        //scale
        EditorUtil.scaleRect(locationRect, scale)
    }

    override fun rotateAndScale(start: PointF, end: PointF, scale: Float) {
        val limitRadius = 80 / editorView.getAllScale()

        //限制最小缩放
        var mScale = scale
        // A step becomes 1 when it is NaN, too small, or would take scaleFactor outside 0.5 to 5;
        // scaleFactor 4.8 with a step of 1.1 would reach 5.28 and is dropped.
        if (scale.isNaN() ||
            locationRect.width() * scale <= limitRadius ||
            locationRect.height() * scale <= limitRadius) {
            mScale = 1F
        } else if (!(scaleFactor * scale < 5f && scaleFactor * scale > 0.5f)) {
            //限制缩放倍数范围
            mScale = 1F
        }

        //scale
        scaleFactor *= mScale

        matrix.postScale(mScale, mScale, locationRect.centerX(), locationRect.centerY())
        EditorUtil.scaleRect(locationRect, mScale)

        val xMov = start.x - end.x
        val yMov = start.y - end.y

        // atan gives -90 to 90 degrees, truncated to an int; two equal points give NaN, which
        // toInt turns into 0.
        val angle = (Math.atan(yMov.toDouble() / xMov.toDouble()) * 180 / Math.PI)
        val intAngle = angle.toInt()
        var mAngle = intAngle - lastAngle

        // atan jumps by about 180 when the line passes vertical, so a change beyond ±45 becomes a
        // 5-degree step the other way; going from 88 to -89 is -177 and becomes +5.
        if (mAngle > 45) {
            mAngle = -5f
        } else if (mAngle < -45) {
            mAngle = 5f
        }

        rotateAngle += mAngle
        lastAngle = intAngle.toFloat()
        // Only negative angles get 360 added; larger values are not wrapped, so the snap tests
        // below work on % 360.
        if (rotateAngle < 0) {
            rotateAngle += 360
        }

        // Within 2.5 degrees of a quarter turn the angle snaps to it exactly; 358 becomes 0 and
        // 91.5 becomes 90.
        if (Math.abs(rotateAngle % 360) <= 2.5 || rotateAngle % 360 >= 357.5) {
            rotateAngle = 0f
        } else if (Math.abs(rotateAngle % 360 - 90) <= 2.5) {
            rotateAngle = 90f
        } else if (Math.abs(rotateAngle % 360 - 180) <= 2.5) {
            rotateAngle = 180f
        } else if (Math.abs(rotateAngle % 360 - 270) <= 2.5) {
            rotateAngle = 270f
        }
    }

    /**
     * Changes only rotateAngle, by the angle at the layer centre swept from start to end.
     */
    override fun rotateAndScale(start: PointF, end: PointF) {
        val centerX = locationRect.centerX()
        val centerY = locationRect.centerY()

        EditorUtil.rotatePoint(start, centerX, centerY, -rotateAngle)
        EditorUtil.rotatePoint(end, centerX, centerY, -rotateAngle)

        val midPoint = PointF(centerX, centerY)
        val x1 = start.x - midPoint.x
        val y1 = start.y - midPoint.y
        val x2 = end.x - midPoint.x
        val y2 = end.y - midPoint.y
        //两个触点之间距离的平方
        val abSquare = (end.y - start.y) * (end.y - start.y) +
                (end.x - start.x) * (end.x - start.x)
        // With y pointing down, a positive cross product of start and end about the centre is a
        // clockwise turn, the positive direction of canvas.rotate.
        val isClockFlag =
            (end.y - midPoint.y) * (start.x - midPoint.x) - (end.x - midPoint.x) * (start.y - midPoint.y) >
                    0
        //余弦定理求旋转角度
        val c = y1 * y1 + x1 * x1
        val e = y2 * y2 + x2 * x2
        // Law of cosines on squared radii c, e and chord abSquare: centre 0,0, start 10,0 and end
        // 0,10 give d 0, g 0 and 90 degrees, and the cross product 100 makes it +90. g is clamped
        // to ±1 because rounding could push it past and make acos NaN.
        val d = (c + e - abSquare).toDouble()
        val f = 2 * Math.sqrt(c.toDouble()) * Math.sqrt(e.toDouble())
        var acos = 0.0
        val g: Double = d / f
        if (g > 1) {
            acos = Math.acos(1.0)
        } else if (g < -1) {
            acos = Math.acos(-1.0)
        } else {
            acos = Math.acos(g)
        }
        val angle = (if (isClockFlag) Math.toDegrees(acos) else -Math.toDegrees(acos)).toFloat()
        if (rotateAngle < 0) {
            rotateAngle += 360f
        }

        // Snaps the new total to a quarter turn when within 2.5 degrees of it, otherwise adds the
        // angle; a total of 178 becomes exactly 180.
        if (Math.abs((rotateAngle + angle) % 360) <= 2.5 || (rotateAngle + angle) % 360 >= 357.5) {
            rotateAngle = 0f
        } else if (Math.abs((rotateAngle + angle) % 360 - 90) <= 2.5) {
            rotateAngle = 90f
        } else if (Math.abs((rotateAngle + angle) % 360 - 180) <= 2.5) {
            rotateAngle = 180f
        } else if (Math.abs((rotateAngle + angle) % 360 - 270) <= 2.5) {
            rotateAngle = 270f
        } else {
            rotateAngle += angle
        }
    }

    /**
     * Picture and mask are composed in nested layers merged through layerPaint and then
     * blendPaint; the ring and handles are drawn afterwards, outside both layers, so blending
     * never touches them.
     */
    override fun draw(canvas: Canvas) {
        if (isHide) {
            return
        }
        quadrilateral.set(perspectiveFlag, locationRect)
        perspectiveFlag = -1

        val layerSaveCount = canvas.saveLayer(null, blendPaint, Canvas.ALL_SAVE_FLAG)

        //process blend mode
        if (blendMode == 13) {
            // For blend mode 13 a white fill is laid into the outer layer first, so the picture is
            // composed over white before blendPaint merges the group.
            val destinationSaveCount = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.clipRect(0, 0, editorView.getCanvasWidth(), editorView.getCanvasHeight())
            updateMatrix(canvas)
            canvas.drawColor(Color.WHITE)
            canvas.restoreToCount(destinationSaveCount)
        }

        val saveLayer = canvas.saveLayer(null, layerPaint, Canvas.ALL_SAVE_FLAG)
        canvas.save()
        canvas.clipRect(frameRect)
        canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
        canvas.drawBitmap(bitmap, matrix, null)
        canvas.restore()

        canvas.save()
        canvas.clipRect(frameRect)
        // DST_IN keeps the picture only where the mask, stretched to frameRect, has alpha; it must
        // come after the picture and stay inside this inner layer, or it would also erase what
        // lies beneath.
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawBitmap(maskBitmap, null, frameRect, maskPaint)
        canvas.restore()

        canvas.restoreToCount(saveLayer)
        canvas.restoreToCount(layerSaveCount)

        ///////////////////////////////////////////////////////////////////////////
        //Layer
        ///////////////////////////////////////////////////////////////////////////
        if (editorView.getIndicator() && touched) {
            // Handles are drawn unrotated under canvas.rotate; sizes are dp divided by the editor
            // scale to stay fixed on screen, and only the ring also grows with scaleFactor.
            val checkPoint = canvas.save()
            canvas.rotate(rotateAngle, locationRect.centerX(), locationRect.centerY())
            val centerX = locationRect.centerX()
            val centerY = locationRect.centerY()
            //定义画心的半径
            val midPointRadius = DimenUtil.dp2px(editorView.context, 8f) / editorView.getAllScale()
            val strokeRadius = DimenUtil.dp2px(editorView.context, 50f) / editorView.getAllScale()
            val strokeWidth = DimenUtil.dp2px(editorView.context, 5f) / editorView.getAllScale()
            strokePaint.strokeWidth = strokeWidth

            canvas.drawCircle(centerX, centerY, strokeRadius * scaleFactor, strokePaint)
            strokePaint.strokeWidth = strokeWidth / 2

            canvas.drawCircle(centerX, centerY, midPointRadius, strokePaint)

            // boundsRect is the ring's square, used by scale; the rotate and zoom handles centre
            // on its top-right and bottom-right corners, so centre 100,100, outR 50 and buttonWH
            // 20 give rotateRect 140,40 to 160,60.
            val buttonWH = (DimenUtil.dp2px(editorView.context, 20) / editorView.getAllScale()).toInt()
            val outR = strokeRadius * scaleFactor
            val top = centerY - outR
            val right = centerX + outR
            val left = centerX - outR
            val bottom = centerY + outR
            boundsRect.set(left, top, right, bottom)
            rotateRect.set(0, 0, buttonWH, buttonWH)
            rotateRect.offsetTo((right - buttonWH / 2).toInt(), (top - buttonWH / 2).toInt())
            zoomRect.set(0, 0, buttonWH, buttonWH)
            zoomRect.offsetTo((right - buttonWH / 2).toInt(), (bottom - buttonWH / 2).toInt())

            //画选择区域
            canvas.drawBitmap(zoomIcon, null, zoomRect, null)
            canvas.drawBitmap(rotateIcon, null, rotateRect, null)

            canvas.restoreToCount(checkPoint)
        }
    }

    /**
     * Recycles all five bitmaps, including the three taken from puzzleData, so draw must not run
     * afterwards.
     */
    override fun release() {
        BitmapUtil.recycle(sourceBitmap)
        BitmapUtil.recycle(bitmap)
        BitmapUtil.recycle(maskBitmap)
        BitmapUtil.recycle(rotateIcon)
        BitmapUtil.recycle(zoomIcon)
    }

    /**
     * Keeps the picture's centre at the same fraction of the canvas and its width the same on
     * screen, rebuilding matrix as scale then translate; rotateAngle and frameRect are left as
     * they are.
     */
    override fun updateCoordinateSystem(oldW: Float, oldH: Float, oldS: Float) {
        val percentX = locationRect.centerX() / oldW
        val percentY = locationRect.centerY() / oldH
        val oldToolBoxPadding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / oldS
        // The old padding is removed from both sides, then the width is rescaled by oldS over the
        // new scale: 300 at scale 1 becomes 150 at scale 2.
        val oldBitmapW = locationRect.width() - oldToolBoxPadding * 2//减去原工具条padding
        matrix.reset()

        val newW = editorView.getCanvasWidth().toFloat()
        val newH = editorView.getCanvasHeight().toFloat()
        val newBitmapW = oldBitmapW * oldS / editorView.getAllScale()

        val newToolBoxPadding = DimenUtil.dp2px(editorView.context, toolBoxPadding) / editorView.getAllScale()
        val newBitmapH = newBitmapW * bitmap.height / bitmap.width

        // A centre at x 500 on a 1000-wide canvas has percentX 0.5, so it lands at 400 on an
        // 800-wide canvas before half the new width is subtracted.
        val newLocationRectX = newW * percentX - newBitmapW / 2
        val newLocationRectY = newH * percentY - newBitmapH / 2

        matrix.postScale(newBitmapW / bitmap.width, newBitmapH / bitmap.height, 0F, 0F)//scale
        matrix.postTranslate(newLocationRectX, newLocationRectY)//translate

        //重新定位中心点位置
        locationRect.set(newLocationRectX - newToolBoxPadding,
            newLocationRectY - newToolBoxPadding,
            newLocationRectX + newBitmapW + newToolBoxPadding,
            newLocationRectY + newBitmapH + newToolBoxPadding)

        //重新定位四边形的六个点
        quadrilateral.set(perspectiveFlag, locationRect)

        //重置透视坐标系
        perspectiveFlag = -1
    }
}
