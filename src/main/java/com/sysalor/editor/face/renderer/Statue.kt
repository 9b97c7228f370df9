/*
 * Process-wide flags and frame counter that the face renderer reads and resets.
 */
package com.sysalor.editor.face.renderer

object Statue {
    const val TAG = "FaceRenderer"

    var created: Boolean = false
    var loaded: Boolean = false
    var frameId: Int = 0
}
