/*
 * Supplies the VIP card row for the material center list, keyed by ITEM_VIP_CARD. The layout's
 * content is static, so nothing is bound per item.
 */
package com.sysalor.material.adapter.provider

import android.view.View
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.R
import com.sysalor.material.adapter.MaterialCenterAdapter
import com.sysalor.material.bean.MaterialCenterMutipleEntity

class VipCardItemProvider : BaseItemProvider<MaterialCenterMutipleEntity>() {
    override val itemViewType: Int get() {
        return MaterialCenterAdapter.ITEM_VIP_CARD
    }

    override val layoutId: Int get() {
        return R.layout.material_material_center_vip_card
    }

    override fun convert(helper: BaseViewHolder, item: MaterialCenterMutipleEntity) {
    }

    /**
     * Click handling only delegates to the base provider and adds no behavior of its own.
     */
    override fun onClick(
        helper: BaseViewHolder,
        view: View,
        data: MaterialCenterMutipleEntity,
        position: Int
    ) {
        super.onClick(helper, view, data, position)
    }
}
