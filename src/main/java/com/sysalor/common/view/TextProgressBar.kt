/*
 * Extends ProgressBar to draw a line of text centered over the bar, optionally with a bitmap icon
 * to its left. init reads the text, colors, sizes, icon and showIcon flag from styled attributes
 * and sets up the shared textPaint. On each draw, onDraw measures the text, picks the paint color
 * from the current progress and places the text and the icon. Every public setter stores its value
 * and calls invalidate, so changes appear on the next draw.
 */
package com.sysalor.common.view

import android.annotation.SuppressLint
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
import com.sysalor.common.R

@SuppressLint("AppCompatCustomView")
class TextProgressBar : ProgressBar {
    private var text:String = ""
    private var textColor: Int? = Color.WHITE
    private var textSize: Int? = 20

    private var icon: Bitmap? = null
    private var iconSize = 40

    private var textPaint = Paint()

    private var textRect= Rect()
    private var iconRect = Rect()
    private var iconPadding = 10
    private var textSecondColor: Int? = Color.WHITE
    private var showIcon = false


    constructor(context: Context?) : super(context) {
        init(context?.obtainStyledAttributes(0, R.styleable.TextProgressBar))
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context?.obtainStyledAttributes(attrs, R.styleable.TextProgressBar, 0, 0))
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(
            context?.obtainStyledAttributes(
                attrs, R.styleable.TextProgressBar, defStyleAttr, 0
            )
        )
    }

    /**
     * Sizes come back in pixels: 20 px for text and icon and 10 px for padding when unset;
     * textSecondColor defaults to common_colorAccent.
     */
    private fun init(typedArray: TypedArray?) {
        val text = typedArray?.getString(R.styleable.TextProgressBar_android_text)
        if (text != null) {
            this.text = text
        }
        val iconId = typedArray?.getResourceId(R.styleable.TextProgressBar_icon, 0)
        this.textColor = typedArray?.getColor(R.styleable.TextProgressBar_android_textColor, Color.WHITE)
        textSecondColor = typedArray?.getColor(R.styleable.TextProgressBar_textSecondColor, ContextCompat.getColor(context, R.color.common_colorAccent))
        this.textSize = typedArray?.getDimensionPixelSize(R.styleable.TextProgressBar_android_textSize, 20)
        iconSize = typedArray?.getDimensionPixelSize(R.styleable.TextProgressBar_iconSize, 20)
            ?: iconSize
        iconPadding = typedArray?.getDimensionPixelSize(R.styleable.TextProgressBar_iconTextPadding, 10) ?: 10
        showIcon = typedArray?.getBoolean(R.styleable.TextProgressBar_showIcon,false) ?: false
        textPaint.color = textColor!!
        textPaint.textSize = textSize!!.toFloat()
        textPaint.isAntiAlias = true
        iconId?.let {
            icon = BitmapFactory.decodeResource(resources, iconId)
        }
        typedArray?.recycle()
    }

    /**
     * Uses textColor once progress is past half of max and textSecondColor otherwise. With max
     * 100, progress 60 gives 0.6 and textColor, while 50 gives exactly 0.5 and the second color.
     * With progress 0 and max 0, the float division yields NaN, which also picks the second color.
     */
    private fun setPaintColor() {

        if (progress.toFloat() / max > 0.5f){
            textPaint.color = textColor ?: Color.WHITE
        }else{
            textPaint.color = textSecondColor ?: Color.WHITE
        }
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // With showIcon set but no icon bitmap, neither the text nor the icon is drawn.
        if (showIcon) {
            icon?.let {
                // Text bounds are relative to the baseline origin, so subtracting their center
                // from the view center centers the text. The extra half iconSize, using integer
                // division, shifts the text right to leave room for the icon.
                textPaint.getTextBounds(text, 0, text.length, textRect)
                val x = width / 2f - textRect.centerX() + (iconSize / 2)
                val y = height / 2f - textRect.centerY()
                setPaintColor()
                canvas?.drawText(text, x, y, textPaint)
                // The index assignment calls Rect.set(left, top, right, bottom), which ends the
                // icon iconPadding left of the text and centers it vertically. For width 300,
                // height 40, text center 50, iconSize 40 and padding 10, x is 120 and the rect is
                // 70, 0, 110, 40.
                iconRect[(x - iconSize - iconPadding).toInt(), (height / 2f - iconSize / 2).toInt(), (x - iconPadding).toInt()] =
                    (height / 2f + iconSize / 2).toInt()
                canvas?.apply {
                    setPaintColor()

                    drawBitmap(it, null, iconRect, null)
                }
            }
        } else {
            textPaint.getTextBounds(text, 0, text.length, textRect)
            val x = width / 2f - textRect.centerX()
            val y = height / 2f - textRect.centerY()
            canvas?.apply {
                setPaintColor()
                drawText(text, x, y , textPaint)
            }
        }

    }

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
     * The paint is not touched here; onDraw reapplies the color through setPaintColor.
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
