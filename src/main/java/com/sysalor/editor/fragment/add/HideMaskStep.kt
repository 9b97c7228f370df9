/*
 * Adds a step from editorView's current layers with false; skipped if editorView is null.
 */
package com.sysalor.editor.fragment.add

fun AddFragment.hideMaskStep() {
    editorView?.let { it.addStepItem(it.getLayers(), false) }
}
