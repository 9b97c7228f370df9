/*
 * Shows gallery images as centre-cropped thumbnails, marks the ones whose isSelect flag is set,
 * and adds load-more support; resetAllSelect clears every mark and rebinds the list.
 */
package com.sysalor.quickart.adapter

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.bean.GalleryImage
import com.sysalor.quickarte.R

import com.bumptech.glide.Glide

class WorksImageAdapter(layoutResId: Int, data: MutableList<GalleryImage>?) :
    BaseQuickAdapter<GalleryImage, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    public override fun convert(holder: BaseViewHolder, item: GalleryImage) {
        Glide.with(context)
            .load(item.uri)
            .centerCrop()
            .into(holder.getView<ImageView>(R.id.iv_image))

        holder.setVisible(R.id.iv_select, item.isSelect)
    }

    fun resetAllSelect(){
        (0 until data.size).forEach {
            if (data[it].isSelect){
                data[it].isSelect = false
            }
        }

        // The whole list is rebound even when no item was selected, so every holder re-reads
        // isSelect.
        notifyDataSetChanged()
    }
}
