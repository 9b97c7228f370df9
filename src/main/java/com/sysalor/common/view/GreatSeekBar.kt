/*
 * Draws a horizontal seek bar whose zero point can sit anywhere along the track, so values run
 * either from 0 to max or from -max to max. init reads sizes, drawables and the zero-point ratio
 * from XML attributes. onMeasure fits the track into the measured width, reserves a band for an
 * optional value bubble above the thumb, and places the thumb through setProgress. onTouchEvent
 * moves the thumb by each finger step, turns its pixel offset from the zero point into a value,
 * and reports integer changes to the listener. doDraw then paints the track, filled segment,
 * bubble and thumb from the shared thumbPosition, and right-to-left layouts mirror both the
 * positions and the sign of the value.
 */
package com.sysalor.common.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.sysalor.common.R
import com.sysalor.common.util.AppUtil
import androidx.core.content.ContextCompat
import timber.log.Timber
import kotlin.math.max
import kotlin.math.min

class GreatSeekBar @SuppressLint("CustomViewStyleable", "Recycle") @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * currentState holds one of these: STATE_DRAG from an accepted ACTION_DOWN until ACTION_UP or
     * ACTION_CANCEL, STATE_NORMAL otherwise; the value bubble is drawn only while dragging.
     */
    companion object {
        //普通状态
        const val STATE_NORMAL = 0
        //拖动中状态
        const val STATE_DRAG = 1
    }

    //当前状态
    private var currentState = STATE_NORMAL

    //actual progress
    private var progress = 0f

    //Customize the value
    private var progressValue = 0f

    //拖动时候的初始X坐标
    private var startX = 0f

    /**
     * Public flag that is true during a drag: set on an accepted press and on each move, and
     * cleared on up, on cancel, or on a move that arrives outside a drag.
     */
    var touching: Boolean = false

    //拖动条最大值
    var max = 100f

    //文字盒子的距离
    private var textDistance = 20

    //拖动块初始中心位置
    private var thumbPosition = if (AppUtil.isRtl()) max else 0f

    //拖动中心位置比例
    private var thumbPositionRatio = if (AppUtil.isRtl()) 1f else 0f

    //默认底背景的初始位置
    private var defaultBackStartPosition = PointF()

    //是否自动计算defaultBackWidth
    private var autoMeasure = true

    //文字画笔
    private val textPaint = Paint()

    /**
     * 显示text
     */
    private var showText = false

    //默认底背景的宽度
    private var defaultBackWidth = 0f

    //配置的底背景宽度
    private var fixedBackWidth = 0f

    //默认底背景的高度
    private var defaultBackHeight = 0f

    //拖动块的宽度
    private var thumbWidth = 0f

    //拖动块的高度
    private var thumbHeight = 0f

    //文字的宽度
    private var textWidth = 0f

    //文字的高度
    private var textHeight = 0f

    //拖动块
    private var thumb: Drawable? = null

    //默认底背景
    private var defaultBack: Drawable? = null

    //拖动底背景
    private var slideBack: Drawable? = null

    //数字底背景
    private var textBack: Drawable? = null

    /**
     * Paints in a fixed order so later layers cover earlier ones: full track, value bubble, filled
     * segment, thumb. Every x comes from defaultBackStartPosition, defaultBackWidth and
     * thumbPosition as left by onMeasure, setProgress or a drag.
     */
    private fun doDraw(canvas: Canvas) {
        //draw default back
        if (defaultBack != null) {
            // The track's y already sits below the bubble band, because onMeasure adds that band
            // when showText is on.
            val rect = Rect(
                defaultBackStartPosition.x.toInt(),
                defaultBackStartPosition.y.toInt(),
                (defaultBackStartPosition.x.toInt() + defaultBackWidth).toInt(),
                (defaultBackStartPosition.y.toInt() + defaultBackHeight).toInt()
            )
            defaultBack!!.bounds = rect
            defaultBack!!.draw(canvas)
        }

        //draw text
        if (currentState == STATE_DRAG && showText) {
            if (textBack != null) {
                // The bubble is centred horizontally on the thumb and starts at the very top of
                // the view, inside the band onMeasure reserves above the thumb.
                val left = (thumbPosition - textWidth / 2).toInt()
                val top = 0
                val right = (left + textWidth).toInt()
                val bottom = (top + textHeight).toInt()
                textBack!!.bounds = Rect(left, top, right, bottom)
                textBack!!.draw(canvas)

                // Only the integer part is shown, matching the value passed to the listener.
                val numStr = progressValue.toInt().toString()
                val metrics = textPaint.fontMetrics
                // Offset from the bubble's vertical middle to the text baseline; with font metrics
                // top -28 and bottom 8 it is 36 / 2 - 8 = 10, so the baseline lies 10 px below the
                // middle and the glyphs look centred.
                val distance = (metrics.bottom - metrics.top) / 2 - metrics.bottom
                canvas.drawText(
                    numStr,
                    left + (textWidth - textPaint.measureText(numStr)) / 2,
                    top + (bottom - top) / 2f + distance,
                    textPaint
                )
            }
        }

        // draw slide back
        if (slideBack != null) {
            // The filled segment spans the zero point (getCenter) and the thumb, built left to
            // right whichever side of the zero point the thumb is on.
            if ((thumbPosition - getCenter()) < 0) {
                val rect: Rect
                // In RTL with the zero point at a track end, the segment instead runs from the
                // thumb to the right end of the track.
                if (AppUtil.isRtl() && noneRatio()) {
                    rect = Rect(
                        thumbPosition.toInt(),
                        defaultBackStartPosition.y.toInt(),
                        defaultBackWidth.toInt() + defaultBackStartPosition.x.toInt(),
                        (defaultBackStartPosition.y.toInt() + defaultBackHeight).toInt()
                    )
                } else {
                    rect = Rect(
                        thumbPosition.toInt(),
                        defaultBackStartPosition.y.toInt(),
                        getCenter().toInt(),
                        (defaultBackStartPosition.y.toInt() + defaultBackHeight).toInt()
                    )
                }
                slideBack!!.bounds = rect
                slideBack!!.draw(canvas)
            } else {
                // Thumb at or right of the zero point: the segment runs from the zero point to the
                // thumb, except in the same RTL case as above.
                val rect: Rect
                if (AppUtil.isRtl() && noneRatio()) {
                    rect = Rect(
                        thumbPosition.toInt(),
                        defaultBackStartPosition.y.toInt(),
                        defaultBackWidth.toInt() + defaultBackStartPosition.x.toInt(),
                        (defaultBackStartPosition.y.toInt() + defaultBackHeight).toInt()
                    )
                } else {
                    rect = Rect(
                        getCenter().toInt(),
                        defaultBackStartPosition.y.toInt(),
                        thumbPosition.toInt(),
                        (defaultBackStartPosition.y.toInt() + defaultBackHeight).toInt()
                    )
                }
                slideBack!!.bounds = rect
                slideBack!!.draw(canvas)
            }
        }

        //draw thumb
        if (thumb != null) {
            // Thumb rectangle centred on thumbPosition; with showText on it moves down by
            // textHeight + textDistance, which is 35 + 20 = 55 px with the default sizes, so the
            // bubble fits above it.
            val rect = Rect(
                (thumbPosition - thumbWidth / 2).toInt(),
                paddingTop + if (showText) (textHeight + textDistance).toInt() else 0,
                ((thumbPosition - thumbWidth / 2).toInt() + thumbWidth).toInt(),
                (thumbHeight + paddingTop + if (showText) (textHeight + textDistance).toInt() else 0).toInt()
            )
            thumb!!.bounds = rect
            thumb!!.draw(canvas)
        }
    }

    private fun isRtl() = AppUtil.isRtl()

    /**
     * X of the zero point in view pixels. For example, start 10, width 400 and ratio 0.5 give 210;
     * ratio 0 is the left track end and 1 the right end.
     */
    private fun getCenter() = defaultBackStartPosition.x + defaultBackWidth * thumbPositionRatio

    /**
     * True when the zero point is exactly at a track end, so values are one-sided rather than
     * running both ways.
     */
    private fun noneRatio() = thumbPositionRatio == 0.0f || thumbPositionRatio == 1.0f

    /**
     * Asks the parent chain not to intercept any touch sequence that reaches this view, so an
     * enclosing scroller does not take over a horizontal drag; the event then follows normal
     * dispatch.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?) = run {
        parent.requestDisallowInterceptTouchEvent(true)
        super.dispatchTouchEvent(ev)
    }

    /**
     * Lowest reachable value: 0 for a one-sided bar, -max when the zero point lies inside the
     * track.
     */
    val min: Float
        get() = if (noneRatio())
            0f
        else
            -max

    /**
     * Returns the raw float, which after a drag still carries the added half step; listeners
     * receive the truncated integer.
     */
    fun getProgress() = progressValue

    /**
     * Any exception thrown while painting is printed and that frame is skipped, instead of
     * propagating out of onDraw.
     */
    public override fun onDraw(canvas: Canvas?) {
        canvas?.let {
            try {
                doDraw(it)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Keeps the width from super's measurement but replaces the height with the stacked content
     * height, so heightMeasureSpec has no effect on the final height.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val width = measuredWidth

        // With autoMeasure, the track gets the width left after the wider of the bubble and the
        // thumb, so either can overhang each end by half its width; otherwise the fixed width from
        // great_default_back_width is used.
        if (autoMeasure) {
            //默认底背景的宽度
            defaultBackWidth = if (showText) {
                width - max(textWidth, thumbWidth)
            } else {
                width - thumbWidth
            }
        } else {
            defaultBackWidth = fixedBackWidth
        }

        // Horizontal padding is removed in both modes; width 500, thumb 30, no text and zero
        // padding give a 470 px track.
        defaultBackWidth -= paddingStart + paddingEnd

        // Height stacks bubble, gap, thumb and vertical padding: 35 + 20 + 30 = 85 with the
        // defaults and text shown, 30 without.
        val height = if (showText) {
            textHeight + textDistance + thumbHeight + paddingTop + paddingBottom
        } else {
            thumbHeight + paddingTop + paddingBottom
        }

        // Sets x so the track is centred between the left and right padding (500 wide with a 470
        // track gives 0 + 30 / 2 = 15), and y so the track is centred on the thumb band, (30 - 15)
        // / 2 = 7.5 with the defaults, plus the bubble band when shown.
        defaultBackStartPosition[paddingLeft + (width - paddingLeft - paddingRight - defaultBackWidth) / 2] =
            if (showText) {
                (thumbHeight - defaultBackHeight) / 2 + textHeight + textDistance + paddingTop
            } else {
                (thumbHeight - defaultBackHeight) / 2 + paddingTop
            }

        val progress = if (noneRatio()) {
            max(min(getProgress(), max), -max)
        } else {
            max(min(getProgress(), max), 0f)
        }

        thumbPosition = if (progress > 0) {
            if (isRtl()) {
                getCenter() - thumbPositionRatio * defaultBackWidth * defaultBackWidth / 100f * progress
            } else {
                getCenter() + ((1f - thumbPositionRatio) * defaultBackWidth) / 100f * progress
            }
        } else {
            if (isRtl()) {
                getCenter() + (defaultBackWidth) * (thumbPositionRatio) / 100f * progress
            } else {
                getCenter() - (defaultBackWidth) * (thumbPositionRatio) / 100f * progress
            }
        }

        // Places the thumb from the current value using the new geometry and calls the listener
        // with fromUser false; this happens on every measure pass.
        setProgress(progressValue)

        setMeasuredDimension(
            width,
            height.toInt()
        )
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event!!.action) {
            MotionEvent.ACTION_DOWN -> {
                startX = event.x
                // A press counts only within 20 px above or below the track band. Other presses go
                // to View's default handling and leave the state normal, so later moves return
                // false.
                if (
                    event.y > defaultBackStartPosition.y - 20f
                    &&
                    event.y < defaultBackStartPosition.y + defaultBackHeight + 20f
                ) {
                    touching = true

                    // The start callback fires before the state changes; the bubble appears on the
                    // redraw that follows.
                    onSeekBarChangeChangeListener?.run {
                        onStartTrackingTouch(this@GreatSeekBar)
                    }

                    currentState = STATE_DRAG
                    refresh()
                } else {
                    return super.onTouchEvent(event)
                }
            }
            MotionEvent.ACTION_MOVE -> {
                if (currentState == STATE_NORMAL) {
                    touching = false
                    return false
                }

                val center = getCenter().toInt()

                // startX is reset after each move, so moveX is the step since the previous event,
                // not the distance since the press.
                val moveX = event.x - startX

                // 超出拖动范围时不移动
                val newPosition = thumbPosition + moveX
                // The whole step is dropped if it would put the thumb past the track's right end
                // or more than 0.5 px left of its start, so a fast swipe can stop short of an end
                // rather than landing on it.
                thumbPosition += if (newPosition > defaultBackStartPosition.x + defaultBackWidth || newPosition < defaultBackStartPosition.x - 0.5f) {
                    0f
                } else {
                    moveX
                }

                startX = event.x

                // Signed pixel offset of the thumb from the zero point, with both values truncated
                // to Int.
                val distance = thumbPosition.toInt() - center

                val lastProgressValue = progressValue.toInt()
                // Scales the offset by the track length on that side of the zero point: ratio 0.5,
                // width 400, max 100 and offset 100 give 100 / 200 * 100 = 50. With ratio 0 the
                // left side has zero length, and the infinite result becomes 0.
                progressValue = if (distance > 0) {
                    distance / ((1f - thumbPositionRatio) * defaultBackWidth) * max
                } else if (distance < 0) {
                    val value = distance / (defaultBackWidth * thumbPositionRatio) * max
                    if (value.isInfinite()) 0f else value
                } else {
                    0f
                }

                touching = true

                // Adding or subtracting 0.5 makes the later toInt round to the nearest value
                // instead of toward zero: 49.6 becomes 50.1 and is reported as 50.
                if (progressValue > 0) {
                    progressValue += 0.5f
                }

                if (progressValue < 0) {
                    progressValue -= 0.5f
                }

                // In RTL the sign flips, so dragging left, away from a zero point at the right
                // end, yields a positive value.
                if (AppUtil.isRtl()) {
                    if (noneRatio()) {
                        progressValue = -progressValue
                    } else {
                        progressValue = -progressValue
                    }
                }

                // One-sided bars are clamped to [0, max], the others to [-max, max].
                progressValue = if (noneRatio()) {
                    max(min(max, progressValue), 0f)
                } else {
                    max(min(max, progressValue), -max)
                }

                // The listener hears only integer changes, with fromUser true, so sub-unit
                // movements produce no callback.
                if (progressValue.toInt() != lastProgressValue) {
                    Timber.tag("进度").d(progressValue.toString())

                    onSeekBarChangeChangeListener?.run {
                        onProgressChanged(this@GreatSeekBar, progressValue.toInt(), true)
                    }
                }

                refresh()
                return true
            }
            // Up and cancel both end the drag and fire the stop callback; the redraw then hides
            // the bubble.
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> {
                touching = false

                currentState = STATE_NORMAL

                onSeekBarChangeChangeListener?.run {
                    onStopTrackingTouch(this@GreatSeekBar)
                }

                refresh()
            }
        }
        // Returning true for an accepted press keeps the rest of the gesture coming to this view.
        return true
    }

    /**
     * Can be called from any thread: it invalidates directly on the main looper and otherwise uses
     * postInvalidate, which schedules the redraw on the UI thread.
     */
    fun refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            invalidate()
        } else {
            postInvalidate()
        }
    }

    /**
     * Only the drawable changes, so the new one is stretched to the existing track rectangle.
     */
    fun setDefaultBack(drawableRes: Int) {
        defaultBack = ContextCompat.getDrawable(context, drawableRes)
        refresh()
    }

    fun setDefaultBack(drawable: Drawable) {
        defaultBack = drawable
        refresh()
    }

    /**
     * Only one listener is held, and setting another replaces it.
     */
    fun setOnSeekBarChangeListener(listener: OnSeekBarChangeListener) {
        onSeekBarChangeChangeListener = listener
    }

    /**
     * progress is the truncated integer value; fromUser is true for drags and false for
     * setProgress and onMeasure.
     */
    interface OnSeekBarChangeListener {
        fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean)

        fun onStartTrackingTouch(seekBar: GreatSeekBar?)

        fun onStopTrackingTouch(seekBar: GreatSeekBar?)
    }

    private var onSeekBarChangeChangeListener: OnSeekBarChangeListener? = null

    /**
     * Clamps to [0, max] when the zero point is at a track end, otherwise to [-max, max]. It reports fromUser false
     * and places the thumb. For example, ratio 0.5, start 10, width 400, max 100 and progress 50
     * put the thumb at 210 + 100 = 310 in LTR.
     */
    fun setProgress(startProgress: Float) {
        progress = if (!noneRatio())
            max(min(startProgress, max), -max)
        else
            max(min(startProgress, max), 0f)
        progressValue = progress

        // The listener is called on every call, even when the value does not change.
        onSeekBarChangeChangeListener?.run {
            onProgressChanged(this@GreatSeekBar, progress.toInt(), false)
        }

        // Each side scales by its own track length: positive values use the part right of the zero
        // point, negative ones the part left of it, and RTL mirrors both. Ratio 0.5, start 10,
        // width 400, max 100 and -50 put the thumb at 210 - 100 = 110 in LTR.
        val centerX = getCenter()
        thumbPosition = if (progressValue > 0) {
            if (!isRtl()) {
                centerX + (progress * (1f - thumbPositionRatio) * defaultBackWidth) / max
            } else {
                centerX - (progress * (defaultBackWidth * thumbPositionRatio)) / max
            }
        } else {
            if (!isRtl()) {
                centerX + (progress * defaultBackWidth * thumbPositionRatio) / max
            } else {
                centerX - (progress * defaultBackWidth * (1f - thumbPositionRatio)) / max
            }
        }
        refresh()
    }

    /**
     * In RTL a ratio of 0 is mapped to 1, which moves the zero point to the right end; the value
     * is then applied with the new ratio.
     */
    fun setProgress(thumbRatio: Float, startProgress: Float) {
        val ratio = if (isRtl() && thumbRatio == 0f) {
            1f
        } else {
            thumbRatio
        }

        thumbPositionRatio = ratio
        setProgress(startProgress)
    }

    /**
     * Changes the zero point and resets the value to 0, which also notifies the listener with
     * fromUser false.
     */
    fun setThumbRatio(thumbRatio: Float) {
        thumbPositionRatio = if (isRtl() && thumbRatio == 0f) 1f else thumbRatio
        setProgress(0f)
    }

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.GreatSeekBar)
        try {

            autoMeasure = ta.getBoolean(R.styleable.GreatSeekBar_great_auto_measure, true)
            textPaint.color = ta.getColor(R.styleable.GreatSeekBar_great_text_color, Color.BLACK)
            textPaint.textSize = ta.getDimension(R.styleable.GreatSeekBar_great_text_size, 30f)
            // The default ratio puts the zero point at the start edge for the layout direction,
            // and an explicit 0 under RTL is moved to 1, as in setThumbRatio.
            thumbPositionRatio =
                ta.getFloat(R.styleable.GreatSeekBar_great_thumb_position_ratio,
                    if (AppUtil.isRtl()) 1f
                    else
                        0f)
            if (AppUtil.isRtl() && thumbPositionRatio == 0f) {
                thumbPositionRatio = 1f
            }
            showText = ta.getBoolean(R.styleable.GreatSeekBar_great_show_text, false)
            defaultBackWidth = ta.getDimension(R.styleable.GreatSeekBar_great_default_back_width, 450f)
            // onMeasure overwrites defaultBackWidth, so the configured width is also kept in
            // fixedBackWidth for use when autoMeasure is false.
            fixedBackWidth = defaultBackWidth
            defaultBackHeight = ta.getDimension(R.styleable.GreatSeekBar_great_default_back_height, 15f)
            thumbWidth = ta.getDimension(R.styleable.GreatSeekBar_great_thumb_width, 30f)
            thumbHeight = ta.getDimension(R.styleable.GreatSeekBar_great_thumb_height, 30f)
            textWidth = ta.getDimension(R.styleable.GreatSeekBar_great_text_width, 60f)
            textHeight = ta.getDimension(R.styleable.GreatSeekBar_great_text_height, 35f)

            thumb =
                ContextCompat.getDrawable(
                    context,
                    ta.getResourceId(
                        R.styleable.GreatSeekBar_great_thumb,
                        R.drawable.common_shape_rect_skbar_thumb
                    )
                )

            defaultBack =
                ContextCompat.getDrawable(
                    context,
                    ta.getResourceId(
                        R.styleable.GreatSeekBar_great_default_back,
                        R.drawable.common_shape_rect_skbar_default_back
                    )
                )

            // A resource id of 0 means the attribute is absent, so no filled segment is drawn.
            val slideResId = ta.getResourceId(R.styleable.GreatSeekBar_great_slide_back, 0)
            if (slideResId != 0) {
                slideBack =
                    ContextCompat.getDrawable(
                        context,
                        slideResId
                    )
            }

            max = ta.getFloat(R.styleable.GreatSeekBar_great_max, 100f)

            textBack =
                ContextCompat.getDrawable(
                    context,
                    ta.getResourceId(
                        R.styleable.GreatSeekBar_great_text_back,
                        R.drawable.common_shape_rect_skbar_text_back
                    )
                )
        } catch (e: Exception) {
            // 读取属性失败时保留默认值
        } finally {
            // recycle runs even when one of the reads throws.
            ta.recycle()
        }

    }
}
