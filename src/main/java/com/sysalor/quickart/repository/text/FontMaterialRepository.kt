package com.sysalor.quickart.repository.text

import android.graphics.Typeface
import com.sysalor.quickart.bean.text.FontBean
import com.sysalor.quickart.bean.text.TextEditorTypefaceData

/** The text editor's fonts: a font of the font list as the typeface that a text layer takes. */
class FontMaterialRepository private constructor() {
    companion object {
        private val instance = FontMaterialRepository()

        @JvmStatic
        fun getInstance() = instance
    }

    /** A file font (type 2) is loaded from its file; the others are the default typeface. */
    fun getTypeface(font: FontBean): TextEditorTypefaceData {
        val path = font.fontPath
        val typeface = if (font.fontType == 2 && !path.isNullOrEmpty()) {
            TextMaterialGroupLoadUtil.Holder.INSTANCE.load(path)
        } else {
            Typeface.DEFAULT
        }
        return TextEditorTypefaceData(typeface, font.materialId ?: TextEditorTypefaceData.DEFAULT_TYPEFACE_ID, font.isVipMaterial)
    }
}
