/*
 * Binds one folder row: the folder's cover is loaded from its uri and centre-cropped into iv_icon,
 * and its name and item count are set as text.
 */
package com.sysalor.quickart.adapter.gallery

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.bean.GalleryFolder
import com.sysalor.quickarte.R
import com.bumptech.glide.Glide

class GalleryFolderAdapter(
        layoutResId: Int,
        data: MutableList<GalleryFolder>?
) : BaseQuickAdapter<GalleryFolder, BaseViewHolder>(layoutResId, data) {

    public override fun convert(holder: BaseViewHolder, item: GalleryFolder) {
        Glide.with(context)
            .load(item.uri)
            .centerCrop()
            .into(holder.getView<ImageView>(R.id.iv_icon))

        // setText returns the holder, so the count is set in the same chain; the count shows as
        // its plain decimal string, so 12 becomes "12".
        holder.setText(R.id.tv_folder_name, item.name)
            .setText(R.id.tv_count, item.count.toString())
    }
}
