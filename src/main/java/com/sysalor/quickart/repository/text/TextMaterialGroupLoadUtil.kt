package com.sysalor.quickart.repository.text

import android.graphics.Typeface

/** The typefaces of the font files that the text editor has loaded, kept until the editor closes. */
class TextMaterialGroupLoadUtil private constructor() {
    object Holder {
        @JvmField
        val INSTANCE = TextMaterialGroupLoadUtil()
    }

    private val typefaces = HashMap<String, Typeface>()

    /** The font file's typeface (loaded once); the default one when the file can't be read. */
    @Synchronized
    fun load(path: String): Typeface = typefaces.getOrPut(path) {
        try {
            Typeface.createFromFile(path)
        } catch (e: Exception) {
            Typeface.DEFAULT
        }
    }

    @Synchronized
    fun release() {
        typefaces.clear()
    }
}
