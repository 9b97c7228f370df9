/*
 * An edit text that reports the back key, caught before the soft keyboard handles it, through an
 * optional BackListener set with setBackListener.
 */
package com.sysalor.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText

class KeyEditText : AppCompatEditText {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var listener: BackListener? = null

    interface BackListener {
        fun back(et: TextView?)
    }

    fun setBackListener(listener: BackListener?) {
        this.listener = listener
    }


    /**
     * Fires once per press, on key release, and returns false so the IME and normal handling still
     * receive the key and can close the keyboard as usual.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {//主要是action_up
            listener?.run {
                back(this@KeyEditText)
            }
        }
        return false
    }
}
