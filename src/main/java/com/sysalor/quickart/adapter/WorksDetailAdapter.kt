/*
 * Binds a gallery image detail list: each row loads the image's uri with Glide into the row's
 * image view, fading it in with Glide's default cross-fade.
 */
package com.sysalor.quickart.adapter

import android.widget.ImageView

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.bean.GalleryImage
import com.sysalor.quickarte.R

import com.bumptech.glide.Glide

class WorksDetailAdapter(layoutResId: Int, data: MutableList<GalleryImage>?) :
    BaseQuickAdapter<GalleryImage, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: GalleryImage) {
        Glide.with(context)
            .load(item.uri)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(holder.getView<ImageView>(R.id.iv_image))
    }
}
