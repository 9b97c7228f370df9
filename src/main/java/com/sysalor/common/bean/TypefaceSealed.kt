package com.sysalor.common.bean

import android.content.Context
import android.graphics.Typeface

/** Where a font comes from: a path in the app's assets or a font file on storage. */
sealed class TypefaceSealed {
    class AssetsTypeface(val path: String) : TypefaceSealed()
    class FileTypeface(val path: String) : TypefaceSealed()
}

/** Loads the font, or gives null when it can't be read. */
fun loadTypeface(context: Context, typefaceSealed: TypefaceSealed): Typeface? = try {
    when (typefaceSealed) {
        is TypefaceSealed.AssetsTypeface -> Typeface.createFromAsset(context.assets, typefaceSealed.path)
        is TypefaceSealed.FileTypeface -> Typeface.createFromFile(typefaceSealed.path)
    }
} catch (e: Throwable) {
    null
}
