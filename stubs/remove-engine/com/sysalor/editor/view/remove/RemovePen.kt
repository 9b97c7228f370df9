// Stand-in for the remove-brush engine's pens (the engine is not in the first commit).
package com.sysalor.editor.view.remove

enum class RemovePen {
    BRUSH, ERASER, BLEMISH_BRUSH, COPY;

    /** Where the clone stamp copies from, in picture coordinates. */
    val copyLocation = CopyLocation()
}

class CopyLocation {
    var x = 0f
    var y = 0f
    var isRelocating = true

    fun reset() {
        isRelocating = true
    }

    fun updateLocation(x: Float, y: Float) {
        this.x = x
        this.y = y
    }
}

enum class RemoveShape { HAND_WRITE, CIRCLE }
