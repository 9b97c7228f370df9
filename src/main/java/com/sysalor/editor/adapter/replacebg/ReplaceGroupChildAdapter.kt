/*
 * Binds each material of a group into a grid cell. Its icon is loaded from iconPath with Glide
 * into iv_item, and iv_vip_tag is shown or hidden per item. The list itself is kept by the
 * BaseQuickAdapter base, which accepts a null list at construction.
 */
package com.sysalor.editor.adapter.replacebg

import android.widget.ImageView

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.bean.material.MaterialDbBean
import com.sysalor.editor.bean.material.isVipMaterial

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import com.bumptech.glide.load.resource.bitmap.CenterCrop

class ReplaceGroupChildAdapter(data: MutableList<MaterialDbBean>?) :
    BaseQuickAdapter<MaterialDbBean, BaseViewHolder>(
        R.layout.e_editor_bg_base_single_image_item, data
    ) {
    /**
     * Each icon gets a centre crop and then x16-radius rounded corners. The VIP tag shows only when
     * isVipMaterial() is true.
     */
    override fun convert(holder: BaseViewHolder, item: MaterialDbBean) {
        val cornerRadius = context.resources.getDimension(R.dimen.x16).toInt()
        Glide.with(context)
            .load(item.iconPath)
            .transform(CenterCrop(), RoundedCornersTransformation(cornerRadius, 0))
            .into(holder.getView<ImageView>(R.id.iv_item))
        // This is set on every bind, hidden as well as shown, so a recycled holder never keeps the
        // previous item's tag.
        holder.setVisible(R.id.iv_vip_tag, item.isVipMaterial())
    }
}
