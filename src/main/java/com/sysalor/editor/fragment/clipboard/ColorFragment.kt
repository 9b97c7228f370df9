/*
 * Color picker that targets the parent ClipboardFragment's editorView, or null under any other
 * parent.
 */
package com.sysalor.editor.fragment.clipboard

import com.sysalor.editor.fragment.ColorPickerFragment
import com.sysalor.editor.view.editor.EditorView

class ColorFragment : ColorPickerFragment() {
    override fun bindView(): EditorView? {
        return (parentFragment as? ClipboardFragment)?.editorView
    }
}
