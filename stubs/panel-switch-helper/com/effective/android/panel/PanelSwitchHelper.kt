// Stand-in for PanelSwitchHelper (com.effective.android:panelSwitchHelper, not served by the registry):
// the builder's listeners, and panels that open in turn when their trigger views are tapped.
package com.effective.android.panel

import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.effective.android.panel.view.panel.PanelView

class PanelSwitchHelper private constructor(private val builder: Builder, private val root: View) {

    private val panels = ArrayList<PanelView>()

    init {
        collectPanels(root)
        panels.forEach { panel ->
            panel.visibility = View.GONE
            root.findViewById<View>(panel.triggerViewId)?.setOnClickListener { trigger ->
                builder.viewClick.onClickBefore?.invoke(trigger)
                if (panel.visibility == View.VISIBLE) toKeyboardState() else toPanelState(panel)
            }
        }
    }

    private fun collectPanels(view: View) {
        if (view is PanelView) panels.add(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) collectPanels(view.getChildAt(i))
    }

    private fun editText(view: View): EditText? {
        if (view is EditText) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) editText(view.getChildAt(i))?.let { return it }
        return null
    }

    private fun keyboard(show: Boolean) {
        val input = editText(root) ?: return
        val manager = root.context.getSystemService(InputMethodManager::class.java) ?: return
        if (show) {
            input.requestFocus()
            manager.showSoftInput(input, 0)
        } else {
            manager.hideSoftInputFromWindow(input.windowToken, 0)
        }
        // In this stub the height passed is always 0, unlike the library, which reports the
        // measured keyboard height.
        builder.keyboardState.onKeyboardChange?.invoke(show, 0)
    }

    /** Hides the panels and brings the keyboard back. */
    fun toKeyboardState() {
        panels.forEach { it.visibility = View.GONE }
        keyboard(true)
        builder.panelChange.onKeyboard?.invoke()
    }

    /** Shows the panel in the keyboard's place. */
    fun toPanelState(panel: PanelView) {
        keyboard(false)
        panels.forEach { it.visibility = if (it === panel) View.VISIBLE else View.GONE }
        builder.panelChange.onPanel?.invoke(panel)
    }

    /** Hides the keyboard and the panels. */
    fun resetState() {
        keyboard(false)
        panels.forEach { it.visibility = View.GONE }
        builder.panelChange.onNone?.invoke()
    }

    class Builder(private val fragment: Fragment) {
        internal val keyboardState = OnKeyboardStateListenerBuilder()
        internal val focusChange = OnEditFocusChangeListenerBuilder()
        internal val viewClick = OnViewClickListenerBuilder()
        internal val panelChange = OnPanelChangeListenerBuilder()
        internal val scrollMeasurer = ContentScrollMeasurerBuilder()

        var logTrack = false

        fun addKeyboardStateListener(block: OnKeyboardStateListenerBuilder.() -> Unit) = apply { keyboardState.block() }

        fun addEditTextFocusChangeListener(block: OnEditFocusChangeListenerBuilder.() -> Unit) = apply { focusChange.block() }

        fun addViewClickListener(block: OnViewClickListenerBuilder.() -> Unit) = apply { viewClick.block() }

        fun addPanelChangeListener(block: OnPanelChangeListenerBuilder.() -> Unit) = apply { panelChange.block() }

        fun addContentScrollMeasurer(block: ContentScrollMeasurerBuilder.() -> Unit) = apply { scrollMeasurer.block() }

        /** Wires the panels of the fragment's view; with showKeyboard the input gets the keyboard first. */
        fun build(showKeyboard: Boolean): PanelSwitchHelper {
            val helper = PanelSwitchHelper(this, fragment.requireView())
            if (showKeyboard) helper.toKeyboardState()
            return helper
        }
    }

    class OnKeyboardStateListenerBuilder {
        internal var onKeyboardChange: ((visible: Boolean, height: Int) -> Unit)? = null

        fun onKeyboardChange(listener: (visible: Boolean, height: Int) -> Unit) {
            onKeyboardChange = listener
        }
    }

    class OnEditFocusChangeListenerBuilder {
        /**
         * This stub stores the listener but never calls it, whereas the library calls it when the
         * input gains or loses focus.
         */
        internal var onFocusChange: ((view: View?, hasFocus: Boolean) -> Unit)? = null

        fun onFocusChange(listener: (view: View?, hasFocus: Boolean) -> Unit) {
            onFocusChange = listener
        }
    }

    class OnViewClickListenerBuilder {
        internal var onClickBefore: ((view: View?) -> Unit)? = null

        fun onClickBefore(listener: (view: View?) -> Unit) {
            onClickBefore = listener
        }
    }

    class OnPanelChangeListenerBuilder {
        internal var onKeyboard: (() -> Unit)? = null
        internal var onNone: (() -> Unit)? = null
        internal var onPanel: ((view: View?) -> Unit)? = null
        /**
         * This stub never calls this listener, whereas the library calls it when a panel's size
         * changes.
         */
        internal var onPanelSizeChange: ((View?, Boolean, Int, Int, Int, Int) -> Unit)? = null

        fun onKeyboard(listener: () -> Unit) {
            onKeyboard = listener
        }

        fun onNone(listener: () -> Unit) {
            onNone = listener
        }

        fun onPanel(listener: (view: View?) -> Unit) {
            onPanel = listener
        }

        fun onPanelSizeChange(listener: (panelView: View?, portrait: Boolean, oldWidth: Int, oldHeight: Int, width: Int, height: Int) -> Unit) {
            onPanelSizeChange = listener
        }
    }

    class ContentScrollMeasurerBuilder {
        /**
         * This stub never calls either measurer, so no content is scrolled; the library uses them
         * to scroll content clear of the panel or keyboard.
         */
        internal var scrollDistance: ((defaultDistance: Int) -> Int)? = null
        internal var scrollViewId: (() -> Int)? = null

        fun getScrollDistance(measurer: (defaultDistance: Int) -> Int) {
            scrollDistance = measurer
        }

        fun getScrollViewId(measurer: () -> Int) {
            scrollViewId = measurer
        }
    }
}
