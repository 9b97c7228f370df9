/*
 * Opens the shape picker in the child fragment container. Shape updates set a mask path on the
 * editor's selected layer and redraw it, closing calls the fragment's onBackPressed, and deleting
 * the shape clears the editor and the picker's selection.
 */
package com.sysalor.editor.fragment.add

import android.view.View
import com.sysalor.editor.R
import com.sysalor.editor.fragment.shape.EditorShapeFragment

class MaskShapeClickListener(private val addFragment: AddFragment): View.OnClickListener {
    override fun onClick(view: View) {
        addFragment.hideSeekBar()
        val editorShapeFragment = EditorShapeFragment.newInstance()
        editorShapeFragment.setOnCloseListener {
            addFragment.onBackPressed()
        }
        // The selected layer is looked up again on each update, so the mask goes to whichever
        // layer is selected at that moment.
        editorShapeFragment.setOnShapeUpdateListener { path ->
            addFragment.editorView?.getSelectedLayer()?.apply {
                setShapeMask(path)
                mode = 5
            }
            addFragment.editorView?.refresh()
        }
        // The delete listener is attached only to the layer selected at tap time; a layer selected
        // later does not get it.
        addFragment.editorView?.getSelectedLayer()?.onShapeDeleteListener = {
            addFragment.editorView?.clearSignal()
            editorShapeFragment.resetAllSelect()
        }
        addFragment.childFragmentManager.apply {
            beginTransaction()
                // android:id="@+id/fl_shape_fragment_container"
                .add(R.id.fl_shape_fragment_container, editorShapeFragment, null)
                .addToBackStack("ShapeFragment")
                .commit()
        }
    }
}
