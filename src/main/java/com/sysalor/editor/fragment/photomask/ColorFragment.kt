/*
 * Color picker for the photo mask screen. bindView returns the editorView of a PhotoMaskFragment
 * parent, or null under any other parent or none.
 */
package com.sysalor.editor.fragment.photomask

import com.sysalor.editor.fragment.ColorPickerFragment
import com.sysalor.editor.view.editor.EditorView

class ColorFragment : ColorPickerFragment() {
    override fun bindView(): EditorView? = parentFragment.let {
        if (it is PhotoMaskFragment) {
            return@let it.editorView
        }
        return@let null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
