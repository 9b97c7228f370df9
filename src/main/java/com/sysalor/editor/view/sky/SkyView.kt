/*
 * Draws a photo's foreground over a sky bitmap and lets the user pan, zoom and brush a mask on it.
 * All drawing happens in picture coordinates in drawPicture. onDraw places that on screen using
 * the fit from onSizeChanged (centreX, centreY, centreScale) plus the user's scale and
 * translation. save runs the same drawPicture into a bitmap of the picture's size, so the saved
 * result matches the view without the zoom. In mask mode onTouchEvent converts touches with toX
 * and toY and paints each move segment straight into the mutable foreground copy; otherwise
 * touches go to the TouchDetector. Every setter stores its value and calls refresh, which posts an
 * invalidate.
 */
package com.sysalor.editor.view.sky

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.OnLifecycleEvent
import com.sysalor.editor.view.gesture.TouchDetector
import com.sysalor.editor.view.sky.gesture.OnTouchGestureListener
import com.sysalor.editor.view.sky.util.SkyHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The replace-sky canvas: the picture without its sky (the sky cut out to transparent) drawn over a
 * sky material, which can be moved sideways or up and down (transform), faded (alpha) and tinted;
 * the material's colour overlay blends in by the fusion value, its lookup table recolours the
 * picture. In mask mode, strokes erase or restore the picture's own pixels so more or less of the
 * sky shows through. With no sky set, the whole photo as picked (`original`, sky and all) is shown
 * and saved.
 */
@SuppressLint("ViewConstructor")
class SkyView(context: Context, bitmap: Bitmap, private val original: Bitmap = bitmap) : View(context), LifecycleObserver {

    /**
     * ERASER strokes cut the foreground to transparent with DST_OUT; RESTORE strokes paint
     * sourceBitmap's pixels back through a bitmap shader (see maskPaint).
     */
    enum class MaskMode { ERASER, RESTORE }

    /**
     * MASK sends single-finger touches to stroke painting in onTouchEvent; DEFAULT hands them to
     * the gesture detector.
     */
    enum class Fun { DEFAULT, MASK }

