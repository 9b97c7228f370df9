/*
 * Shows a photo fitted and centred in the view, with a replacement sky laid over it through
 * materialMatrix and clipped to the photo, and a processed result bitmap drawn on top; a long
 * press shows the bare photo. Pan and zoom live in translateX/translateY and scale, which combine
 * with fitScale and baseTranX/baseTranY from fitToView into allScale and allTranX/allTranY, used
 * by both drawContent and getBound. Editing runs in order: blendEnvBitmap builds blendedBitmap and
 * workingBitmap, setBitmap builds displayBitmap, originalBitmap and the mask grayBitmap, then
 * applyFusion and applyFeather rebuild the working and display bitmaps under one Mutex.
 */
package com.sysalor.quickartlib.view.skyview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.sysalor.quickartlib.view.touch.FunTouchHandler
import com.sysalor.quickartlib.view.touch.TouchDetector2
import com.sysalor.quickartlib.view.skyview.util.SkyUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import androidx.lifecycle.MutableLiveData
import com.sysalor.common.util.BitmapUtil
import kotlin.math.cos
import kotlin.math.sin

@SuppressLint("ViewConstructor")
class SkyView : View, LifecycleObserver {

    /**
     * Does the colour matching, fusion and feathering that produce the derived bitmaps.
     */
    private val skyUtil = SkyUtil(context)

    /**
     * Picks which handler in funTouchDetectors receives touch events.
     */
    enum class Fun {
        DEFAULT,
        COLOR_PICKER,
    }

    /**
     * Maps sky pixels to photo pixels; it is applied inside the canvas's photo transform, so it is
     * in photo coordinates, not screen ones.
     */
    val materialMatrix = Matrix()

    private var materialBitmap: Bitmap? = null
    var materialAlpha = MutableLiveData<Int>()
    /**
     * Last feather progress; applyFusion reuses it, divided by 10, so a fusion keeps the current
     * feathering.
     */
    var featherValue = MutableLiveData<Int>()
    var fusionValue = MutableLiveData<Int>()
    var transformValue = MutableLiveData<Int>()

    /**
     * These read the LiveData values, falling back to 0 when one holds null.
     */
    val materialIntAlpha: Int
        get() = materialAlpha.value ?: 0

    val featherIntValue: Int
        get() = featherValue.value ?: 0

    val fusionIntValue: Int
        get() = fusionValue.value ?: 0

    val transformIntValue: Int
        get() = transformValue.value ?: 0

    /**
     * Untouched copy of the picture given to setBitmap; setMaterialBitmap(null) restores
     * displayBitmap from a fresh copy of it.
     */
    private var originalBitmap: Bitmap? = null
    var displayBitmap: Bitmap? = null
        private set
    /**
     * Only its alpha is set, by setMaterialOpacity, and it is used only to draw the sky.
     */
    private val paint: Paint = Paint()

    /** The paint that the sky is drawn with (its opacity). */
    val bitmapPaint: Paint
        get() = paint
    /**
     * onTouchEvent rewrites this on every event, so setEditMode only lasts until the next touch.
     */
    private var editMode = true
    private var currentFun = Fun.DEFAULT


    /**
     * Photo pixels to view pixels at user scale 1.
     */
    private var fitScale = 1f//适应放大倍数

    //最小缩放
    private val minScale = 0.2f
    /**
     * zoomAt clamps the user scale to minScale..maxScale, so the total zoom is fitScale times 0.2
     * to 10.
     */
    private val maxScale = 10f

    //缩放倍数
    var scale = 1f
        private set

    //先平移后旋转
    private var translateX = 0f
    private var translateY = 0f

    /**
     * The View translation properties are overridden to pan the picture inside the view rather
     * than move the view, so anything driving translationX or translationY pans the image and
     * redraws.
     */
    override fun getTranslationX(): Float = translateX

    override fun setTranslationX(transX: Float) {
        translateX = transX
        invalidate()
    }

    override fun getTranslationY(): Float = translateY

    override fun setTranslationY(transY: Float) {
        translateY = transY
        invalidate()
    }


    val allScale: Float
        get() = fitScale * scale

    /**
     * Screen position of the photo's top-left corner: the centring offset plus the user's pan.
     */
    val allTranX: Float
        get() = baseTranX + translateX

    val allTranY: Float
        get() = baseTranY + translateY

