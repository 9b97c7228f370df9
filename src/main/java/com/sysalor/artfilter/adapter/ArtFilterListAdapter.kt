/*
 * Shows art filter database rows as a list with load-more support, binding each row's icon through
 * Glide, its name and a VIP badge.
 */
package com.sysalor.artfilter.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.artfilter.R
import com.sysalor.artfilter.bean.db.ArtFilterDBBean
import com.bumptech.glide.Glide

/**
 * The data list is cast without a runtime check, so it must hold only ArtFilterDBBean items.
 */
class ArtFilterListAdapter(layoutResId: Int, data: MutableList<*>?) :
    BaseQuickAdapter<ArtFilterDBBean, BaseViewHolder>(layoutResId, data as MutableList<ArtFilterDBBean>?), LoadMoreModule {
    override fun convert(holder: BaseViewHolder, item: ArtFilterDBBean) {
        // The VIP badge shows only when vipFun is set.
        Glide.with(context).load(item.iconImage).into(holder.getView<ImageView>(R.id.iv_image))

        holder.setText(
            R.id.tv_title,
            item.filterName
        )
        holder.setVisible(
            R.id.iv_vip,
            item.vipFun
        )
    }
}
