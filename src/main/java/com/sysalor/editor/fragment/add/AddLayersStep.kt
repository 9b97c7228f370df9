/*
 * Records editorView's current layers as a step, passing false, when editorView exists.
 */
package com.sysalor.editor.fragment.add

fun AddFragment.addLayersStep() {
    editorView?.addStepItem(editorView!!.getLayers(), false)
}
