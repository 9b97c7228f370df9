package com.sysalor.quickart.viewmodels.edit

import android.graphics.Bitmap
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModel
import com.sysalor.common.bean.CornerType
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.TextureBean
import com.sysalor.quickart.texture.FilterTexture
import com.sysalor.quickarte.R
import io.reactivex.ObservableEmitter

/** The texture screen's list: the original picture, the textures, then "more". */
class TextureViewModel : ViewModel() {

    /** The original picture as the list's first item (no texture). */
    fun loadFilterTextures(bitmap: Bitmap?, emitter: ObservableEmitter<Any>) {
        val original = TextureBean(1).apply {
            id = ORIGINAL_ID
            materialId = ORIGINAL_ID
            textureName = App.getContext().getString(R.string.filter_original)
            textureTextBackgroundColor = accent()
            cornerType = CornerType.ALL
            textureInterface = FilterTexture(bitmap)
        }
        emitter.onNext(listOf(original))
        emitter.onComplete()
    }

    /**
     * The three lists in order and "more" at the end; the item whose materialId is the given one is
     * selected, else the first.
     */
    fun mergeTextures(materialId: String?, original: List<*>, free: List<*>, pro: List<*>): List<TextureBean> {
        val items = (original + free + pro).filterIsInstance<TextureBean>().toMutableList()
        items.add(TextureBean(4).apply {
            textureName = App.getContext().getString(R.string.more)
            textureTextBackgroundColor = accent()
            cornerType = CornerType.ALL
        })
        items.forEach { it.select = false }
        val selected = items.firstOrNull { it.itemType != 3 && it.materialId != null && it.materialId == materialId }
            ?: items.first()
        selected.select = true
        return items
    }

    private fun accent() = ContextCompat.getColor(App.getContext(), com.sysalor.loginUi.R.color.colorAccent)

    companion object {
        const val ORIGINAL_ID = "texture_original"
    }
}
