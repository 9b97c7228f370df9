/*
 * Serializable font choice: a Typeface with its id, resource path, resource type and VIP flag,
 * each with a default value.
 */
package com.sysalor.editor.view.editor.model

import android.graphics.Typeface

import java.io.Serializable

class TypefaceData(
    var typeface: Typeface = Typeface.DEFAULT,
    var typefaceId: String = DEFAULT_TYPEFACE_ID,
    var resourcePath: String = "",
    var resourceType: Int = -1,
    var isVip:Boolean = false
) : Serializable {
    companion object {
        /**
         * Default id used when no other typefaceId is given.
         */
        const val DEFAULT_TYPEFACE_ID = "fontdefault0001"
    }
}
