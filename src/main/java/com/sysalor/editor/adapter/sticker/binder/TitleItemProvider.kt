/*
 * Binds title rows of the sticker list by copying the item's title into tv_title; it handles items
 * whose view type is ITEM_TYPE_TITLE and uses the emoji title layout.
 */
package com.sysalor.editor.adapter.sticker.binder

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.bean.sticker.StickerImageItemBean

class TitleItemProvider : BaseItemProvider<StickerImageItemBean>() {
    override val layoutId: Int get() = R.layout.e_editor_rv_item_sticker_emoji_title

    override val itemViewType: Int get() = StickerImageItemBean.ITEM_TYPE_TITLE

    override fun convert(holder: BaseViewHolder, data: StickerImageItemBean) {
        holder.setText(R.id.tv_title, data.title)
    }
}