    /** The picture as given, which restore paints back. */
    val sourceBitmap: Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, false)
    /** The picture as shown: the given one, less what the eraser took. */
    private val foreground: Bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true)
    /**
     * Builds filteredForeground from a lookup bitmap in setMtBitmap, and is released together with
     * the view.
     */
    private val helper = SkyHelper(context, bitmap)
    /**
     * Null when the current sky has no lookup table; drawPicture then shows the plain foreground.
     */
    private var filteredForeground: Bitmap? = null
    private var skyBitmap: Bitmap? = null
    private var colorfulBitmap: Bitmap? = null
    private var colorfulPercent = 1f
    /**
     * Blend mode of the overlay; null leaves the paint without an xfermode, so the overlay is
     * drawn with plain source-over.
     */
    private var colorfulMode: PorterDuff.Mode? = PorterDuff.Mode.SCREEN
    /**
     * 0 means no tint; any other colour is washed over the sky with its alpha replaced in
     * drawPicture.
     */
    private var toneColor = 0
    /**
     * While true, drawPicture shows only original, with no sky, tint or overlay.
     */
    private var justDrawOriginal = false
    private var showMode = false
    private var currentFun = Fun.DEFAULT
    private var touching = false

    var maskMode = MaskMode.ERASER
    var onModeChangedListener: ((MaskMode) -> Unit)? = null
    /** Set while a sky's files are on the way, so another tap waits. */
    var isLock = false

    /**
     * Brush sizes and feathers are in screen pixels; maskPaint divides them by allScale. Alpha
     * values are 0..255.
     */
    var maskEraserSize = 40f
        private set
    var maskRestoreSize = 40f
        private set
    var maskEraserFeather = 20f
        private set
    var maskRestoreFeather = 20f
        private set
    var maskEraserAlpha = 255f
        private set
    var maskRestoreAlpha = 255f
        private set

    /**
     * Slider values observed by the UI; the IntValue getters below read them with defaults while
     * unset.
     */
    val longPress = MutableLiveData<Boolean>()
    val mtAlpha = MutableLiveData<Float>()
    val vTransformValue = MutableLiveData<Float>()
    val hTransformValue = MutableLiveData<Float>()
    val fusionValue = MutableLiveData<Float>()
    val featherValue = MutableLiveData<Float>()

    /**
     * Defaults while a slider is unset: 50 for feather and fusion, 0 for both transforms, 100 for
     * the sky's opacity.
     */
    val featherIntValue get() = (featherValue.value ?: 50f).toInt()
    val fusionIntValue get() = (fusionValue.value ?: 50f).toInt()
    val hTransformIntValue get() = (hTransformValue.value ?: 0f).toInt()
    val vTransformIntValue get() = (vTransformValue.value ?: 0f).toInt()
    val materialIntAlpha get() = (mtAlpha.value ?: 100f).toInt()

    /**
     * User zoom on top of centreScale, kept in 0.2..10 by setScale.
     */
    var scale = 1f
        private set
    /**
     * User pan in screen pixels, added to the centring offset.
     */
    private var transX = 0f
    private var transY = 0f
    /**
     * Fit-to-view scale and offset set by onSizeChanged; they keep these defaults until the view
     * is laid out.
     */
    private var centreScale = 1f
    private var centreX = 0f
    private var centreY = 0f
    var centerWidth = 0f
        private set
    var centerHeight = 0f
        private set
    /**
     * Total picture-to-screen scale: a 2000-px-wide picture in a 1000-px view has centreScale 0.5,
     * and with scale 2 allScale is 1.
     */
    private val allScale get() = centreScale * scale

    private val touchDetector = TouchDetector(context, OnTouchGestureListener(this))
    private var stroke: Path? = null
    private val strokePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val skyPaint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val colorfulPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    /** Where the picture stands on the screen. */
    val bound: RectF
        get() {
            // Same mapping as onDraw: screen = centre + translation + picture coordinate *
            // allScale.
            val left = centreX + transX
            val top = centreY + transY
            return RectF(left, top, left + foreground.width * allScale, top + foreground.height * allScale)
        }

    fun isEditMode() = currentFun == Fun.MASK

    fun setCurrentFun(value: Fun) {
        currentFun = value
        refresh()
    }

    fun setTouching(value: Boolean) {
        touching = value
    }

    fun setLongPress(value: Boolean) {
        longPress.value = value
    }

    fun setShowMode(value: Boolean) {
        showMode = value
    }

    fun setJustDrawOriginal(value: Boolean) {
        justDrawOriginal = value
        refresh()
    }

    fun setToneColor(color: Int) {
        toneColor = color
        refresh()
    }

    fun setMaskEraserSize(value: Int) { maskEraserSize = value.toFloat() }
    fun setMaskRestoreSize(value: Int) { maskRestoreSize = value.toFloat() }
    fun setMaskEraserFeather(value: Float) { maskEraserFeather = value }
    fun setMaskRestoreFeather(value: Float) { maskRestoreFeather = value }
    fun setMaskEraserAlpha(value: Float) { maskEraserAlpha = value }
    fun setMaskRestoreAlpha(value: Float) { maskRestoreAlpha = value }

    /**
     * The sky material, its colour overlay, its lookup table for the picture, how strongly the
     * overlay blends in, and how (null: laid plainly over).
     */
    fun setMtBitmap(sky: Bitmap?, colorful: Bitmap?, filter: Bitmap?, percent: Float, mode: PorterDuff.Mode?) {
        skyBitmap = sky
        colorfulBitmap = colorful
        colorfulPercent = percent
        colorfulMode = mode
        // The lookup is applied once here, not on every frame; without a table the previous
        // filtered picture is dropped.
        filteredForeground = if (filter == null) null else helper.bitmapWithApplyFilter(filter)
        // A null sky makes drawPicture show the original photo.
        justDrawOriginal = sky == null
        refresh()
    }

    /** How much of the colour overlay blends in, 0..100. */
    fun fusion(value: Float) {
        fusionValue.value = value
        refresh()
    }

    /** How soft the picture's edge against the sky is, 0..100. */
    fun feather(value: Float) {
        featherValue.value = value
        refresh()
    }

    /** Moves the sky sideways or up and down, -100..100 of a tenth of the picture. */
    fun transform(value: Float, isHorizontal: Boolean) {
        if (isHorizontal) hTransformValue.value = value else vTransformValue.value = value
        refresh()
    }

    /** The sky's opacity, 0..100. */
    fun alpha(value: Float) {
        mtAlpha.value = value
        refresh()
    }

    fun refresh() = postInvalidate()

    fun release() {
        helper.release()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() = release()

    /**
     * Inverse of onDraw's mapping: with centreX 100, transX 20 and allScale 0.5, a touch at x 320
     * is picture x (320 - 120) / 0.5 = 400.
     */
    fun toX(touchX: Float) = (touchX - centreX - transX) / allScale

    fun toY(touchY: Float) = (touchY - centreY - transY) / allScale

    fun setScale(value: Float, pivotX: Float, pivotY: Float) {
        // Keeps the picture point at (pivotX, pivotY) fixed on screen. Its screen position is
        // taken with the old scale, then transX and transY are solved for with the new one.
        // Example with centreScale 1, centreX 0, transX 0 and pivot 100: the screen x is 100; at
        // scale 2, transX becomes 100 - 200 = -100.
        val screenX = centreX + transX + pivotX * allScale
        val screenY = centreY + transY + pivotY * allScale
        // Clamped before transX and transY are solved, so the pivot stays put even when the
        // requested value is out of range.
        scale = value.coerceIn(0.2f, 10f)
        transX = screenX - centreX - pivotX * allScale
        transY = screenY - centreY - pivotY * allScale
        refresh()
    }

    fun setTranslation(x: Float, y: Float) {
        transX = x
        transY = y
        refresh()
    }

    /**
     * Overridden without calling super, so setting translationX or translationY pans the picture
     * instead of moving the View itself.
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

    /** The picture with its sky, at the picture's size. */
    suspend fun save(): Bitmap? = withContext(Dispatchers.Main) {
        // Drawn on the main thread, where onTouchEvent also paints into foreground. The canvas has
        // no centring or zoom, so the output is in picture pixels.
        val out = Bitmap.createBitmap(foreground.width, foreground.height, Bitmap.Config.ARGB_8888)
        drawPicture(Canvas(out))
        out
    }

    private fun drawPicture(canvas: Canvas) {
        val w = foreground.width
        val h = foreground.height
        val sky = skyBitmap
        if (!justDrawOriginal && sky != null) {
            // The sky covers the picture (centre crop), moved by the transform values.
            val s = maxOf(w / sky.width.toFloat(), h / sky.height.toFloat()) * 1.2f
            // The sky is scaled to cover the picture, then enlarged by a further 20%. Example: a
            // 1000x500 sky over an 800x600 picture gives s = max(0.8, 1.2) * 1.2 = 1.44, a
            // 1440x720 sky.
            val sw = sky.width * s
            val sh = sky.height * s
            // A transform of ±100 shifts the sky by ±10% of the picture: hTransform 50 on an
            // 800-px picture moves it 40 px right. The int getters truncate fractional slider
            // values.
            val dx = (w - sw) / 2 + hTransformIntValue / 100f * w * 0.1f
            val dy = (h - sh) / 2 + vTransformIntValue / 100f * h * 0.1f
            // The 0..100 opacity maps to 0..255: 100 gives 255 and 40 gives 102.
            skyPaint.alpha = (materialIntAlpha * 2.55f).toInt().coerceIn(0, 255)
            canvas.drawBitmap(sky, null, RectF(dx, dy, dx + sw, dy + sh), skyPaint)
            // Keeps the tint's RGB and forces its alpha to 0x4D, so the wash has the same strength
            // whatever alpha the colour carried.
            if (toneColor != 0) canvas.drawColor(toneColor and 0x00FFFFFF or 0x4D000000)
        }
        // The picture is drawn after the sky, so the sky shows through erased or transparent
        // parts. With a lookup table it becomes the filtered picture cut to the foreground's
        // alpha.
        val picture = if (justDrawOriginal || sky == null) original else filteredForeground?.let { masked(it) } ?: foreground
        canvas.drawBitmap(picture, 0f, 0f, null)
        val colorful = colorfulBitmap
        if (!justDrawOriginal && colorful != null) {
            colorfulPaint.xfermode = colorfulMode?.let { PorterDuffXfermode(it) }
            // Overlay alpha is percent times fusion (0..100), scaled to 0..255: percent 0.8 and
            // fusion 50 give 102.
            colorfulPaint.alpha = (colorfulPercent * fusionIntValue * 2.55f).toInt().coerceIn(0, 255)
            // The overlay is stretched to the picture's size, whatever its own size.
            canvas.drawBitmap(colorful, null, Rect(0, 0, w, h), colorfulPaint)
        }
    }

    /** The filtered picture, cut to what the eraser left of the picture. */
    private fun masked(filtered: Bitmap): Bitmap {
        val out = Bitmap.createBitmap(foreground.width, foreground.height, Bitmap.Config.ARGB_8888)
        val c = Canvas(out)
        c.drawBitmap(foreground, 0f, 0f, null)
        // SRC_IN keeps filtered pixels only where foreground has alpha, so erased areas stay
        // transparent and feathered edges keep their partial alpha. A new bitmap is built on each
        // call.
        c.drawBitmap(filtered, null, Rect(0, 0, out.width, out.height), Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN) })
        return out
    }

    private fun maskPaint(): Paint {
        // The shared paint is reset each time so that a shader or mask filter from the other mode
        // does not carry over.
        strokePaint.reset()
        strokePaint.isAntiAlias = true
        strokePaint.style = Paint.Style.STROKE
        strokePaint.strokeCap = Paint.Cap.ROUND
        strokePaint.strokeJoin = Paint.Join.ROUND
        if (maskMode == MaskMode.ERASER) {
            // Divided by allScale because strokes land in the picture bitmap: a 40-px brush at
            // allScale 0.5 is 80 picture pixels, which is 40 px on screen.
            strokePaint.strokeWidth = maskEraserSize / allScale
            // DST_OUT lowers the foreground's alpha by the stroke's alpha, so a partial alpha
            // erases only partly.
            strokePaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_OUT)
            strokePaint.alpha = maskEraserAlpha.toInt().coerceIn(0, 255)
            // A feather of 0 gives a hard edge, with no mask filter.
            if (maskEraserFeather > 0) strokePaint.maskFilter = BlurMaskFilter(maskEraserFeather / allScale, BlurMaskFilter.Blur.NORMAL)
        } else {
            strokePaint.strokeWidth = maskRestoreSize / allScale
            // The shader of sourceBitmap, sampled at the stroke's picture coordinates, paints the
            // original pixels back under the stroke over what the eraser left.
            strokePaint.shader = BitmapShader(sourceBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            strokePaint.alpha = maskRestoreAlpha.toInt().coerceIn(0, 255)
            if (maskRestoreFeather > 0) strokePaint.maskFilter = BlurMaskFilter(maskRestoreFeather / allScale, BlurMaskFilter.Blur.NORMAL)
        }
        return strokePaint
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Fits the whole picture in the view (the smaller ratio) and centres it: a 2000x1000
        // picture in a 1000x1000 view gives centreScale 0.5, a 1000x500 area and centreY 250.
        centreScale = minOf(w / foreground.width.toFloat(), h / foreground.height.toFloat())
        centerWidth = foreground.width * centreScale
        centerHeight = foreground.height * centreScale
        centreX = (w - centerWidth) / 2
        centreY = (h - centerHeight) / 2
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Only one finger draws in mask mode; with more fingers the event goes to the gesture
        // detector.
        if (isEditMode() && event.pointerCount == 1) {
            val x = toX(event.x)
            val y = toY(event.y)
            when (event.actionMasked) {
                // Points are kept in picture coordinates, so a stroke lands on the same pixels at
                // any zoom.
                MotionEvent.ACTION_DOWN -> stroke = Path().apply { moveTo(x, y) }
                MotionEvent.ACTION_MOVE -> stroke?.let {
                    it.lineTo(x, y)
                    // Each move paints only its new segment and then restarts the path at the
                    // current point, so earlier segments are not painted again. Painting them
                    // again would compound the alpha of translucent or erasing strokes.
                    Canvas(foreground).drawPath(it, maskPaint())
                    it.reset()
                    it.moveTo(x, y)
                }
                // Ending the stroke drops the path; a MOVE with no DOWN before it does nothing.
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> stroke = null
            }
            refresh()
            return true
        }
        return touchDetector.onTouchEvent(event)
    }

    override fun onDraw(canvas: Canvas) {
        canvas.save()
        // The reverse of toX and toY; drawPicture itself draws in picture pixels.
        canvas.translate(centreX + transX, centreY + transY)
        canvas.scale(allScale, allScale)
        drawPicture(canvas)
        canvas.restore()
    }
}
