package com.sysalor.editor.fragment.graffiti

/** The two draw modes of the graffiti screen: the seek bar sizes the brush or the eraser. */
object ModeDrawView {
    const val MODE_PAINT = 0
    const val MODE_ERASER = 1
}
