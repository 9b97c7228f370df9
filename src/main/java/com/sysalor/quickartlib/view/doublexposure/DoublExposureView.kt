/*
 * Renders a double-exposure composite: a grayscale copy of the source photo is shown inside a
 * person mask, and a material image is drawn clipped to the same mask with a chosen Porter-Duff
 * mode and alpha. The constructor builds the gray bitmap and the mask from the body bitmap, and
 * registers one touch detector per Fun mode. onTouchEvent routes events to the detector for
 * currentFun. Content maps to the screen through fitScale*scale and offset+translate;
 * onSizeChanged and zoomAt set these, and toContentX/Y invert them. setMaterialBitmap must run
 * before the material layer is drawn, because it creates materialMaskBitmap and the cover-fit
 * materialMatrix.
 */
package com.sysalor.quickartlib.view.doublexposure

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.os.Looper
import android.view.MotionEvent
import android.view.View

import com.hilyfux.iphoto.IphotoManager

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import com.sysalor.quickartlib.view.touch.FunTouchHandler
import com.sysalor.quickartlib.view.touch.TouchDetector2

/**
 * 双重曝光视图：灰度原图在人物蒙版内与素材图混合显示
 */
class DoublExposureView : View, LifecycleObserver {

    val featherSize = 100f
    /**
     * Vertical gap in pixels between the finger and the brush point, so the brush circle sits
     * above the finger; toContentY subtracts the same amount.
     */
    private val touchOffsetY = 200f

    /**
     * 用于手势操作
     */
    var scale = 1f
        private set
    /**
     * Scale that fits sourceBitmap inside the view, set once in onSizeChanged and multiplied by
     * the user scale into allScale.
     */
    private var fitScale = 1f
    /**
     * On-screen size of the bitmap at fitScale; bound multiplies it by scale.
     */
    var centerWidth = 0f
        private set
    var centerHeight = 0f
        private set
    /**
     * Letterbox offset that centres the fitted bitmap; translateX/Y add the user pan on top of it.
     */
    private var offsetX = 0f
    private var offsetY = 0f
    /**
     * Brush position in view coordinates, starting at the view centre.
     */
    private var touchX = 0f
    private var touchY = 0f
    private var translateX = 0f
    private var translateY = 0f
    private var rotation = 0f
    private var rotationOffset = 0f
    /**
     * DEFAULT has no entry, so onTouchEvent falls back to defaultTouchDetector for it.
     */
    private val touchHandlers = HashMap<Fun, FunTouchHandler>()
    private lateinit var defaultTouchDetector: TouchDetector2
    private lateinit var moveDetector: TouchDetector2
    private lateinit var eraserDetector: TouchDetector2
    private lateinit var adjustEraserDetector: TouchDetector2
    private lateinit var restoreDetector: TouchDetector2
    private lateinit var adjustRestoreDetector: TouchDetector2
    /**
     * When true, drawContent shows the untouched colour source and skips all compositing.
     */
    private var justDrawOriginal = false
    /**
     * Bounds of the fitted material in content coordinates, drawn as a rotated border in MOVE
     * mode.
     */
    private val selectionRect = RectF()
    private var editMode = true
    /**
     * Null leaves materialPaint without an xfermode; MULTIPLY also adds a white base under the
     * material.
     */
    var blendMode: PorterDuff.Mode? = null
    private var showTouch = false
    var scrolling = false
    /**
     * Null until setMaterialBitmap; while null only the white base and the masked gray photo are
     * drawn.
     */
    var materialBitmap: Bitmap? = null
        private set
    /**
     * Material recoloured by nativeColorMatch against the gray source; it replaces the raw
     * material only when blendMode is SRC_OVER.
     */
    var colorMatchedBitmap: Bitmap? = null
    /**
     * Same size as the material and starts transparent; it is drawn with DST_OUT through
     * materialMatrix, so its opaque pixels cut holes in the material.
     */
    lateinit var materialMaskBitmap: Bitmap
    private var sizeInitialized = false
    var currentFun = Fun.DEFAULT

    /**
     * paints
     */
    private val alphaMatrix = ColorMatrix(
        floatArrayOf(
            1f, 0f, 0f, 0f, 0f,
            0f, 1f, 0f, 0f, 0f,
            0f, 0f, 1f, 0f, 0f,
            0f, 0f, 0f, 0.5f, 0f
        )
    )
    val maskCanvas = Canvas()
    val materialMaskCanvas = Canvas()
    var materialMatrix = Matrix()
    val blendPaint = Paint()
    val materialPaint = Paint()
    private val adjustPaint = Paint()
    val maskPaint = Paint()
    private var circlePaint = Paint()
    private val moveBorderPaint = Paint()
    val eraserPaint = Paint()

