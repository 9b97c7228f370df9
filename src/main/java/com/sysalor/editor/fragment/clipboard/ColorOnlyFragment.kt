/*
 * Color-only picker bound to the parent ClipboardFragment's editorView; bindView returns null
 * under any other parent.
 */
package com.sysalor.editor.fragment.clipboard

import com.sysalor.editor.fragment.ColorPickerOnlyFragment
import com.sysalor.editor.view.editor.EditorView

class ColorOnlyFragment : ColorPickerOnlyFragment() {
    override fun bindView(): EditorView? {
        return (parentFragment as? ClipboardFragment)?.editorView
    }
}
