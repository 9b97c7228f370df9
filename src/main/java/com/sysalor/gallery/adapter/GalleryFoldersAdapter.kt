/*
 * Binds each GalleryFolder to a list row. Glide loads the folder's preview uri into the image
 * view, and the folder's name and count fill two text views. BaseQuickAdapter calls convert once
 * for each row it binds.
 */
package com.sysalor.gallery.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.gallery.R
import com.bumptech.glide.Glide
import com.sysalor.common.bean.GalleryFolder

class GalleryFoldersAdapter(
    layoutResId: Int,
    data: MutableList<GalleryFolder>?
) : BaseQuickAdapter<GalleryFolder, BaseViewHolder>(layoutResId, data) {
    /** One folder: its newest picture, its name and how many pictures it holds. */
    override fun convert(holder: BaseViewHolder, item: GalleryFolder) {
        item.apply {
            holder.getView<AppCompatImageView>(R.id.iv_folder_preview).apply {
                Glide.with(this@GalleryFoldersAdapter.context).load(uri).into(this)
            }
            holder.setText(R.id.tv_folder_name, name)
            // The count is shown as plain decimal text, with no unit.
            holder.setText(R.id.tv_photo_size, "${count}")
        }
    }
}
