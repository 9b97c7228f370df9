/*
 * A touch-driven HSV color picker: a rounded square shows saturation across and brightness down
 * for the current hue, and a horizontal bar below it selects the hue. Touches set hueValue,
 * satValue and valValue, which are turned into an ARGB color and sent to both listeners; setColor
 * and updateColor fill the same fields from a color. onMeasure lays out the rects and clears the
 * cached shaders, so the next onDraw rebuilds them from the new geometry. During a gesture, a
 * bubble filled with the picked color grows above the finger over 300 ms and shrinks after lift,
 * and then the moving flags are cleared.
 */
package com.sysalor.common.view.colorpicker

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ComposeShader
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.Shader
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.sysalor.common.R
import com.sysalor.common.util.DimenUtil

class ColorPickerView : View {
    private val satValRect = RectF()
    private val satValTrackerPaint = Paint()
    private val satValIndicatorPaint = Paint()
    private val satValPaint = Paint()

    private val hueRect = RectF()
    private val hueTrackerRect = RectF()
    private val huePaint = Paint()
    private val hueTrackerPaint = Paint()
    private val hueIndicatorPaint = Paint()
    private val hueCirclePaint = Paint()
    /**
     * Cached gradients: hueShader and valShader depend only on rect geometry and are rebuilt
     * lazily after onMeasure clears them, while satShader is replaced on every draw.
     */
    private var hueShader: Shader? = null
    private var valShader: Shader? = null
    private var satShader: Shader? = null
    /**
     * X pixel of the hue tracker's centre, set by onMeasure, setColor, updateColor and, as a side
     * effect, pointToHue.
     */
    private var hueTrackerLocation = 0f
    /**
     * 361 fully saturated colors for the hue gradient, where index i holds hue 360 - i.
     */
    private var hueArray = IntArray(0)
    /**
     * Both listeners receive the picked ARGB color; the second also gets an action, and ACTION_UP
     * is reported for lifts, cancels and setColor.
     */
    var onColorChangedListener: ((Int) -> Unit)? = null
    var onActionColorChangedListener: ((Int, Int) -> Unit)? = null
    /**
     * hueValue is in degrees 0..360 and satValue runs 0..1 left to right; valValue runs 0..1 top
     * to bottom and is stored inverted, so the HSV value is 1 - valValue.
     */
    private var hueValue = 0f
    private var satValue = 0f
    private var valValue = 0f
    private val hueHeight = 25f
    private val hueTrackerWidth = 10f
    /**
     * The tracker is 60 px tall against a 25 px bar, so it juts 17.5 px above and below the bar.
     */
    private val hueTrackerHeight = 60f
    /**
     * Each flag is set on a touch-down in its region and stays set past the lift until
     * stopMovingPointers runs, so the shrinking bubble is still drawn.
     */
    private var isMovingHuePointer = false
    private var isMovingSatValPointer = false
    private val stopMovingPointers = Runnable {
        isMovingHuePointer = false
        isMovingSatValPointer = false
    }

    /**
     * Bubble animation progress, from 0 (hidden, resting on the tracker) to 100 (full size and
     * raised).
     */
    private var animatorValue = 0
    private var isAnimator = false
    /**
     * Pixels the hue bubble rises at full progress; the sat/val bubble rises 30 px more.
     */
    private val touchOffset = 120f

