package com.sysalor.editor.view.blur

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import com.sysalor.editor.view.blur.gesture.OnTouchGestureListener
import com.sysalor.editor.view.blur.util.BlurUtil
import com.sysalor.editor.view.gesture.TouchGestureDetector
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min

/**
 * Shows a picture with its background blurred. Shape 0 keeps a circle sharp, shape 1 a band, and
 * shape 2 keeps sharp what the mask leaves clear: in edit mode, mode 3 paints blur into the mask
 * and mode 4 wipes it off. The picture is fitted into the view; [scale] and the view's translation
 * zoom and pan it, and [toX]/[toY] turn view coordinates into picture coordinates.
 */
@SuppressLint("ViewConstructor")
class BlurView(context: Context, val bitmap: Bitmap) : View(context) {

    var blurBitmap: Bitmap = bitmap
        private set

    /** The mask of shape 2, picture-sized: its alpha is where the blur shows. */
    val mask: Bitmap = BlurUtil.createMask(bitmap)
    val maskCanvas = Canvas(mask)

    var currentShape = 0
    var currentMode = 0
    var isEditMode = false
    var touching = false
    var showPreview = false

    var maskEraserBrushSize = 40f
    var maskEraserAlphaSize = 255f
    var maskEraserFeatherSize = 0f
    var maskRestoreBrushSize = 40f
    var maskRestoreAlphaSize = 255f
    var maskRestoreFeatherSize = 0f

    var scale = 1f
        private set

    /** Picture pixels to screen pixels, the fit and [scale] together. */
    val allScale: Float
        get() = fitScale * scale

    val centerWidth: Float
        get() = width.toFloat()
    val centerHeight: Float
        get() = height.toFloat()

    /** The picture's bounds on screen. */
    val bound: RectF
        get() = RectF(
            translationX + fitLeft * scale, translationY + fitTop * scale,
            translationX + (fitLeft + bitmap.width * fitScale) * scale,
            translationY + (fitTop + bitmap.height * fitScale) * scale
        )

    // the sharp circle or band, in picture coordinates
    val shapeCenter = PointF(bitmap.width / 2f, bitmap.height / 2f)
    var shapeSize = min(bitmap.width, bitmap.height) / 4f
    var shapeRotation = 0f

    private var fitScale = 1f
    private var fitLeft = 0f
    private var fitTop = 0f
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        color = Color.WHITE
        strokeWidth = 3f
    }
    private val touchDetector = TouchGestureDetector(context, OnTouchGestureListener(this))

    /** Blurs the picture by [radius] (up to 25); 0 shows it sharp. */
    fun setBlurRadius(radius: Float) {
        blurBitmap = BlurUtil.rsBlur(context, bitmap, radius)
        refresh()
    }

    fun toX(touchX: Float) = ((touchX - translationX) / scale - fitLeft) / fitScale

    fun toY(touchY: Float) = ((touchY - translationY) / scale - fitTop) / fitScale

    fun setScale(scale: Float, pivotX: Float, pivotY: Float) {
        // keeps the picture point (pivotX, pivotY) where it is on screen
        val screenX = translationX + (fitLeft + pivotX * fitScale) * this.scale
        val screenY = translationY + (fitTop + pivotY * fitScale) * this.scale
        this.scale = scale
        translationX = screenX - (fitLeft + pivotX * fitScale) * scale
        translationY = screenY - (fitTop + pivotY * fitScale) * scale
        refresh()
    }

    fun setTranslation(x: Float, y: Float) {
        translationX = x
        translationY = y
        refresh()
    }

    /** Moves the sharp shape by a distance on screen. */
    fun move(dx: Float, dy: Float) {
        shapeCenter.offset(dx / allScale, dy / allScale)
        refresh()
    }

    /** Turns the shape to the line through two picture points and resizes it by [scaleFactor]. */
    fun rotateAndScale(p0: PointF, p1: PointF, scaleFactor: Float) {
        shapeRotation = Math.toDegrees(atan2((p1.y - p0.y).toDouble(), (p1.x - p0.x).toDouble())).toFloat()
        shapeSize = max(10f, shapeSize * scaleFactor)
        refresh()
    }

    /** Clears the mask, so that shape 2 blurs nothing until painted. */
    fun clearMask() {
        mask.eraseColor(Color.TRANSPARENT)
        refresh()
    }

    /** Blurs what is outside the subject: the mask becomes the inverse of the cutout's alpha. */
    fun setSubject(cutout: Bitmap) {
        mask.eraseColor(Color.WHITE)
        val subject = if (cutout.width == mask.width && cutout.height == mask.height) cutout
        else Bitmap.createScaledBitmap(cutout, mask.width, mask.height, true)
        maskCanvas.drawBitmap(subject, 0f, 0f, Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
        })
        refresh()
    }

    fun refresh() = invalidate()

    private fun shapePath(): Path {
        val path = Path()
        when (currentShape) {
            0 -> path.addCircle(shapeCenter.x, shapeCenter.y, shapeSize, Path.Direction.CW)
            else -> {
                val reach = (bitmap.width + bitmap.height).toFloat()
                path.addRect(-reach, -shapeSize / 2, reach, shapeSize / 2, Path.Direction.CW)
                path.transform(Matrix().apply {
                    postRotate(shapeRotation)
                    postTranslate(shapeCenter.x, shapeCenter.y)
                })
            }
        }
        return path
    }

    /** Draws the result in picture coordinates. */
    private fun drawResult(canvas: Canvas) {
        if (currentShape == 2) {
            canvas.drawBitmap(bitmap, 0f, 0f, paint)
            val layer = canvas.saveLayer(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat(), null)
            canvas.drawBitmap(blurBitmap, 0f, 0f, paint)
            canvas.drawBitmap(mask, 0f, 0f, Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) })
            canvas.restoreToCount(layer)
        } else {
            canvas.drawBitmap(blurBitmap, 0f, 0f, paint)
            canvas.save()
            canvas.clipPath(shapePath())
            canvas.drawBitmap(bitmap, 0f, 0f, paint)
            canvas.restore()
        }
    }

    /** The picture with the blur applied, a new bitmap of the picture's size. */
    fun result(): Bitmap {
        val out = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        drawResult(Canvas(out))
        return out
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fitScale = min(w / bitmap.width.toFloat(), h / bitmap.height.toFloat())
        fitLeft = (w - bitmap.width * fitScale) / 2
        fitTop = (h - bitmap.height * fitScale) / 2
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.scale(scale, scale)
        canvas.translate(fitLeft, fitTop)
        canvas.scale(fitScale, fitScale)
        drawResult(canvas)
        if (showPreview && currentShape != 2) {
            linePaint.strokeWidth = 3f / allScale
            canvas.drawPath(shapePath(), linePaint)
        }
        canvas.restore()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = touchDetector.onTouchEvent(event)
}
