/*
 * Clears the atmosphere layer's hide flag and refreshes the editor view, so the layer is drawn
 * again.
 */
package com.sysalor.editor.fragment.atmosphere

class AtmosphereFragmentEditorShow(private val fragment: AtmosphereFragment) : () -> Unit {
    override fun invoke() {
        fragment.atmosphereLayer?.hide = false
        fragment.editorView?.refresh()
    }
}
