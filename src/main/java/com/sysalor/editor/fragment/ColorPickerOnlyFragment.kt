/*
 * Shows only the color wheel inside a draggable, expandable panel, with no color list, and
 * forwards the wheel's color and gesture events to listeners set by the host. isExpand follows the
 * panel through the DragConsLayout expand callback. updateExpand uses it to toggle the panel. The
 * editor is looked up as in ColorPickerFragment, but its color changes are given an empty handler
 * and so have no effect here.
 */
package com.sysalor.editor.fragment

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import com.sysalor.common.view.colorpicker.ColorPickerView
import com.sysalor.common.view.dragconslayout.DragConsLayout
import com.sysalor.common.view.dragconslayout.OnExpandListener
import com.sysalor.editor.R
import com.sysalor.editor.activity.EditorActivity
import com.sysalor.editor.view.editor.EditorView

open class ColorPickerOnlyFragment : BaseFragment() {

    var editorView: EditorView? = null

    private var listener: ((color: Int) -> Unit)? = null
    private var actionListener: ((action: Int, color: Int) -> Unit)? = null

    /**
     * Changes only in onExpand, so it reflects the last state the panel reported.
     */
    private var isExpand = false

    override fun getLayoutId() = R.layout.e_fragment_color_picker_only

    override fun initView(rootView: View) {
        editorView = bindView()

        requireView().findViewById<DragConsLayout>(R.id.dcl_root).setOnExpandListener(object : OnExpandListener {
            override fun onExpand(expand: Boolean) {
                isExpand = expand
                // The handle is visible only while the panel is expanded.
                requireView().findViewById<ConstraintLayout>(R.id.cl_handle).isInvisible = !expand
            }
        })

        // Editor color changes are ignored because this fragment keeps no color list.
        editorView?.setOnColorChangeListener {
        }

        requireView().findViewById<ColorPickerView>(R.id.color_picker_view).onActionColorChangedListener = { action, color ->
            actionListener?.invoke(action, color)
        }
        requireView().findViewById<ColorPickerView>(R.id.color_picker_view).onColorChangedListener = { color ->
            listener?.invoke(color)
        }
    }

    override fun loadData() {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns the host's editorView only when the host is an EditorActivity, and null otherwise.
     */
    open fun bindView(): EditorView? {
        var editorView: EditorView? = null

        if (activity is EditorActivity) {
            editorView = (activity as EditorActivity).editorView
        }

        return editorView
    }

    /**
     * Unlike ColorPickerFragment.setExpand, this uses requireView and throws if the fragment has
     * no view.
     */
    fun setExpand(expand: Boolean) {
        requireView().findViewById<DragConsLayout>(R.id.dcl_root).setExpand(expand)
    }

    fun setOnColorChangedListener(listener: ((color: Int) -> Unit)?) {
        this.listener = listener
    }

    fun setOnActionColorChangedListener(actionListener: ((action: Int, color: Int) -> Unit)?) {
        this.actionListener = actionListener
    }

    /**
     * Asks for the opposite of the last reported state, so the result depends on onExpand having
     * already updated isExpand.
     */
    fun updateExpand() {
        requireView().findViewById<DragConsLayout>(R.id.dcl_root).setExpand(!isExpand)
    }
}