    /**
     * onTouchEvent falls back to defaultTouchDetector when the current Fun has no entry here.
     */
    private val funTouchDetectors = HashMap<Fun, FunTouchHandler>()

    private lateinit var defaultTouchDetector: TouchDetector2

    /**
     * Reused by getBound on every call; the returned RectF is this shared instance, so a kept
     * reference changes on the next call.
     */
    private val bound = RectF()
    private val coords = PointF()

    /**
     * Returns the photo's rectangle on screen: top-left at allTranX/allTranY, size centerWidth ×
     * centerHeight times scale, which equals the bitmap size times allScale. E.g. a 2000×1000
     * photo in a 1000×1000 view at scale 2 gives 2000×1000 at left 0, top 250 before panning.
     */
    fun getBound(): RectF {
        val boundWidth = centerWidth * scale
        val boundHeight = centerHeight * scale
        val minWidth = 0f * allScale
        coords.x = allTranX + minWidth
        val minHeight = 0f * allScale
        coords.y = allTranY + minHeight
        //旋转角度
        val degree = 0f
        //围绕视图中心旋转
        val cy = coords.y
        val cx = coords.x
        val eyeX = (width / 2).toFloat()
        val eyeY = (height / 2).toFloat()
        if (degree % 360 == 0f) {
            coords.x = cx
            coords.y = cy
        } else {
            val radians = (degree * Math.PI / 180).toFloat().toDouble()
            coords.x = (cos(radians) * (cx - eyeX) - sin(radians) * (cy - eyeY) + eyeX).toFloat()
            coords.y = (sin(radians) * (cx - eyeX) + cos(radians) * (cy - eyeY) + eyeY).toFloat()

        }

        bound.set(
            coords.x,
            coords.y, coords.x + boundWidth,
            coords.y + boundHeight
        )
        return bound
    }


    /**
     * Slider defaults: full sky opacity, no feather, fusion or transform. Kotlin runs these
     * initializers before the secondary constructor's body.
     */
    init {
        materialAlpha.value = 100
        featherValue.value = 0
        fusionValue.value = 0
        transformValue.value = 0
    }

    /**
     * The default detector gets a SkyTouchListener bound to this view, with long press enabled on
     * its gesture detector.
     */
    constructor(context: Context, bitmap: Bitmap) : super(context, null, 0) {
        sourceBitmap = bitmap
        defaultTouchDetector = TouchDetector2(context, SkyTouchListener(this))
        defaultTouchDetector.gestureDetector.setIsLongpressEnabled(true)
    }

    var onProcessListener: OnProcessListener? = null

    private lateinit var sourceBitmap: Bitmap

    fun getSourceBitmap(): Bitmap = sourceBitmap

    fun getMaterialBitmap(): Bitmap? = materialBitmap

    /**
     * Swaps the photo and recycles everything derived from the old one; sky, result, mask and
     * original copy are also nulled. The fit is then recomputed for the new photo size, while the
     * user's pan and scale are kept.
     */
    fun setSourceBitmap(sourceBitmap: Bitmap) {
        this.sourceBitmap = sourceBitmap

        materialBitmap?.recycle()
        materialBitmap = null

        displayBitmap?.recycle()
        displayBitmap = null

        grayBitmap?.recycle()
        grayBitmap = null

        originalBitmap?.recycle()
        originalBitmap = null


        workingBitmap?.recycle()

        blendedBitmap?.recycle()

        System.gc()

        fitToView()
        refreshView()
    }

    /**
     * invalidate must run on the UI thread, so other threads go through postInvalidate.
     */
    fun refreshView() {
        if (Looper.myLooper() == Looper.getMainLooper()) invalidate()
        else postInvalidate()
    }


    /**
     * Photo after fusion with blendedBitmap; blendEnvBitmap starts it as a plain copy of the
     * photo, and feathering reads it.
     */
    var workingBitmap: Bitmap? = null
        private set
    private var grayBitmap: Bitmap? = null
    /**
     * The photo's colours matched to the sky by colorHistMatch.
     */
    var blendedBitmap: Bitmap? = null
        private set
    private var sizeInitialized = false

    //屏幕内部宽高和图片匹配后的宽高
    var centerWidth = 0f
        private set
    var centerHeight = 0f
        private set

