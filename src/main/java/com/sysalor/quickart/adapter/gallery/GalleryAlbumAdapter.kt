/*
 * Binds each gallery image into a cell, and LoadMoreModule lets the list page in more items at its
 * end. convert picks the image source per item: type 3 items load a drawable resource id with full
 * disk caching, while all other types load the item's uri and show the demo label only when
 * isSimple is true.
 */
package com.sysalor.quickart.adapter.gallery

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.bean.GalleryImage
import com.sysalor.quickarte.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy

/**
 * Binds gallery images.
 */
class GalleryAlbumAdapter(
        layoutResId: Int,
        data: MutableList<GalleryImage>?
) : BaseQuickAdapter<GalleryImage, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    /**
     * Any Throwable thrown while binding is printed and then swallowed, so one failing item does
     * not end the bind pass for the list.
     */
    public override fun convert(holder: BaseViewHolder, item: GalleryImage) {
        try {
            // type 3 items load from a drawable resource and always show the demo label
            if (item.itemType != 3) {
                holder.setVisible(R.id.tv_demo, item.isSimple)
                Glide.with(context)
                        .load(item.uri)
                        .centerCrop()
                        .into(holder.getView<ImageView>(R.id.iv_image))
            } else {
                holder.setVisible(R.id.tv_demo, true)
                Glide.with(context)
                        .load(item.resId)
                        .centerCrop()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(holder.getView<ImageView>(R.id.iv_image))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
