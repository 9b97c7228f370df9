// Stand-in for the cutout doodle engine's view (the engine is not in the first commit): shows the
// cut picture over a chosen background, zooms and moves it, and edits it with the pens (erase,
// restore from the original, trace a lasso; the smart eraser's gesture hands its points on), one undoable step a stroke,
// each stroke laid down once at its alpha and feather (redrawn over the picture as it was at its start).
package com.sysalor.editor.view.doodle

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.BitmapShader
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.sysalor.editor.view.gesture.ITouchDetector

@SuppressLint("ViewConstructor")
class DoodleView(
    context: Context,
    bitmap: Bitmap,
    private var optimizeDrawing: Boolean,
    private val onSaved: ((Bitmap?, Any?, Any?) -> Unit)?,
    private val listener: Any?
) : View(context) {

    enum class Mode { REFINE, CUTOUT }

    /** The original picture, which restore paints back. */
    private val source: Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)
    /** The picture being cut. */
    var bitmap: Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        private set
    private val undoSteps = ArrayList<Bitmap>()
    private val redoSteps = ArrayList<Bitmap>()
    private val detectors = HashMap<DoodlePen, ITouchDetector>()
    private var defaultDetector: ITouchDetector? = null
    private var moveDetector: ITouchDetector? = null

    val isTouchLiveData = MutableLiveData<DoodleTouch>()
    private var mode = Mode.REFINE
    var pen = DoodlePen.REFINE
        private set
    var shape = DoodleShape.HAND_WRITE
        private set
    var color = DoodleColor(Color.RED)
        private set
    /** Brush size on the screen, in pixels. */
    var size = 30f
        private set
    var touchOffset = 0f
        private set
    var eraseFeather = 0f
        private set
    var restoreAlpha = 255f
        private set
    var smartEraserRadius = 70f
        private set
    var smartEraserBrushSize = 50f
        private set
    var bgMode = 2
        private set
    var isEditMode = false
    var isScrolling = false
    var doodleMinScale = 0.2f
    var doodleMaxScale = 5f
    private var zoomer = true
    private var drawableOutside = true
    private var showSource = false

    var doodleScale = 1f
        private set
    var doodleTranslationX = 0f
    var doodleTranslationY = 0f
    private var centreScale = 1f
    private var centreX = 0f
    private var centreY = 0f
    val allScale get() = centreScale * doodleScale

    /** The lasso's traces, in picture coordinates. */
    private val traces = Path()
    private var stroke: Path? = null
    private var strokeCanvas: Canvas? = null
    /** The picture as it was when the stroke began. */
    private var strokeStart: Bitmap? = null
    private val startPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC) }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    fun setBitmap(bitmap: Bitmap?) {
        if (bitmap == null) return
        undoSteps.add(this.bitmap)
        redoSteps.clear()
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        refresh()
    }

    fun setMode(mode: Mode) { this.mode = mode }
    fun getMode() = mode
    fun setPen(pen: DoodlePen) { this.pen = pen }
    fun setShape(shape: DoodleShape) { this.shape = shape }
    fun setColor(color: DoodleColor) { this.color = color }
    fun setSize(size: Float) { this.size = size }
    fun setTouchOffset(offset: Float) { touchOffset = offset }
    fun setEraseFeather(feather: Float) { eraseFeather = feather }
    fun setRestoreAlpha(alpha: Float) { restoreAlpha = alpha }
    fun setSmartEraserRadius(radius: Float) { smartEraserRadius = radius }
    fun setSmartEraserBrushSize(size: Float) { smartEraserBrushSize = size }
    fun setOptimizeDrawing(optimize: Boolean) { optimizeDrawing = optimize }
    fun setIsDrawableOutside(outside: Boolean) { drawableOutside = outside }
    fun enableZoomer(enable: Boolean) { zoomer = enable }
    fun setDefaultTouchDetector(detector: ITouchDetector) { defaultDetector = detector }
    fun setMoveTouchDetector(detector: ITouchDetector) { moveDetector = detector }
    fun bindTouchDetector(pen: DoodlePen, detector: ITouchDetector) { detectors[pen] = detector }

    fun setShowSourceBitmap(show: Boolean) {
        showSource = show
        refresh()
    }

    /** 0: the layer behind shows through, 1: white, 2: black. */
    fun setBgMode(mode: Int) {
        bgMode = mode
        refresh()
    }

    fun canUndo() = undoSteps.isNotEmpty()
    fun canRedo() = redoSteps.isNotEmpty()

    fun undo(): Boolean {
        val step = undoSteps.removeLastOrNull() ?: return false
        redoSteps.add(bitmap)
        bitmap = step
        refresh()
        return true
    }

    fun redo(): Boolean {
        val step = redoSteps.removeLastOrNull() ?: return false
        undoSteps.add(bitmap)
        bitmap = step
        refresh()
        return true
    }

    /** The lasso's traces drawn white on black, the size of the picture. */
    val tracesBitmap: Bitmap
        get() {
            val mask = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(mask)
            canvas.drawColor(Color.BLACK)
            canvas.drawPath(traces, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                color = Color.WHITE
                style = Paint.Style.FILL_AND_STROKE
                strokeWidth = size / allScale
            })
            return mask
        }

    fun clearCutoutTrace() {
        traces.reset()
        refresh()
    }

    fun save(): Bitmap? = bitmap.copy(Bitmap.Config.ARGB_8888, false)

    fun release() {
        undoSteps.clear()
        redoSteps.clear()
    }

    fun refresh() = postInvalidate()

    fun toX(touchX: Float) = (touchX - centreX - doodleTranslationX) / allScale

    fun toY(touchY: Float) = (touchY - centreY - doodleTranslationY - touchOffset) / allScale

    fun setDoodleScale(scale: Float, pivotX: Float, pivotY: Float) {
        if (!zoomer) return
        val screenX = centreX + doodleTranslationX + pivotX * allScale
        val screenY = centreY + doodleTranslationY + pivotY * allScale
        doodleScale = scale.coerceIn(doodleMinScale, doodleMaxScale)
        doodleTranslationX = screenX - centreX - pivotX * allScale
        doodleTranslationY = screenY - centreY - pivotY * allScale
        refresh()
    }

    fun setDoodleTranslation(x: Float, y: Float) {
        doodleTranslationX = x
        doodleTranslationY = y
        refresh()
    }

    /** A stroke of the current pen starts at a point on the screen. */
    fun strokeBegin(x: Float, y: Float) {
        val bx = toX(x)
        val by = toY(y)
        if (!drawableOutside && (bx < 0 || by < 0 || bx >= bitmap.width || by >= bitmap.height)) return
        stroke = Path().apply { moveTo(bx, by) }
        if (pen == DoodlePen.BRUSH) {
            traces.moveTo(bx, by)
        } else {
            keepStep()
            strokeStart = undoSteps.last()
            strokeCanvas = Canvas(bitmap)
        }
        strokeTo(x, y)
    }

    fun strokeTo(x: Float, y: Float) {
        val path = stroke ?: return
        val bx = toX(x)
        val by = toY(y)
        path.lineTo(bx, by)
        if (pen == DoodlePen.BRUSH) {
            traces.lineTo(bx, by)
        } else {
            strokeCanvas?.run {
                drawBitmap(strokeStart!!, 0f, 0f, startPaint)
                drawPath(path, penPaint())
            }
        }
        refresh()
    }

    fun strokeEnd() {
        stroke = null
        strokeCanvas = null
        strokeStart = null
        refresh()
    }

    /** The picture being cut, which the smart eraser edits in place. */
    val doodleBitmap: Bitmap get() = bitmap

    /** A whole picture (the smoothed one) takes the place of the picture being cut. */
    fun markItemToOptimizeDrawing(item: DoodleSmoothBitmap) {
        bitmap = item.bitmap.copy(Bitmap.Config.ARGB_8888, true)
    }

    fun notifyItemFinishedDrawing(item: DoodleSmoothBitmap) = refresh()

    fun clearItemRedoStack() = redoSteps.clear()

    fun keepStep() {
        undoSteps.add(bitmap.copy(Bitmap.Config.ARGB_8888, true))
        redoSteps.clear()
    }

    private fun penPaint(): Paint {
        paint.reset()
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeWidth = size / allScale
        when (pen) {
            DoodlePen.ERASER -> {
                paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
                if (eraseFeather > 0) paint.maskFilter = BlurMaskFilter(eraseFeather / allScale, BlurMaskFilter.Blur.NORMAL)
            }
            else -> {
                paint.shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
                paint.alpha = if (pen == DoodlePen.RESTORE) restoreAlpha.toInt().coerceIn(0, 255) else 255
            }
        }
        return paint
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        centreScale = minOf(w / bitmap.width.toFloat(), h / bitmap.height.toFloat())
        centreX = (w - bitmap.width * centreScale) / 2
        centreY = (h - bitmap.height * centreScale) / 2
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> isTouchLiveData.value = DoodleTouch(true)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> isTouchLiveData.value = DoodleTouch(false)
        }
        val detector = (if (event.pointerCount > 1) null else detectors[pen]) ?: defaultDetector ?: moveDetector ?: return false
        return detector.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        when (bgMode) {
            1 -> canvas.drawColor(Color.WHITE)
            2 -> canvas.drawColor(Color.BLACK)
        }
        canvas.save()
        canvas.translate(centreX + doodleTranslationX, centreY + doodleTranslationY)
        canvas.scale(allScale, allScale)
        if (showSource) canvas.drawBitmap(source, 0f, 0f, Paint().apply { alpha = 80 })
        canvas.drawBitmap(bitmap, 0f, 0f, null)
        if (!traces.isEmpty) {
            canvas.drawPath(traces, Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
                strokeWidth = size / allScale
                color = this@DoodleView.color.color
                alpha = 160
            })
        }
        canvas.restore()
    }
}
