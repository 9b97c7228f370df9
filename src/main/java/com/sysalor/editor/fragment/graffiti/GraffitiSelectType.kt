package com.sysalor.editor.fragment.graffiti

/** What the graffiti brush lays down: a plain colour or a material's picture. */
object GraffitiSelectType {
    const val COLOR = 0
    const val MATERIAL = 1
}