    constructor(context: Context, sourceBitmap: Bitmap, bodyBitmap: Bitmap) : super(context, null, 0) {
        this.sourceBitmap = sourceBitmap
        val newGrayBitmap = Bitmap.createBitmap(
            sourceBitmap.width,
            sourceBitmap.height,
            Bitmap.Config.RGB_565
        )
        val newGrayPaint = Paint()
        val colorMatrix = ColorMatrix()
        // Zero saturation turns the source gray before it is copied into the RGB_565 bitmap.
        colorMatrix.setSaturation(0f)
        newGrayPaint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        val newGrayCanvas = Canvas(newGrayBitmap)
        newGrayCanvas.drawBitmap(sourceBitmap, 0f, 0f, newGrayPaint)
        bitmap = newGrayBitmap

        /**
         * 用bodyBitmap生成透明边界mask图
         */
        maskBitmap = Bitmap.createBitmap(
            bitmap.width,
            bitmap.height,
            Bitmap.Config.ARGB_8888
        )
        // Draws the body, then SRC_IN with opaque red recolours every drawn pixel while keeping
        // its alpha, so only the body's alpha shapes the mask.
        maskCanvas.setBitmap(maskBitmap)
        maskCanvas.drawColor(Color.TRANSPARENT)
        maskCanvas.drawBitmap(bodyBitmap, 0f, 0f, null)
        maskCanvas.drawColor(Color.parseColor("#FF0000"), PorterDuff.Mode.SRC_IN)

        defaultTouchDetector = TouchDetector2(context, DefaultTouchHandler(this))
        // Only the default detector has long press enabled.
        defaultTouchDetector.gestureDetector.setIsLongpressEnabled(true)
        moveDetector = TouchDetector2(context, MoveTouchHandler(this))
        touchHandlers[Fun.MOVE] = moveDetector
        eraserDetector = TouchDetector2(context, EraserTouchHandler(this))
        touchHandlers[Fun.ERASER] = eraserDetector
        adjustEraserDetector = TouchDetector2(context, AdjustEraserTouchHandler(this))
        touchHandlers[Fun.ADJUST_ERASER] = adjustEraserDetector
        restoreDetector = TouchDetector2(context, RestoreTouchHandler(this))
        touchHandlers[Fun.RESTORE] = restoreDetector
        adjustRestoreDetector = TouchDetector2(context, AdjustRestoreTouchHandler(this))
        touchHandlers[Fun.ADJUST_RESTORE] = adjustRestoreDetector
        circlePaint.color = Color.parseColor("#9900B5FF")
        circlePaint.style = Paint.Style.STROKE
        circlePaint.isAntiAlias = true
        circlePaint.strokeWidth = 2f
        moveBorderPaint.color = Color.parseColor("#9900B5FF")
        moveBorderPaint.style = Paint.Style.STROKE
        moveBorderPaint.isAntiAlias = true
        moveBorderPaint.strokeWidth = 2f
        // DST_IN keeps the destination only where the mask is opaque; DST_OUT removes the
        // destination where the eraser source is opaque.
        maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        eraserPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        adjustPaint.colorFilter = ColorMatrixColorFilter(alphaMatrix)
    }

    /**
     * Fills the current layer white only for MULTIPLY, so areas without material are multiplied by
     * white and keep their colour.
     */
    fun drawMultiplyBackground(canvas: Canvas) {
        if (blendMode == PorterDuff.Mode.MULTIPLY) {
            val color = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
            canvas.drawColor(Color.WHITE)
            canvas.restoreToCount(color)
        }
    }

