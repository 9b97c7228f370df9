/*
 * Shows the picked pictures as thumbnails whose order can be changed by dragging, through
 * DraggableModule; each row only loads its picture's uri with Glide.
 */
package com.sysalor.gallery.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.gallery.R
import com.sysalor.gallery.bean.ImageBean
import com.bumptech.glide.Glide

class SelectImageAdapter(layoutResId: Int, data: MutableList<Any>?) :
    BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data), DraggableModule {
    /**
     * Items are typed Any but cast to ImageBean, so binding any other item type throws
     * ClassCastException.
     */
    override fun convert(holder: BaseViewHolder, item: Any) {
        (item as ImageBean).apply {
            holder.getView<ImageView>(R.id.iv_image).apply {
                Glide.with(this@SelectImageAdapter.context).load(imageUri).into(this)
            }
        }
    }
}