    /**
     * Centring offsets in view pixels.
     */
    private var baseTranX = 0f
    private var baseTranY = 0f
    /**
     * Width the sky is stretched to, in photo pixels.
     */
    var materialWidth = 0f
        private set
    /**
     * Reset to 0 whenever a new sky is set.
     */
    private var materialOffset = 0f

    /** How far (in the seek bar's half scale) the sky has been moved sideways since it was laid. */
    var currentTransform: Float
        get() = materialOffset
        set(value) {
            materialOffset = value
        }

    /**
     * 跟随缩放移动
     * @param newScale 缩放
     * @param x        原缩放动点x
     * @param y        原缩放重点y
     */
    fun zoomAt(newScale: Float, x: Float, y: Float) {
        // E.g. 15 becomes 10 and 0.1 becomes 0.2 before zooming.
        val scale = if (newScale < minScale) minScale else if (newScale > maxScale) maxScale else newScale
        zoomTo(scale, x, y)
    }

    /**
     * Keeps photo point (x, y) fixed on screen: imageX is its screen position under the old scale,
     * and the pan is solved after scale is updated, so allScale below is already the new one. E.g.
     * fitScale 1, no offsets, scale 1→2 at x = 100: imageX 100, translateX = −200 + 100 = −100,
     * and 2·100 − 100 is 100 again.
     */
    private fun zoomTo(newScale: Float, x: Float, y: Float) {
        val imageX = allScale * x + allTranX
        val imageY = allScale * y + allTranY

        scale = newScale
        translateX = -x * allScale + imageX - baseTranX
        translateY = -y * allScale + imageY - baseTranY

        invalidate()
    }

    /**
     * 跟随平移移动图片
     * @param transX 平移 x
     * @param transY 平移 y
     */
    fun moveTo(transX: Float, transY: Float) {
        // Absolute pan values, not deltas.
        translateX = transX
        translateY = transY
        invalidate()
    }

    /**
     * Fits the whole photo, keeping aspect: the side with the larger image-to-view ratio fills the
     * view, then the photo is centred. E.g. a 2000×1000 photo in a 1000×1000 view: wRatio 2,
     * hRatio 1, so fitScale 0.5, 1000×500, baseTranY 250.
     */
    fun fitToView() {
        if (sourceBitmap.isRecycled) return
        val imageWidth = sourceBitmap.width
        val imageHeight = sourceBitmap.height

        val wRatio = 1.0f * imageWidth / width
        val hRatio = 1.0f * imageHeight / height
        if (wRatio > hRatio) { //横图
            fitScale = (1 / wRatio).toFloat()
            centerWidth = width.toFloat()
            centerHeight = imageHeight * fitScale
        } else {//竖图
            fitScale = (1 / hRatio).toFloat()
            centerWidth = imageWidth * fitScale
            centerHeight = height.toFloat()
        }

        baseTranX = (width - centerWidth) / 2
        baseTranY = (height - centerHeight) / 2
    }

    /**
     * Draws in photo coordinates after translating by allTranX/allTranY and scaling by allScale:
     * photo, then sky with the opacity paint, then displayBitmap at the origin. restoreToCount
     * undoes the transform and clip on both exits.
     */
    fun drawContent(canvas: Canvas) {

        val transMore = canvas.save()
        canvas.translate(allTranX, allTranY)
        val alLScale = allScale
        canvas.scale(alLScale, alLScale)

        if (longPress.value == true) {//长按显示原图
            canvas.drawBitmap(sourceBitmap, 0F, 0F, null)

            canvas.restoreToCount(transMore)
            return
        }

        canvas.drawBitmap(sourceBitmap, 0F, 0F, null)

        val bitmap = materialBitmap
        if (null != bitmap) {

            // The sky is at least 1.5 times as wide as the photo, so it is cut to the photo's
            // area; displayBitmap drawn next is clipped too.
            canvas.clipRect(0, 0, sourceBitmap.width, sourceBitmap.height)
            canvas.drawBitmap(bitmap, materialMatrix, paint)
        }
        val fusionBitmap = displayBitmap
        if (null != fusionBitmap) {
            canvas.drawBitmap(fusionBitmap, 0F, 0F, null)
        }

        canvas.restoreToCount(transMore)

    }

