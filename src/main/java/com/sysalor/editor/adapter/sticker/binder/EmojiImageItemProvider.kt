/*
 * Binds sticker items of the URI-image view type into an emoji grid cell: when an item carries a
 * material source, it is loaded through loadMaterial into the iv_icon view.
 */
package com.sysalor.editor.adapter.sticker.binder

import android.widget.ImageView
import com.bumptech.glide.load.DecodeFormat
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.bean.loadMaterial
import com.sysalor.editor.bean.sticker.StickerImageItemBean

class EmojiImageItemProvider : BaseItemProvider<StickerImageItemBean>() {
    override val layoutId: Int get() = R.layout.e_editor_rv_item_sticker_emoji_item

    override val itemViewType: Int get() = StickerImageItemBean.ITEM_TYPE_URI_IMAGE

    override fun convert(holder: BaseViewHolder, data: StickerImageItemBean) {
        // If materialLoadSealed is null, no request is made and the image view is left as it was;
        // PREFER_ARGB_8888 asks Glide to decode with a full alpha channel.
        data.materialLoadSealed?.let { materialLoadSealed ->
            loadMaterial(context, materialLoadSealed)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(holder.getView<ImageView>(R.id.iv_icon))
        }
    }
}
