/*
 * A color picker hosted in GraffitiFragment that binds to the parent's editor view and records
 * graffiti as that view's previous function.
 */
package com.sysalor.editor.fragment.graffiti

import com.sysalor.editor.fragment.ColorPickerFragment
import com.sysalor.editor.view.editor.EditorView

class ColorFragment : ColorPickerFragment() {

    /**
     * Returns null when the parent is not a GraffitiFragment.
     */
    override fun bindView(): EditorView? {
        val parentFragment = parentFragment
        val graffitiFragment = parentFragment as? GraffitiFragment
        graffitiFragment?.editorView?.setPrevFun(EditorView.Fun.GRAFFITI)
        return (parentFragment as? GraffitiFragment)?.editorView
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
