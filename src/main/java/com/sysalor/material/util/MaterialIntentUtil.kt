package com.sysalor.material.util

import android.content.Intent

object MaterialIntentUtil {
    /** Picks one font file (a .ttf or .otf) from the device's documents. */
    val openSelectFontIntent: Intent
        get() = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "*/*"
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("font/ttf", "font/otf", "application/x-font-ttf", "application/octet-stream"))
        }
}
