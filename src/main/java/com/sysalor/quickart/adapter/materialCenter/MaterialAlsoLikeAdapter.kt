/*
 * Shows each recommended material as one cover image in item_material_also_like.
 */
package com.sysalor.quickart.adapter.materialCenter

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.bean.ThemePkg.DataBean.ThemePackageListBean.ThemeListBean.AppListBean
import com.sysalor.quickarte.R

/** The materials that a material page recommends: each one's picture. */
class MaterialAlsoLikeAdapter(data: MutableList<AppListBean>?) :
    BaseQuickAdapter<AppListBean, BaseViewHolder>(R.layout.item_material_also_like, data) {

    override fun convert(holder: BaseViewHolder, item: AppListBean) {
        val image = holder.getView<ImageView>(R.id.iv_cover)
        // The thumbnail is preferred; when it is null, the show icon is loaded instead, with the
        // placeholder drawn while the image loads.
        Glide.with(image).load(item.thumbnailIcon ?: item.showIcon).placeholder(R.drawable.ic_placeholder).into(image)
    }
}
