/*
 * Builds, on each subscription, the two fixed rows that head the font list and emits them as one
 * list before completing. Their titles come from string resources, so they follow the device
 * language.
 */
package com.sysalor.quickart.material

import com.sysalor.quickart.App
import com.sysalor.quickart.bean.text.FontBean
import com.sysalor.quickart.bean.text.TextEditorTypefaceData
import com.sysalor.quickarte.R
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

/** The font list's own rows: "more" (opens the material center's fonts) and the default font, selected. */
object LocalFontSource : ObservableOnSubscribe<MutableList<FontBean>> {
    override fun subscribe(emitter: ObservableEmitter<MutableList<FontBean>>) {
        val more = FontBean().apply {
            title = App.getApp().getString(R.string.more_fonts)
            materialSourceType = 5
        }
        val default = FontBean().apply {
            title = App.getApp().getString(R.string.font_default)
            materialId = TextEditorTypefaceData.DEFAULT_TYPEFACE_ID
            isSelect = true
        }
        // Emits a single list with the "more" row first, then completes, so a subscriber gets
        // exactly one value.
        emitter.onNext(mutableListOf(more, default))
        emitter.onComplete()
    }
}
