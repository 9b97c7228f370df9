/*
 * A LinearLayout that shows either an icon or a text label taken from its XML attributes, never
 * both at once. Each constructor reads the ExportItemView styleable with its own arguments and
 * passes the TypedArray to init. init stores text, icon, color and size, recycles the array,
 * inflates common_layout_export into this view, then calls initView. initView picks the visible
 * child from showIcon and iconResId, and showIcon(Boolean) flips the flag and reruns that choice
 * at any time.
 */
package com.sysalor.common.view

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.sysalor.common.R

class ExportItemView : LinearLayout {

    /**
     * Public so callers can style the inflated children directly; both are assigned in init from
     * the inflated layout.
     */
    lateinit var imageView: AppCompatImageView
    lateinit var textView: AppCompatTextView

    private var text: String? = null
    /**
     * Stays 0 when android:src is absent, which sends initView to the text branch.
     */
    private var iconResId: Int? = null
    private var textColor: Int? = null
    private var textSize: Int? = null
    private var showIcon: Boolean = true


    constructor(context: Context?) : super(context) {
        // No attribute set is passed here, so values come from the theme and otherwise from the
        // defaults in init.
        val typedArray = context?.obtainStyledAttributes(0, R.styleable.ExportItemView)
        init(typedArray)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray =
            context?.obtainStyledAttributes(attrs, R.styleable.ExportItemView, 0, 0)
        init(typedArray)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val typedArray = context?.obtainStyledAttributes(
            attrs,
            R.styleable.ExportItemView,
            defStyleAttr,
            0
        )
        init(typedArray)
    }

    private fun init(typedArray: TypedArray?) {
        text = typedArray?.getString(R.styleable.ExportItemView_android_text)
        iconResId = typedArray?.getResourceId(R.styleable.ExportItemView_android_src, 0)
        // Defaults: white text, and a size of 20 pixels when android:textSize is absent.
        textColor = typedArray?.getColor(R.styleable.ExportItemView_android_textColor, Color.WHITE)
        textSize =
            typedArray?.getDimensionPixelSize(R.styleable.ExportItemView_android_textSize, 20)
        // The array is recycled here, so no attribute reads may follow this line.
        typedArray?.recycle()

        val view =
            LayoutInflater.from(context).inflate(R.layout.common_layout_export, this, true)
        imageView = view.findViewById(R.id.iv_export)
        textView = view.findViewById(R.id.tv_export)

        initView()
    }

    private fun initView() {
        // For example, with src unset iconResId is 0, so the text branch runs even when showIcon
        // is true.
        if (showIcon && iconResId != 0) {
            textView.visibility = View.GONE
            imageView.visibility = View.VISIBLE
            iconResId?.let {
                imageView.setImageResource(it)
            }
        } else {
            imageView.visibility = View.GONE
            textView.visibility = View.VISIBLE
            textView.text = text
            textColor?.let {
                textView.setTextColor(it)
            }
        }
    }

    /**
     * The fields are private, so after construction this is the only way to switch between icon
     * and text.
     */
    fun showIcon(showIcon: Boolean) {
        this.showIcon = showIcon
        initView()
    }
}
