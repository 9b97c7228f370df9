// Stand-in for the remove-brush engine's view (the engine is not in the first commit): shows the
// picture fitted in the view, zooms and moves it, keeps the marked strokes and the pictures of each
// step as a history with undo and redo, and gives the mask of the marked strokes.
package com.sysalor.editor.view.remove

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.MutableLiveData
import com.sysalor.editor.view.gesture.ITouchDetector
import com.sysalor.editor.view.gesture.TouchDetector
import com.sysalor.editor.view.remove.core.IRemoveItem
import com.sysalor.editor.view.remove.gesture.OnEraserTouchGestureListener
import com.sysalor.editor.view.remove.gesture.OnTouchGestureListener

class RemoveView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    enum class Mode { REMOVE_OBJECT, BLEMISH_REMOVAL, CLONE_STAMP }

    private var original: Bitmap? = null
    // Read off the main thread too (the removal takes the picture and mask on a worker).
    private val items = java.util.concurrent.CopyOnWriteArrayList<IRemoveItem>()
    private val redoItems = ArrayList<IRemoveItem>()
    private val detectors = HashMap<RemovePen, ITouchDetector>()
    private val longPress = MutableLiveData<Boolean>()
    private val maskPaint = Paint().apply { colorFilter = PorterDuffColorFilter(0x80FF4040.toInt(), PorterDuff.Mode.SRC_IN) }
    private val previewPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x80FFFFFF.toInt() }

    var currentMode = Mode.REMOVE_OBJECT
    var pen = RemovePen.BRUSH
        private set
    var shape = RemoveShape.HAND_WRITE
    var isTouching = false
    var isEditMode = false
    var isOptimizeDrawing = false
    var isEnableOnlyScale = false
        private set
    private var zoomerEnabled = true
    private var showSizePreview = false

    /** Brush size on the screen, in pixels. */
    var size = 40f
        private set
    var strokeWidth = 40
        set(value) {
            field = value
            setSize(value.coerceAtLeast(4).toFloat())
        }
    var brushSize = 40
    var brushHardness = 100
    var opacity = 255
    var cloneAlpha = 255
        private set
    var cloneHardness = 100
        private set

    var scale = 1f
        private set
    private var transX = 0f
    private var transY = 0f
    private var centreScale = 1f
    private var centreTransX = 0f
    private var centreTransY = 0f

    val allScale get() = centreScale * scale

    /** The picture now shown: the last whole picture of the history, or the one given. */
    var bitmap: Bitmap?
        get() = items.lastOrNull { it is RemoveItemClear && it.background != null }?.let { (it as RemoveItemClear).background } ?: original
        set(value) {
            original = value?.copy(Bitmap.Config.ARGB_8888, true)
            items.clear()
            redoItems.clear()
            fit()
            refresh()
        }

    val topItem: IRemoveItem? get() = items.lastOrNull()

    init {
        detectors[RemovePen.BRUSH] = TouchDetector(context, OnTouchGestureListener(this))
        detectors[RemovePen.ERASER] = TouchDetector(context, OnEraserTouchGestureListener(this))
    }

    fun getLongPressLiveData() = longPress

    fun setSize(size: Float) {
        this.size = size
        refresh()
    }

    fun setPen(pen: RemovePen) {
        this.pen = pen
    }

    fun bindTouchDetector(pen: RemovePen, detector: ITouchDetector) {
        detectors[pen] = detector
    }

    /** true: strokes mark what to remove; false: they take marks off. */
    fun removeAdd(add: Boolean) {
        pen = if (add) RemovePen.BRUSH else RemovePen.ERASER
    }

    fun enableZoomer(enable: Boolean) {
        zoomerEnabled = enable
    }

    fun setEnableOnlyScale(enable: Boolean) {
        isEnableOnlyScale = enable
    }

    fun enablePreviewSize(enable: Boolean) {
        showSizePreview = enable
        refresh()
    }

    fun isShowSizePreview() = showSizePreview

    fun resetPreviewRect() = refresh()

    fun setCloneAlpha(alpha: Int) {
        cloneAlpha = alpha
    }

    fun setCloneHardness(hardness: Int) {
        cloneHardness = hardness
    }

    fun addItem(item: IRemoveItem) {
        items.add(item)
        refresh()
    }

    fun markItemToOptimizeDrawing(item: IRemoveItem) = addItem(item)

    fun notifyItemFinishedDrawing(item: IRemoveItem) = refresh()

    fun clearItemRedoStack() = redoItems.clear()

    fun undo(): Boolean {
        val item = items.removeLastOrNull() ?: return false
        redoItems.add(item)
        refresh()
        return true
    }

    fun redo(): Boolean {
        val item = redoItems.removeLastOrNull() ?: return false
        items.add(item)
        refresh()
        return true
    }

    /** The strokes marked since the last whole picture, drawn white on black; null with none. */
    fun maskBitmap(): Bitmap? {
        val picture = bitmap ?: return null
        val steps = items.toList()
        val marks = steps.drop(steps.indexOfLast { it is RemoveItemClear } + 1)
        if (marks.none { it !is RemoveItemEraser }) return null
        val mask = Bitmap.createBitmap(picture.width, picture.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(mask)
        marks.forEach { it.drawMask(canvas) }
        canvas.drawColor(Color.BLACK, PorterDuff.Mode.DST_OVER)
        return mask
    }

    fun save(): Bitmap? = bitmap?.copy(Bitmap.Config.ARGB_8888, false)

    fun release() {
        items.clear()
        redoItems.clear()
    }

    fun refresh() = postInvalidate()

    fun refreshWithBackground() = refresh()

    fun toX(touchX: Float) = (touchX - centreTransX - transX) / allScale

    fun toY(touchY: Float) = (touchY - centreTransY - transY) / allScale

    fun getRealScale() = allScale

    fun getRotate() = 0

    fun getRotateScale() = 1f

    fun getCenterWidth() = (bitmap?.width ?: 0) * centreScale

    fun getCenterHeight() = (bitmap?.height ?: 0) * centreScale

    /** Where the picture stands on the screen. */
    fun getBounds(): RectF {
        val picture = bitmap ?: return RectF()
        val left = centreTransX + transX
        val top = centreTransY + transY
        return RectF(left, top, left + picture.width * allScale, top + picture.height * allScale)
    }

    fun getMovableRect() = getBounds()

    fun setScale(scale: Float, pivotX: Float, pivotY: Float) {
        if (!zoomerEnabled) return
        val screenX = centreTransX + transX + pivotX * allScale
        val screenY = centreTransY + transY + pivotY * allScale
        this.scale = scale.coerceIn(0.2f, 10f)
        transX = screenX - centreTransX - pivotX * allScale
        transY = screenY - centreTransY - pivotY * allScale
        refresh()
    }

    fun setTranslation(x: Float, y: Float) {
        transX = x
        transY = y
        refresh()
    }

    /**
     * Unlike Android's View, whose setTranslationX moves the whole view on the screen, this stub
     * keeps the value in transX. That value only shifts the picture drawn inside the view, because
     * onDraw translates by centreTransX + transX. getTranslationX and the Y pair likewise read and
     * write these fields, not the view's own translation.
     */
    override fun setTranslationX(translationX: Float) {
        transX = translationX
        refresh()
    }

    override fun getTranslationX() = transX

    override fun setTranslationY(translationY: Float) {
        transY = translationY
        refresh()
    }

    override fun getTranslationY() = transY

    private fun fit() {
        val picture = original ?: return
        if (width == 0 || height == 0) return
        centreScale = minOf(width / picture.width.toFloat(), height / picture.height.toFloat())
        centreTransX = (width - picture.width * centreScale) / 2
        centreTransY = (height - picture.height * centreScale) / 2
        scale = 1f
        transX = 0f
        transY = 0f
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        fit()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val detector = detectors[pen] ?: return false
        return detector.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        val picture = bitmap ?: return
        canvas.save()
        canvas.translate(centreTransX + transX, centreTransY + transY)
        canvas.scale(allScale, allScale)
        canvas.drawBitmap(picture, 0f, 0f, null)
        val steps = items.toList()
        val start = steps.indexOfLast { it is RemoveItemClear } + 1
        if (start < steps.size) {
            val marks = Bitmap.createBitmap(picture.width, picture.height, Bitmap.Config.ARGB_8888)
            val markCanvas = Canvas(marks)
            steps.subList(start, steps.size).forEach { it.drawMask(markCanvas) }
            canvas.drawBitmap(marks, 0f, 0f, maskPaint)
        }
        canvas.restore()
        if (showSizePreview) {
            canvas.drawCircle(width / 2f, height / 2f, size / 2, previewPaint)
        }
    }
}
