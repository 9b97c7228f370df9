/*
 * Holds a text-editor typeface with its id, defaulting to the system default typeface and
 * DEFAULT_TYPEFACE_ID; vipMaterial has no default and must be passed.
 */
package com.sysalor.quickart.bean.text

import android.graphics.Typeface

class TextEditorTypefaceData(
    var typeface: Typeface = Typeface.DEFAULT,
    var typefaceId: String = DEFAULT_TYPEFACE_ID,
    var vipMaterial: Boolean
) {
    companion object {
        const val DEFAULT_TYPEFACE_ID = "fontdefault0001"
    }
}
