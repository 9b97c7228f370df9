/*
 * Progress bar that draws a centered text label over itself, optionally with an icon bitmap to the
 * left of the label. Each constructor passes its styled attributes to init, which fills the
 * fields. The setters change those fields and invalidate, so onDraw repaints. On every draw,
 * setPaintColor chooses the label color from how far the progress has gone, so textColor shows
 * only past the halfway point.
 */
package com.sysalor.material.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.sysalor.material.R

class TextProgressBar : ProgressBar {
    private var text: String = ""
    private var textColor: Int? = Color.WHITE
    private var textSize: Int? = 20
    /**
     * Kept only when there is no TypedArray; otherwise init sets it, to 20 px if the attribute is
     * unset.
     */
    private var iconSize: Int = 40
    private var icon: Bitmap? = null
    private val textPaint = Paint()

    private val textRect = Rect()
    private val iconRect = Rect()
    private var iconPadding = 10

    private var showIcon = false

    private var textSecondColor: Int? = Color.WHITE

    constructor(context: Context?) : super(context) {
        val typedArray = context?.obtainStyledAttributes(0, R.styleable.TextProgressBar)
        init(typedArray)

    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.TextProgressBar, 0, 0)
        init(typedArray)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.TextProgressBar, defStyleAttr, 0)
        init(typedArray)
    }

    private fun init(typedArray: TypedArray?) {
        typedArray?.getString(R.styleable.TextProgressBar_android_text)?.let {
            text = it
        }
        val iconId = typedArray?.getResourceId(R.styleable.TextProgressBar_icon, 0)
        textColor = typedArray?.getColor(R.styleable.TextProgressBar_android_textColor, Color.WHITE)
        // Defaults to the accent color and is used up to half progress.
        textSecondColor = typedArray?.getColor(R.styleable.TextProgressBar_textSecondColor, ContextCompat.getColor(context, R.color.material_colorAccent))

        textSize = typedArray?.getDimensionPixelSize(R.styleable.TextProgressBar_android_textSize, 20)
        iconSize = typedArray?.getDimensionPixelSize(R.styleable.TextProgressBar_iconSize, 20) ?: iconSize
        iconPadding = typedArray?.getDimensionPixelSize(R.styleable.TextProgressBar_iconTextPadding, 10) ?: 10
        showIcon = typedArray?.getBoolean(R.styleable.TextProgressBar_showIcon, false) ?: false
        // setPaintColor replaces this starting color on every draw.
        textPaint.color = textColor!!
        textPaint.textSize = textSize!!.toFloat()
        textPaint.isAntiAlias = true
        iconId?.let {
            icon = BitmapFactory.decodeResource(resources, it)
        }
        typedArray?.recycle()
    }

    /**
     * Chooses textColor when progress exceeds half of max. For example, 60 of 100 gives 0.6 and
     * uses textColor, while exactly 50 gives 0.5 and uses textSecondColor.
     */
    private fun setPaintColor() {
        if (progress.toFloat() / max > 0.5f) {
            textPaint.color = textColor ?: Color.WHITE
        } else {
            textPaint.color = textSecondColor ?: Color.WHITE
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // With an icon, the label shifts right by half the icon size so that the pair sits roughly
        // centered. Without a bitmap, only the bar is drawn.
        if (showIcon) {
            if (icon == null) {
                return
            }
            textPaint.getTextBounds(text, 0, text.length, textRect)
            val textX = width / 2f - textRect.centerX() + iconSize / 2
            // Text bounds are measured from the baseline, so subtracting their center centers the
            // glyphs vertically.
            val textY = height / 2f - textRect.centerY()
            setPaintColor()
            canvas?.drawText(text, textX, textY, textPaint)
            // The icon is an iconSize square ending iconPadding left of the text. For example,
            // width 200, text center 30, iconSize 40 and padding 10 give textX 90 and an icon
            // spanning x 40 to 80.
            iconRect.set((textX - iconSize - iconPadding).toInt(), (height / 2f - iconSize / 2).toInt(),
                    (textX - iconPadding).toInt(), (height / 2f + iconSize / 2).toInt())
            canvas?.let {
                setPaintColor()
                icon?.let { bitmap ->
                    it.drawBitmap(bitmap, null, iconRect, null)
                }
            }
        } else {
            textPaint.getTextBounds(text, 0, text.length, textRect)
            val textX = width / 2f - textRect.centerX()
            val textY = height / 2f - textRect.centerY()
            canvas?.let {
                setPaintColor()
                it.drawText(text, textX, textY, textPaint)
            }
        }
    }

    /**
     * The bitmap is decoded at once but appears only when showIcon is true.
     */
    fun setIcon(@DrawableRes bitmapResId: Int) {
        icon = BitmapFactory.decodeResource(resources, bitmapResId)
        invalidate()
    }

    fun setIconSize(size: Int) {
        iconSize = size
        invalidate()
    }

    fun setText(text: String) {
        this.text = text
        invalidate()
    }

    /**
     * Affects only the color shown above half progress.
     */
    fun setTextColor(color: Int) {
        this.textColor = color
        invalidate()
    }

    fun showIcon(show: Boolean) {
        this.showIcon = show
        invalidate()
    }

}
