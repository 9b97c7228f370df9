/*
 * Binds one theme row of the material center: the theme's title goes into tv_title and its image,
 * loaded by Glide, into iv_image; the section provider reuses this binding under another view
 * type.
 */
package com.sysalor.artfilter.adapter.provider

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.artfilter.R
import com.sysalor.artfilter.bean.MaterialCenterMutipleEntity

/** A theme of the material center (type 2, one column): its picture and title. */
open class MaterialCenterItemProvider : BaseItemProvider<Any>() {
    override val itemViewType: Int = 2
    override val layoutId: Int = R.layout.art_filter_rv_item_material_center_item

    override fun convert(helper: BaseViewHolder, item: Any) {
        // A row without theme data is left unbound.
        val theme = (item as MaterialCenterMutipleEntity).themeListBean ?: return
        helper.setText(R.id.tv_title, theme.themeTitle)
        Glide.with(context).load(theme.themeImage).into(helper.getView<ImageView>(R.id.iv_image))
    }
}
