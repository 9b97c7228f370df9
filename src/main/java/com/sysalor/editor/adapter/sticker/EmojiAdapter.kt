/*
 * Emoji sticker list that mixes title rows with two kinds of image rows, each drawn by its own
 * registered provider, and supports load-more paging.
 */
package com.sysalor.editor.adapter.sticker

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.sysalor.editor.adapter.sticker.binder.EmojiImageItemProvider
import com.sysalor.editor.adapter.sticker.binder.EmojiImageItemUrlProvider
import com.sysalor.editor.adapter.sticker.binder.TitleItemProvider
import com.sysalor.editor.bean.sticker.StickerImageItemBean

class EmojiAdapter(data: MutableList<StickerImageItemBean>?) : BaseProviderMultiAdapter<StickerImageItemBean>(data), LoadMoreModule {

    init {
        addItemProvider(TitleItemProvider())
        addItemProvider(EmojiImageItemProvider())
        addItemProvider(EmojiImageItemUrlProvider())
    }

    /**
     * Each bean's itemType must equal the itemViewType of one of the three providers registered
     * above.
     */
    override fun getItemType(data: List<StickerImageItemBean>, position: Int): Int = data[position].itemType

}