    private fun drawContent(canvas: Canvas) {
        val canvasId = canvas.save()
        canvas.translate(allTranX, allTranY)
        canvas.scale(allScale, allScale)
        if (justDrawOriginal) {
            canvas.drawBitmap(sourceBitmap, 0f, 0f, null)
        } else {
            // In the adjust modes, shows the colour source with the mask overlaid at half alpha,
            // so the mask region is visible while it is edited.
            if (currentFun == Fun.ADJUST_ERASER || currentFun == Fun.ADJUST_RESTORE) {
                val layerId = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
                canvas.drawBitmap(sourceBitmap, 0f, 0f, null)
                canvas.drawBitmap(maskBitmap, 0f, 0f, adjustPaint)
                canvas.restoreToCount(layerId)
            } else {
                /**
                 * 白色底图
                 */
                var layerId = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
                // saveLayer(null) covers the whole canvas, so the clip limits the white base to
                // the bitmap area.
                canvas.clipRect(0, 0, sourceBitmap.width, sourceBitmap.height)
                canvas.drawColor(Color.WHITE)
                canvas.restoreToCount(layerId)

                /**
                 * 蒙版内的灰度原图
                 */
                layerId = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
                canvas.drawBitmap(bitmap, 0f, 0f, null)
                // DST_IN keeps the gray photo only inside the mask.
                canvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint)
                canvas.restoreToCount(layerId)
                if (materialBitmap != null) {
                    /**
                     * 背景和素材图层
                     */
                    val layerId1 = canvas.saveLayer(null, materialPaint, Canvas.ALL_SAVE_FLAG)
                    drawMultiplyBackground(canvas)
                    val layerId2 = canvas.saveLayer(null, blendPaint, Canvas.ALL_SAVE_FLAG)
                    canvas.clipRect(0, 0, sourceBitmap.width, sourceBitmap.height)
                    if (blendMode == PorterDuff.Mode.SRC_OVER) {
                        colorMatchedBitmap?.let { canvas.drawBitmap(it, materialMatrix, null) }
                    } else {
                        canvas.drawBitmap(materialBitmap!!, materialMatrix, null)
                    }
                    canvas.drawBitmap(materialMaskBitmap, materialMatrix, eraserPaint)
                    canvas.drawBitmap(maskBitmap, 0f, 0f, maskPaint)
                    canvas.restoreToCount(layerId2)
                    canvas.restoreToCount(layerId1)
                    if (currentFun == Fun.MOVE) {
                        val canvasId1 = canvas.save()
                        canvas.rotate(rotation, selectionRect.centerX(), selectionRect.centerY())
                        canvas.drawRoundRect(selectionRect, 5f, 5f, moveBorderPaint)
                        canvas.restoreToCount(canvasId1)
                    }
                }
            }
        }
        // Restored before the brush preview, so the circles use view coordinates and do not scale
        // with the image.
        canvas.restoreToCount(canvasId)

        /**
         * 画笔预览圆圈
         */
        if (showTouch) {
            var layerId = canvas.save()
            circlePaint.style = Paint.Style.STROKE
            // The radius is brushSize/2 + 20, so brushSize 50 gives 45 px, centred touchOffsetY
            // above the finger; the dot below marks the finger itself.
            canvas.drawCircle(touchX, touchY - touchOffsetY, (brushSize / 2 + 20).toFloat(), circlePaint)
            canvas.restoreToCount(layerId)
        }

