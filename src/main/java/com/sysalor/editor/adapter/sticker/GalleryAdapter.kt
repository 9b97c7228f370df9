/*
 * Grid adapter for gallery stickers with load-more paging. Each cell loads the bean's material
 * into the image view when one is present. It shows a gallery label only on items whose type marks
 * them as the gallery entry.
 */
package com.sysalor.editor.adapter.sticker

import android.widget.ImageView
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.bean.loadMaterial
import com.sysalor.editor.bean.sticker.StickerImageItemBean

class GalleryAdapter(data: MutableList<StickerImageItemBean>?) : BaseQuickAdapter<StickerImageItemBean, BaseViewHolder>(R.layout.e_editor_rv_item_gallery_sticker, data), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: StickerImageItemBean) {
        // Beans with no material keep whatever image the recycled holder last displayed.
        item.materialLoadSealed?.let {
            val requestBuilder = loadMaterial(context, it)
            RequestOptions().format(DecodeFormat.PREFER_ARGB_8888)
            requestBuilder.into(holder.getView<ImageView>(R.id.iv_image))
        }

        // Visibility is set in both directions on every bind, so a recycled holder never keeps a
        // stale label.
        holder.setVisible(R.id.tv_gallery, item.itemType == StickerImageItemBean.ITEM_TYPE_GALLERY)

    }
}
