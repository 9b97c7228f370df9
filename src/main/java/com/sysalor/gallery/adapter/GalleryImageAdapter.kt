/*
 * Binds ImageBean rows of the picture grid. Glide loads each imageUri, and the check mark follows
 * select. LoadMoreModule lets the adapter take a load-more footer.
 */
package com.sysalor.gallery.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.gallery.R
import com.sysalor.gallery.bean.ImageBean
import com.bumptech.glide.Glide

class GalleryImageAdapter(layoutResId: Int, data: MutableList<ImageBean>?) :
    BaseQuickAdapter<ImageBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {
    /** One picture, with the mark of a picked one. */
    override fun convert(holder: BaseViewHolder, item: ImageBean) {
        item.apply {
            holder.getView<ImageView>(R.id.iv_image).apply {
                Glide.with(this@GalleryImageAdapter.context).load(imageUri).into(this)
            }
            // setVisible switches between VISIBLE and INVISIBLE, so the mark's space stays in the
            // layout when the picture is not picked.
            holder.setVisible(R.id.iv_select, select)
        }
    }
}
