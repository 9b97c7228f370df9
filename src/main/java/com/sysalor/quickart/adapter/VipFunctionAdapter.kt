/*
 * Shows each VipFunctionBean as an image, loaded by Glide from imageResId, with its title, in the
 * fixed rv_item_vip_function_item layout.
 */
package com.sysalor.quickart.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.quickart.bean.VipFunctionBean
import com.sysalor.quickarte.R
import com.bumptech.glide.Glide

class VipFunctionAdapter(data: MutableList<VipFunctionBean>?) :
    BaseQuickAdapter<VipFunctionBean, BaseViewHolder>(R.layout.rv_item_vip_function_item, data) {

    override fun convert(holder: BaseViewHolder, item: VipFunctionBean) {
        Glide.with(context).load(item.imageResId).into(holder.getView<ImageView>(R.id.iv_image))
        holder.setText(R.id.tv_title, item.title)
    }
}
