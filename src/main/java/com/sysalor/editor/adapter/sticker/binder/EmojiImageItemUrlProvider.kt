/*
 * Binds sticker items of the URL-image view type into the same emoji cell layout, loading their
 * material source through loadMaterial into iv_icon.
 */
package com.sysalor.editor.adapter.sticker.binder

import android.widget.ImageView
import com.bumptech.glide.load.DecodeFormat
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.bean.loadMaterial
import com.sysalor.editor.bean.sticker.StickerImageItemBean

class EmojiImageItemUrlProvider : BaseItemProvider<StickerImageItemBean>() {
    override val layoutId: Int get() = R.layout.e_editor_rv_item_sticker_emoji_item

    override val itemViewType: Int get() = StickerImageItemBean.ITEM_TYPE_URL_IMAGE

    override fun convert(holder: BaseViewHolder, data: StickerImageItemBean) {
        // A null materialLoadSealed skips the load and leaves the image view untouched;
        // PREFER_ARGB_8888 asks Glide to keep a full alpha channel when decoding.
        data.materialLoadSealed?.let { materialLoadSealed ->
            loadMaterial(context, materialLoadSealed)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(holder.getView<ImageView>(R.id.iv_icon))
        }
    }
}