    /**
     * An exception while drawing, such as from a recycled bitmap, is caught and the frame is left
     * partly drawn.
     */
    override fun onDraw(canvas: Canvas?) {
        if (canvas != null) {
            try {
                drawContent(canvas)
            } catch (e: Exception) {
                // drawing errors are ignored
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (!sizeInitialized) {
            sizeInitialized = true
        }
        fitToView()
        refreshView()
    }

    /**
     * Launches the matching in a coroutine on the main thread and returns before it is done.
     */
    fun applyEnvBitmap(materialBitmap: Bitmap) {
        GlobalScope.launch(Dispatchers.Main) {
            blendEnvBitmap(materialBitmap)
        }
    }

    /**
     * Matches the photo's colours to the new sky [envBitmap] at once, on the caller's thread. A
     * failure is thrown to the caller, with the sky's bitmaps released.
     */
    fun updateEnvBitmap(envBitmap: Bitmap) {
        runBlocking { blendEnvBitmap(envBitmap) }
    }

    /**
     * Replaces the colour-matched photo and resets workingBitmap to a mutable copy of the photo,
     * discarding any earlier fusion. On failure the sky and both derived bitmaps are recycled and
     * nulled before rethrowing.
     */
    private suspend fun blendEnvBitmap(materialBitmap: Bitmap) {
        try {
            BitmapUtil.recycle(blendedBitmap)
            BitmapUtil.recycle(workingBitmap)
            blendedBitmap = skyUtil.colorHistMatch(sourceBitmap, materialBitmap)
            workingBitmap = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true)
        } catch (t: Throwable) {
            BitmapUtil.recycle(this@SkyView.materialBitmap)
            BitmapUtil.recycle(workingBitmap)
            BitmapUtil.recycle(blendedBitmap)
            this@SkyView.materialBitmap = null
            workingBitmap = null
            blendedBitmap = null
            throw t
        }
    }


    /**
     * Runs on ON_DESTROY only when this view observes a Lifecycle; covers every bitmap it holds
     * except sourceBitmap.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun release() {

        BitmapUtil.recycle(materialBitmap)


        BitmapUtil.recycle(displayBitmap)


        BitmapUtil.recycle(grayBitmap)


        BitmapUtil.recycle(originalBitmap)


        BitmapUtil.recycle(blendedBitmap)


        BitmapUtil.recycle(workingBitmap)

    }


    /**
     * Held by applyFusion and applyFeather across each rebuild.
     */
    private val processLock = Mutex()

    /**
     * progress is a 0–100 slider value; the fusion weight is progress/100 × 0.5, so 100 gives 0.5
     * and 40 gives 0.2. Returns without work unless sky, blend, working copy and mask all pass
     * isUseful, so a sky blend and setBitmap must come first.
     */
    fun applyFusion(progress: Float) {
        if (!BitmapUtil.isUseful(materialBitmap) || !BitmapUtil.isUseful(blendedBitmap) || !BitmapUtil.isUseful(workingBitmap) || !BitmapUtil.isUseful(grayBitmap)) {//图片不可用
            return
        }
        // One change at a time: a feather started meanwhile waits, so it never reads the working
        // picture that this fusion recycles.
        GlobalScope.launch(Dispatchers.Main) { processLock.withLock {
            onProcessListener?.onProcess()
            fusionValue.value = progress.toInt()

            // The new working copy is built from sourceBitmap and blendedBitmap only, so the old
            // one can go first.
            BitmapUtil.recycle(workingBitmap)

            workingBitmap = skyUtil.fusion(sourceBitmap, blendedBitmap!!, progress / 100 * 0.5f)

            BitmapUtil.recycle(displayBitmap)
            // A stored feather of 30 passes 3; init sets featherValue, so the !! holds unless null
            // is set later.
            displayBitmap = skyUtil.feather(workingBitmap!!, grayBitmap!!, featherValue.value!!.toFloat() / 10)
            refreshView()
            onProcessListener?.onProcessed()
        } }
    }

    /**
     * Redoes only the feather step on the current workingBitmap, keeping the last fusion; progress
     * 30 passes 3.
     */
    fun applyFeather(progress: Float) {
        if (!BitmapUtil.isUseful(grayBitmap) || !BitmapUtil.isUseful(workingBitmap)) {//图片不可用
            return
        }
        GlobalScope.launch(Dispatchers.Main) { processLock.withLock {
            onProcessListener?.onProcess()
            featherValue.value = progress.toInt()

            BitmapUtil.recycle(displayBitmap)

            displayBitmap = skyUtil.feather(workingBitmap!!, grayBitmap!!, progress / 10)
            refreshView()
            onProcessListener?.onProcessed()
        } }
    }

    /**
     * Keeps two mutable copies, one shown and one kept for setMaterialBitmap(null), and builds
     * grayBitmap, a mask turning the picture's alpha into brightness over black.
     */
    fun setBitmap(displayBitmap: Bitmap) {
        this.displayBitmap = displayBitmap.copy(Bitmap.Config.ARGB_8888, true)
        this@SkyView.originalBitmap = displayBitmap.copy(Bitmap.Config.ARGB_8888, true)
        val convertBitmap = Bitmap.createBitmap(
            displayBitmap.width, displayBitmap.height,
            displayBitmap.config
        )

        val canvas = Canvas(convertBitmap)
        canvas.drawColor(Color.BLACK)
        val f2gray = Paint()


        // Adds 255 to red, green and blue, saturating them to white, and doubles alpha capped at
        // 255: over black, alpha 100 gives gray 200, alpha 128 or more gives white, transparent
        // stays black.
        val cm2 = ColorMatrix(
            floatArrayOf(
                1f, 0f, 0f, 0f, 255f,
                0f, 1f, 0f, 0f, 255f,
                0f, 0f, 1f, 0f, 255f,
                0f, 0f, 0f, 2f, 0f
            )
        )

        f2gray.colorFilter = ColorMatrixColorFilter(cm2)

        canvas.drawBitmap(displayBitmap, 0F, 0F, f2gray)
        this@SkyView.grayBitmap = convertBitmap
        refreshView()
    }

    fun setFun(currentFun: Fun) {
        this.currentFun = currentFun
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    /*TouchListener implementation*/
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // One pointer sets editMode on; two or more turn it off.
        if (event != null) {
            editMode = event.pointerCount < 2
            return funTouchDetectors[currentFun]?.onTouchEvent(event) ?: defaultTouchDetector.onTouchEvent(event)
        }
        return false
    }

    /**
     * value is a percent: 50 gives alpha 127 (127.5 truncated), 100 gives 255.
     */
    fun setMaterialOpacity(value: Int) {
        materialAlpha.value = value
        paint.alpha = (value * 1.0 / 100 * 255).toInt()
        refreshView()
    }

    /**
     * Lays the sky at 1.5 times the photo width, keeping its aspect; if that is shorter than the
     * photo it grows until the heights match, then is centred horizontally and top-aligned. E.g.
     * photo 1000×800, sky 1200×400: 1500×500 is too short, so 2400×800 at x = −700. Null removes
     * the sky and restores the original result.
     */
    fun setMaterialBitmap(materialBitmap: Bitmap?) {
        this.materialOffset = 0F
        materialMatrix.reset()
        this.materialBitmap = materialBitmap
        if (materialBitmap == null) {
            this.displayBitmap = originalBitmap?.copy(Bitmap.Config.ARGB_8888, true)
        } else {
            val materialWidth = materialBitmap.width
            val materialHeight = materialBitmap.height

            val imageWidth = sourceBitmap.width
            val imageHeight = sourceBitmap.height
            val wRatio = 1.0f * materialWidth / materialHeight
            var itemWidth = 1.5f * imageWidth
            var itemHeight = itemWidth / wRatio
            if (itemHeight < imageHeight) {
                itemWidth *= (1.0f * imageHeight / itemHeight)
                itemHeight = imageHeight * 1.0f
            }
            // This is the property; the local materialWidth above is the sky bitmap's own width.
            this.materialWidth = itemWidth
            materialMatrix.postScale(itemWidth / materialWidth, itemHeight / materialHeight)
            materialMatrix.postTranslate((imageWidth - itemWidth) / 2, 0F)
        }
        refreshView()
    }

    /**
     * While true, drawContent shows only the photo.
     */
    var longPress = MutableLiveData<Boolean>()
        private set

    fun setLongPress(pressed: Boolean) {
        longPress.value = pressed
    }


    /**
     * Called before and after each fusion or feather rebuild, on the main thread while the lock is
     * held.
     */
    interface OnProcessListener {
        fun onProcess()
        fun onProcessed()
    }


    /**
     * Only stored and returned by this class.
     */
    private var lock = false

    fun getLock(): Boolean = lock
    var scrolling = false

    fun setLock(lock: Boolean) {
        this.lock = lock
    }
}
