/*
 * Hosts a color picker inside an expandable layout. It copies the layout's expand state into
 * expanded and into the handle's visibility, and it forwards the user's color picks to an optional
 * callback.
 */
package com.sysalor.quickart.ui.fragment.colorpicker

import android.view.View
import com.sysalor.common.view.dragconslayout.OnExpandListener
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.fragment_color_picker_only.*

class ColorPickerOnlyFragment : BaseFragment(R.layout.fragment_color_picker_only) {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    @JvmField var expanded = false

    @JvmField var colorChangedCallback: ((index: Int, color: Int) -> Unit)? = null

    override fun init() {
        dcl_root.setOnExpandListener(object : OnExpandListener {
            override fun onExpand(isExpand: Boolean) {
                expanded = isExpand
                // INVISIBLE rather than GONE keeps the handle's space in the layout while the
                // picker is collapsed.
                cl_handle.visibility = if (isExpand) View.VISIBLE else View.INVISIBLE
            }
        })

        color_picker_view.onActionColorChangedListener = { index, color ->
            colorChangedCallback?.invoke(index, color)
        }
        // Only the action listener reaches colorChangedCallback; other color-change notifications
        // are deliberately swallowed here.
        color_picker_view.onColorChangedListener = { }
    }

}
