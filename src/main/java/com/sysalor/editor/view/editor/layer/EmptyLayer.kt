/*
 * Registers a named placeholder layer in the editor view's layer-name list when constructed.
 */
package com.sysalor.editor.view.editor.layer

import com.sysalor.editor.view.editor.EditorView

/**
 * 空的图层
 */
class EmptyLayer(editorView: EditorView) : Layer() {
    var editorView: EditorView = editorView

    override var layerName: String = "EmptyLayer"

    init {
        editorView.getLayerNames().add(layerName)
    }
}