        /**
         * 画笔居中的小点
         */
        if (showTouch) {
            val id = canvas.save()
            circlePaint.style = Paint.Style.FILL
            canvas.drawCircle(touchX, touchY, 10f, circlePaint)
            canvas.restoreToCount(id)
        }
    }

    /**
     * With fitScale 0.5 and scale 2, content pixels map 1:1 to the screen.
     */
    val allScale get() = fitScale * scale
    val allTranX get() = offsetX + translateX
    val allTranY get() = offsetY + translateY

    /**
     * 以pivot为中心缩放，缩放倍数限制在0.2~10之间
     */
    fun zoomAt(scale: Float, pivotX: Float, pivotY: Float) {
        // The argument is an absolute user scale, not a factor, and the pivot is in content
        // coordinates.
        var newScale = scale
        if (newScale < 0.2f) {
            newScale = 0.2f
        } else if (newScale > 10f) {
            newScale = 10f
        }
        // Keeps the pivot fixed on screen. With allTranX 100, pivotX 200 and allScale 1 the pivot
        // is at 300; at allScale 2, translateX = 300 - 400 - offsetX, so the pivot stays at 300.
        val prevScreenPivotX = allTranX + pivotX * allScale
        val prevScreenPivotY = allTranY + pivotY * allScale
        this.scale = newScale
        translateX = prevScreenPivotX + -pivotX * allScale - offsetX
        translateY = prevScreenPivotY + -pivotY * allScale - offsetY
        invalidateSafely()
    }

    fun invalidateSafely() {
        // Calls invalidate on the main thread and postInvalidate on any other.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    /**
     * Returns the shared boundRect, overwritten on each call. Its top-left is at allTranX/allTranY
     * and its size is centerWidth/centerHeight times scale.
     */
    val bound: RectF
        get() {
            val bitmapWidth = centerWidth * scale
            val bitmapHeight = centerHeight * scale
            boundPoint.x = allTranX + allScale * 0
            boundPoint.y = allTranY + allScale * 0
            val rotation1 = 0 % 360
            if (rotation1 == 0) {
                boundPoint.x = boundPoint.x
                boundPoint.y = boundPoint.y
            } else {
                val px = boundPoint.x - width / 2
                val py = boundPoint.y - height / 2
                val angle = (Math.PI * 0 / 180).toFloat()
                val sin = Math.sin(angle.toDouble())
                val cos = Math.cos(angle.toDouble())
                boundPoint.x = (px * cos + py * -sin + width / 2).toFloat()
                boundPoint.y = (px * sin + py * cos + height / 2).toFloat()
            }
            boundRect.set(
                boundPoint.x,
                boundPoint.y,
                bitmapWidth + boundPoint.x,
                bitmapHeight + boundPoint.y
            )
            return boundRect
        }
    /**
     * These overrides store the content pan instead of moving the View itself.
     */
    override fun getTranslationX(): Float = translateX

    override fun getTranslationY(): Float = translateY

    fun setTranslation(transX: Float, transY: Float) {
        translateX = transX
        translateY = transY
        invalidateSafely()
    }
    fun toContentX(touchX: Float): Float {
        // Inverts the screen mapping: with allTranX 100 and allScale 2, touch 300 gives content x
        // 100.
        return (touchX - allTranX) / allScale
    }

    /**
     * 触摸点向上偏移touchOffsetY后换算为图片坐标
     */
    fun toContentY(touchY: Float): Float {
        // With allTranY 0, allScale 1 and a touch at 500, content y is 300, the point under the
        // brush circle.
        return (touchY - allTranY - touchOffsetY) / allScale
    }

    /**
     * Each call rebuilds the gray source, colour-matches the new material and starts a fresh
     * transparent materialMaskBitmap, which discards earlier erasing. It then resets the matrix
     * and rotation and cover-fits the material over the source.
     */
    fun setMaterialBitmap(materialBitmap: Bitmap) {
        val bgBitmap = sourceBitmap
        val grayBitmap = Bitmap.createBitmap(bgBitmap.width, bgBitmap.height, Bitmap.Config.RGB_565)
        val grayCanvas = Canvas(grayBitmap)
        val mGrayPaint = Paint()
        val colorMatrix = ColorMatrix()
        colorMatrix.setSaturation(0f)
        mGrayPaint.colorFilter = ColorMatrixColorFilter(colorMatrix)
        grayCanvas.drawBitmap(bgBitmap, 0f, 0f, mGrayPaint)
        val colorMatchedBitmap = Bitmap.createBitmap(
            materialBitmap.width,
            materialBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        IphotoManager.nativeColorMatch(materialBitmap, grayBitmap, colorMatchedBitmap)
        this@DoublExposureView.colorMatchedBitmap = colorMatchedBitmap
        this.materialBitmap = materialBitmap
        materialMaskBitmap = Bitmap.createBitmap(
            materialBitmap.width, materialBitmap.height,
            Bitmap.Config.ARGB_8888
        )
        materialMaskCanvas.setBitmap(materialMaskBitmap)
        materialMaskCanvas.drawColor(Color.TRANSPARENT)
        materialMatrix.reset()
        rotation = 0f
        rotationOffset = 0f
        val bw = materialBitmap.width * 1f
        val bh = materialBitmap.height * 1f
        val bitmapRate = bw / bh
        var sw = bgBitmap.width * 1f
        // Cover fit: a 500x500 material on a 1000x800 source gives sw 1000, sh 1000, scale 2 and
        // shift (0,-100). A 1000x250 material gives sh 250 < 800, so sw becomes 3200, sh 800 and
        // the shift is (-1100,0).
        var sh = sw / bitmapRate
        if (sh < bgBitmap.height) {
            sw *= bgBitmap.height / sh
            sh = bgBitmap.height * 1f
        }
        val scaleX = sw / bw
        val scaleY = sh / bh
        materialMatrix.postScale(scaleX, scaleY)
        selectionRect.set(0f, 0f, sw, sh)
        val transX = (bgBitmap.width - sw) / 2
        val transY = (bgBitmap.height - sh) / 2
        materialMatrix.postTranslate(transX, transY)
        selectionRect.offset(transX, transY)
        invalidateSafely()
    }

    fun setMaterialWithBlendMode(materialBitmap: Bitmap, blendMode: PorterDuff.Mode?) {
        if (PorterDuff.Mode.SRC_OVER == null) {
            val bgBitmap = sourceBitmap
            val grayBitmap = Bitmap.createBitmap(bgBitmap.width, bgBitmap.height, Bitmap.Config.RGB_565)
            val grayCanvas = Canvas(grayBitmap)
            val mGrayPaint = Paint()
            val colorMatrix = ColorMatrix()
            colorMatrix.setSaturation(0f)
            mGrayPaint.colorFilter = ColorMatrixColorFilter(colorMatrix)
            grayCanvas.drawBitmap(bgBitmap, 0f, 0f, mGrayPaint)
            val colorMatchedBitmap = Bitmap.createBitmap(materialBitmap.width, materialBitmap.height, Bitmap.Config.ARGB_8888)
            IphotoManager.nativeColorMatch(materialBitmap, grayBitmap, colorMatchedBitmap)
            this@DoublExposureView.colorMatchedBitmap = colorMatchedBitmap
        }
        // A null mode clears the xfermode; the mode is stored before setMaterialBitmap redraws.
        materialPaint.xfermode = blendMode?.let { PorterDuffXfermode(it) }
        this.blendMode = blendMode

        setMaterialBitmap(materialBitmap)
    }

    override fun onDraw(canvas: Canvas?) {
        if (canvas != null) {
            // Any exception thrown while drawing is swallowed, so the frame stops drawing instead
            // of crashing the app.
            try {
                drawContent(canvas)
            } catch (ignored: Exception) {
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Runs only on the first size change; later resizes keep the original fit.
        if (!sizeInitialized) {
            // A recycled source skips fitting, leaving fitScale 1 and zero offsets.
            if (!sourceBitmap.isRecycled) {
                val bw = sourceBitmap.width
                val bh = sourceBitmap.height
                // A 2000x1000 bitmap in a 1000x1000 view gives widthRate 2 and heightRate 1, so
                // fitScale is 0.5, the centre size is 1000x500 and offsetY is 250.
                val widthRate = bw * 1f / width
                val heightRate = 1f * bh / height
                if (widthRate > heightRate) {
                    fitScale = 1 / widthRate
                    centerWidth = width.toFloat()
                    centerHeight = bh * fitScale
                } else {
                    fitScale = 1 / heightRate
                    centerWidth = bw * fitScale
                    centerHeight = height.toFloat()
                }
                offsetX = (width - centerWidth) / 2
                offsetY = (height - centerHeight) / 2
            }
            touchX = width / 2f
            touchY = height / 2f
            sizeInitialized = true
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        return if (event != null) {
            // Two or more pointers turn editMode off for this event stream.
            editMode = event.pointerCount < 2
            val handler = touchHandlers[currentFun]
            if (handler != null) {
                handler.onTouchEvent(event)
            } else {
                defaultTouchDetector.onTouchEvent(event)
            }
        }else{
            false
        }
    }

    override fun setTranslationX(value: Float) {
        translateX = value
        invalidateSafely()
    }

    override fun setTranslationY(value: Float) {
        translateY = value
        invalidateSafely()
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    /**
     * Unlike setShowTouch, this setter does not invalidate, so the change shows on the next
     * redraw.
     */
    fun setJustDrawOriginal(justDrawOriginal: Boolean) {
        this.justDrawOriginal = justDrawOriginal
    }

    fun setShowTouch(showTouch: Boolean) {
        this.showTouch = showTouch
        invalidateSafely()
    }

    /**
     * No redraw here; the brush moves on screen only after the next invalidate.
     */
    fun setTouchX(touchX: Float) {
        this.touchX = touchX
    }

    fun setTouchY(touchY: Float) {
        this.touchY = touchY
    }

    var brushSize = 50f
        set(value) {
            // Clamps the size to at least 40, so 30 becomes 40.
            field = if (value < 40f) 40f else value
            invalidateSafely()
        }
    /**
     * ARGB mask the size of the source; the body pixels are opaque red.
     */
    lateinit var maskBitmap: Bitmap
    /**
     * Grayscale RGB_565 copy of sourceBitmap, drawn inside the mask.
     */
    lateinit var bitmap: Bitmap
    lateinit var sourceBitmap: Bitmap
        private set
    /**
     * 混合模式 透明度
     */
    var blendAlpha = 255
        set(value) {
            field = value
            blendPaint.alpha = value
            invalidateSafely()
        }
    private val boundRect = RectF()
    private val boundPoint = PointF()
    var longPress = MutableLiveData<Boolean>()

    /**
     * Selects both the touch detector and the drawContent branch.
     */
    enum class Fun {
        DEFAULT, MOVE, ERASER, RESTORE, ADJUST_ERASER, ADJUST_RESTORE
    }
}
