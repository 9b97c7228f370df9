/*
 * Color picker for graffiti text whose bindView returns null.
 */
package com.sysalor.editor.fragment.graffiti

import com.sysalor.editor.fragment.ColorPickerFragment
import com.sysalor.editor.view.editor.EditorView

class GraffitiTextColorFragment : ColorPickerFragment() {
    override fun bindView(): EditorView? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