    private var sizeWidth = 0f
    private var sizeHeight = 0f

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Drawing goes through a software layer, so the ComposeShader of two gradients in
        // drawSatValRect is rendered by the software renderer.
        setLayerType(LAYER_TYPE_SOFTWARE, null)
        init()
    }

    private fun init() {
        satValPaint.isAntiAlias = true
        satValPaint.isDither = true
        satValPaint.isFilterBitmap = true

        satValTrackerPaint.isAntiAlias = true
        satValTrackerPaint.isDither = true
        satValTrackerPaint.isFilterBitmap = true
        satValTrackerPaint.style = Paint.Style.STROKE
        satValTrackerPaint.strokeWidth = 4f
        satValTrackerPaint.alpha = 50
        satValTrackerPaint.color = Color.GRAY

        satValIndicatorPaint.isAntiAlias = true
        satValIndicatorPaint.isDither = true
        satValIndicatorPaint.isFilterBitmap = true
        satValIndicatorPaint.style = Paint.Style.FILL

        huePaint.isAntiAlias = true
        huePaint.isDither = true
        huePaint.isFilterBitmap = true

        hueTrackerPaint.isAntiAlias = true
        hueTrackerPaint.isDither = true
        hueTrackerPaint.isFilterBitmap = true
        hueTrackerPaint.style = Paint.Style.FILL
        hueTrackerPaint.color = Color.WHITE

        hueCirclePaint.isAntiAlias = true
        hueCirclePaint.isDither = true
        hueCirclePaint.style = Paint.Style.STROKE
        hueCirclePaint.strokeWidth = 8f
        hueCirclePaint.alpha = 128

        hueIndicatorPaint.isAntiAlias = true
        hueIndicatorPaint.isDither = true
        hueIndicatorPaint.isFilterBitmap = true
        hueIndicatorPaint.style = Paint.Style.FILL

        //hsv颜色数组
        hueArray = buildHueColorArray()
    }

    /**
     * 色调 360 ~ 0
     */
    private fun buildHueColorArray(): IntArray {
        // Index 0 holds hue 360 and index 360 holds hue 0, so, for example, index 120 holds hue
        // 240.
        val colors = IntArray(361)
        var count = colors.size - 1
        var i = 0
        while (i < colors.size) {
            colors[i] = Color.HSVToColor(
                floatArrayOf(count.toFloat(), 1f, 1f)
            )
            count--
            i++
        }
        return colors
    }

    /**
     * 设置整体大小
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The sizes are taken straight from the specs, whatever their mode.
        sizeWidth = MeasureSpec.getSize(widthMeasureSpec).toFloat()
        sizeHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        val top = context.resources.getDimension(R.dimen.y47)
        //sv渲染
        satValRect[0.025f * sizeWidth, top, 0.975f * sizeWidth] = sizeWidth * 0.52f + top
        //色调轨道位置
        val margin = satValRect.bottom + (sizeHeight - satValRect.bottom) / 2f
        hueRect[0.07f * sizeWidth, margin - hueHeight / 2, 0.93f * sizeWidth] = margin + hueHeight / 2
        //初始化色调轨道位置
        // Placed at the current hue, as setColor places it; hue 0 keeps the left end (both ends are red).
        hueTrackerLocation = hueToPoint((360 - hueValue) % 360)
        hueTrackerRect[hueTrackerLocation - hueTrackerWidth / 2, hueRect.top - (hueTrackerHeight - hueHeight) / 2, hueTrackerLocation + hueTrackerWidth / 2] =
            hueRect.bottom + (hueTrackerHeight - hueHeight) / 2
        valShader = null
        hueShader = null
    }

    override fun onDraw(canvas: Canvas?) {
        canvas?.apply {
            // Draw order sets stacking, so the hue bar and its bubble end up on top of the square.
            drawSatValRect(this)
            drawSatValIndicator(this)
            drawHueRect(this)
            drawHueIndicator(this)
        }
    }

    /**
     * 渲染饱和和明度
     */
    private fun drawSatValRect(canvas: Canvas) {
        val rect = satValRect
        // A vertical gradient from opaque white to opaque black supplies the brightness.
        if (valShader == null) {
            //初始化明度轨道
            valShader = LinearGradient(
                rect.left,
                rect.top,
                rect.left,
                rect.bottom,
                -0x1,
                -0x1000000,
                Shader.TileMode.CLAMP
            )
        }
        //初始化饱和度轨道
        val rgb = Color.HSVToColor(floatArrayOf(hueValue, 1f, 1f))
        // Rebuilt on every draw because it depends on the current hueValue; valShader and
        // hueShader are created at the first draw after each measure, from the rects then.
        satShader = LinearGradient(
            rect.left,
            rect.top,
            rect.right,
            rect.top,
            -0x1,
            rgb,
            Shader.TileMode.CLAMP
        )

        //渲染
        val satValShader = ComposeShader(
            valShader!!,
            satShader!!,
            PorterDuff.Mode.MULTIPLY
        )
        // MULTIPLY combines the white-to-hue row with the white-to-black column, giving pure hue
        // at the top right, white at the top left and black along the bottom.
        satValPaint.shader = satValShader
        // Corners are rounded by 30 px, but touches test the full rectangle, so the corners still
        // respond.
        canvas.drawRoundRect(rect, 30f, 30f, satValPaint)
    }

    /**
     * 渲染饱和和明度的选择位置
     */
    private fun drawSatValIndicator(canvas: Canvas) {
        val p = satValToPoint(satValue, valValue)

        // Width and alpha are reset on each draw because the bubble outline below switches to 8
        // px, and setColor replaces this paint's color, which also overwrites its alpha.
        satValTrackerPaint.strokeWidth = 4f
        satValTrackerPaint.alpha = 80
        canvas.drawCircle(p.x, p.y, 25f, satValTrackerPaint)

        // The bubble is drawn only during a sat/val gesture; at progress 50 it sits 75 px above
        // the tracker with half of the 21 dp radius.
        if (isMovingSatValPointer) {

            val rgbS = Color.HSVToColor(
                floatArrayOf(hueValue, satValue, 1 - valValue)
            )
            satValIndicatorPaint.color = rgbS
            canvas.drawCircle(
                p.x,
                p.y - (touchOffset + 30) * animatorValue / 100f,
                animatorValue / 100f * DimenUtil.dp2px(context, 21),
                satValIndicatorPaint
            )

            satValTrackerPaint.strokeWidth = 8f
            satValTrackerPaint.alpha = 80
            canvas.drawCircle(
                p.x,
                p.y - (touchOffset + 30) * animatorValue / 100f,
                animatorValue / 100f * DimenUtil.dp2px(context, 21),
                satValTrackerPaint
            )
        }
    }

    /**
     * Inverse of the touch mapping: sat 0.5 and val 0.25 in (25, 50, 975, 570) give (500, 180).
     */
    private fun satValToPoint(sat: Float, `val`: Float): PointF {
        val rect = satValRect
        val height = rect.height()
        val width = rect.width()
        val p = PointF()
        p.x = sat * width + rect.left
        p.y = `val` * height + rect.top
        return p
    }

    /**
     * 渲染色调颜色轨道
     */
    private fun drawHueRect(canvas: Canvas) {
        val rect = hueRect
        if (hueShader == null) {
            // A horizontal gradient with the 361 colors spread evenly from the bar's left edge to
            // its right; the y coordinates play no part.
            hueShader = LinearGradient(
                rect.left,
                0f,
                rect.right,
                0f,
                hueArray,
                null,
                Shader.TileMode.CLAMP
            )
        }
        huePaint.shader = hueShader
        canvas.drawRect(rect, huePaint)
    }

    /**
     * 渲染色调选择位置
     */
    private fun drawHueIndicator(canvas: Canvas) {
        val rect = hueTrackerRect
        // Re-centres the tracker horizontally on hueTrackerLocation while keeping the top and
        // bottom set in onMeasure.
        rect[hueTrackerLocation - hueTrackerWidth / 2, rect.top, hueTrackerLocation + hueTrackerWidth / 2] = rect.bottom
        //pointer
        canvas.drawRect(rect, hueTrackerPaint)
        if (isMovingHuePointer) {
            val p = PointF(hueTrackerLocation, rect.top)
            val rgb = Color.HSVToColor(floatArrayOf(hueValue, 1f, 1f))
            hueIndicatorPaint.color = rgb

            hueCirclePaint.color = rgb
            // Set after the color, since setting the color also overwrites the alpha.
            hueCirclePaint.alpha = 80
            // A filled disc up to 20 dp is drawn, then a translucent 8 px ring at 21 dp around it,
            // both raised up to 120 px.
            canvas.drawCircle(
                p.x,
                p.y - touchOffset * animatorValue / 100f,
                animatorValue / 100f * DimenUtil.dp2px(context, 20),
                hueIndicatorPaint
            )
            canvas.drawCircle(
                p.x,
                p.y - touchOffset * animatorValue / 100f,
                animatorValue / 100f * DimenUtil.dp2px(context, 21),
                hueCirclePaint
            )
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        event?.run {
            // Keeps ancestors from intercepting the gesture; this is released again when the touch
            // starts outside both regions.
            parent.requestDisallowInterceptTouchEvent(true)
            var newEventX = this.x
            var newEventY = this.y

            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    // A reset still pending from the last lift would end this gesture, and a flag
                    // left from it would steer this one.
                    removeCallbacks(stopMovingPointers)
                    stopMovingPointers.run()
                    // The hue bar is tested first with a 40 px margin, so a touch inside that
                    // margin counts as hue even where it meets the square.
                    if (detectInHueRect(newEventX, newEventY)) {
                        // pointToHue also moves hueTrackerLocation to the clamped x.
                        hueValue = pointToHue(this.x)
                        isMovingHuePointer = true
                    } else if (satValRect.contains(newEventX, newEventY)) {
                        isMovingSatValPointer = true
                        val s = satValRect
                        // No clamping is needed because contains() was checked; for example, x 500
                        // in 25..975 gives sat 0.5.
                        satValue = (newEventX - s.left) / (s.right - s.left)
                        valValue = (newEventY - s.top) / (s.bottom - s.top)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                        // Returning false on a down means the rest of this gesture is not
                        // delivered to the view.
                        return false
                    }
                    startAnimator(0, 100)

                    val rgb = Color.HSVToColor(
                        floatArrayOf(hueValue, satValue, 1 - valValue)
                    )
                    onColorChangedListener?.run {
                        invoke(rgb)
                    }
                    onActionColorChangedListener?.run {
                        invoke(MotionEvent.ACTION_DOWN, rgb)
                    }
                }
                MotionEvent.ACTION_MOVE -> {
                    if (isMovingHuePointer) {
                        // The region picked on down stays active for the whole gesture, even after
                        // the finger leaves it.
                        hueValue = pointToHue(this.x)
                    } else if (isMovingSatValPointer) {
                        val s = satValRect
                        // Clamping to the square keeps sat and val within 0..1.
                        if (newEventX < s.left) newEventX = s.left
                        if (newEventX > s.right) newEventX = s.right
                        if (newEventY < s.top) newEventY = s.top
                        if (newEventY > s.bottom) newEventY = s.bottom
                        satValue = (newEventX - s.left) / (s.right - s.left)
                        valValue = (newEventY - s.top) / (s.bottom - s.top)
                    } else {
                        parent.requestDisallowInterceptTouchEvent(false)
                        return false
                    }

                    val rgb = Color.HSVToColor(
                        floatArrayOf(hueValue, satValue, 1 - valValue)
                    )
                    onColorChangedListener?.run {
                        invoke(rgb)
                    }
                    onActionColorChangedListener?.run {
                        invoke(MotionEvent.ACTION_MOVE, rgb)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // Shrinks the bubble from 100 back to 0 over 300 ms.
                    startAnimator(100, 0)

                    // Flags clear only after the 300 ms shrink, so the bubble stays visible while
                    // it shrinks; a new down removes this pending reset.
                    postDelayed(stopMovingPointers, 300)

                    val rgb = Color.HSVToColor(
                        floatArrayOf(hueValue, satValue, 1 - valValue)
                    )
                    onColorChangedListener?.run {
                        invoke(rgb)
                    }
                    onActionColorChangedListener?.run {
                        invoke(MotionEvent.ACTION_UP, rgb)
                    }
                }
                // A cancel ends the gesture like a lift and is reported to the action listener as
                // ACTION_UP.
                MotionEvent.ACTION_CANCEL -> {
                    startAnimator(100, 0)

                    postDelayed(stopMovingPointers, 300)

                    val rgb = Color.HSVToColor(
                        floatArrayOf(hueValue, satValue, 1 - valValue)
                    )
                    onColorChangedListener?.run {
                        invoke(rgb)
                    }
                    onActionColorChangedListener?.run {
                        invoke(MotionEvent.ACTION_UP, rgb)
                    }
                }
                else -> {
                }
            }

            // Redraws after every event, including actions left unhandled.
            refresh()
        }
        return true
    }

    private fun refresh() {
        // invalidate may only run on the main thread, so other threads go through postInvalidate.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    private fun startAnimator(startValue: Int, endValue: Int) {
        // Each call starts a new animator, and every frame stores the progress and redraws.
        val animator = ValueAnimator.ofInt(startValue, endValue)
        animator.duration = 300
        animator.addUpdateListener { animation ->
            animatorValue = animation.animatedValue as Int
            isAnimator = animatorValue != endValue
            refresh()
        }
        animator.start()
    }

    /**
     * Maps x on the bar to a reversed hue: the left edge gives 360, the right edge gives 0, and
     * 25% of the width gives 360 - 90 = 270. It also stores x, clamped to the bar, in
     * hueTrackerLocation.
     */
    private fun pointToHue(x: Float): Float {
        var value = 0f
        val rect = hueRect
        val trackLeft = rect.left
        val trackRight = rect.right
        if (x <= trackLeft) {
            hueTrackerLocation = trackLeft
        }
        if (x >= trackRight) {
            hueTrackerLocation = trackRight
            value = 360f
        }

        if (x > trackLeft && x < trackRight) {
            val trackWidth = rect.width()
            value = (x - trackLeft) / trackWidth * 360
            hueTrackerLocation = x
        }
        return 360 - value
    }

    private fun hueToPoint(h: Float): Float {
        val hueRect = hueRect
        // Callers pass 360 - hue, so hue 270 becomes 90 and lands at 25% of the width, matching
        // pointToHue.
        return hueRect.width() * h / 360f + hueRect.left
    }

    private fun detectInHueRect(x: Float, y: Float): Boolean {
        // Pixel margin around the thin bar, making it easier to grab.
        val tolerance = 40f
        return x >= hueRect.left - tolerance && x <= hueRect.right + tolerance && y >= hueRect.top - tolerance && y <= hueRect.bottom + tolerance
    }

    /**
     * Fills all three fields from a color, moves the tracker, notifies both listeners, and reports
     * ACTION_UP to the action listener; alpha is dropped by the HSV conversion.
     */
    fun setColor(color: Int) {
        val hsv = floatArrayOf(0f, 0f, 0f)
        Color.colorToHSV(color, hsv)
        hueValue = hsv[0]
        satValue = hsv[1]
        // Brightness is stored inverted, matching the touch mapping.
        valValue = 1 - hsv[2]
        hueTrackerLocation = hueToPoint(360 - hueValue)
        // The picked color goes to the square's tracker ring; drawSatValIndicator then sets that
        // ring's alpha to 80.
        satValTrackerPaint.color = Color.HSVToColor(floatArrayOf(hueValue, satValue, 1 - valValue))
        onColorChangedListener?.run {
            invoke(Color.HSVToColor(floatArrayOf(hueValue, satValue, 1.0f - valValue)))
        }
        onActionColorChangedListener?.run {
            invoke(MotionEvent.ACTION_UP, Color.HSVToColor(floatArrayOf(hueValue, satValue, 1 - valValue)))
        }
        refresh()
    }

    /**
     * 更新颜色 不触发回调
     */
    fun updateColor(color: Int) {
        val hsv = floatArrayOf(0f, 0f, 0f)
        Color.colorToHSV(color, hsv)
        hueValue = hsv[0]
        satValue = hsv[1]
        valValue = 1 - hsv[2]
        // Same tracker placement as setColor, so hue 0 puts the tracker at the bar's right end.
        hueTrackerLocation = hueToPoint(360 - hueValue)

        satValTrackerPaint.color = Color.HSVToColor(floatArrayOf(hueValue, satValue, 1 - valValue))
        refresh()
    }
}
