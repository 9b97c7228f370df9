package com.sysalor.common.view.easyswipelayout

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * A row whose first child is its content and whose second child is its right-hand menu: opening
 * the right menu shows the menu over the content's end; closing hides it.
 */
class EasySwipeMenuLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    fun interface OnSwitchListener {
        fun onSwitch(state: State)
    }

    var state = State.CLOSE
        private set
    private var listener: OnSwitchListener? = null

    fun setOnSwitchListener(listener: OnSwitchListener?) {
        this.listener = listener
    }

    fun handlerSwipeMenu(state: State) {
        this.state = state
        if (childCount > 1) getChildAt(1).visibility = if (state == State.RIGHTOPEN) VISIBLE else GONE
        listener?.onSwitch(state)
    }
}
