/*
 * Sets the atmosphere layer's hide flag and refreshes the editor view so the change is redrawn;
 * either step is skipped when its target is null.
 */
package com.sysalor.editor.fragment.atmosphere

class AtmosphereFragmentEditorHide(private val fragment: AtmosphereFragment) : () -> Unit {
    override fun invoke() {
        fragment.atmosphereLayer?.hide = true
        fragment.editorView?.refresh()
    }
}
