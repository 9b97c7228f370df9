package com.sysalor.gallery.adapter

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.gallery.R
import com.bumptech.glide.Glide
import app.common.gallery.model.GalleryFolderItem

class GalleryFoldersAdapter(
    layoutResId: Int,
    data: MutableList<Any>?
) : BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, null) {
    /**
     * Every item must be a GalleryFolderItem; any other type fails the cast with a
     * ClassCastException.
     */
    override fun convert(holder: BaseViewHolder, item: Any) {
        (item as GalleryFolderItem).apply {
            holder.getView<AppCompatImageView>(R.id.iv_folder_preview).apply {
                Glide.with(this@GalleryFoldersAdapter.context).load(preview).into(this)
            }
            holder.setText(R.id.tv_folder_name, folderName)
            // The count goes through a string template because setText with a bare Int would be
            // taken as a string resource id.
            holder.setText(R.id.tv_photo_size, "${size}")
        }
    }
}
