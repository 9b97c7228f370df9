package com.sysalor.editor.fragment.graffiti

/** The colour brushes of the graffiti screen: a solid line, a dashed line and a glowing line. */
enum class BrushType {
    LINE, DOT, LIGHT
}
