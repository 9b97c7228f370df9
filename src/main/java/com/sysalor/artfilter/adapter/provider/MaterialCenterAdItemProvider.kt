package com.sysalor.artfilter.adapter.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.artfilter.R

/** The VIP promotion entry at the top of the material center (type 1). */
class MaterialCenterAdItemProvider : BaseItemProvider<Any>() {
    override val itemViewType: Int = 1
    override val layoutId: Int = R.layout.art_filter_rv_item_material_center_ad

    override fun convert(helper: BaseViewHolder, item: Any) {}
}
