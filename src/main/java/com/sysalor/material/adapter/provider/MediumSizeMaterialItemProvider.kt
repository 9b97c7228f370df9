package com.sysalor.material.adapter.provider

import com.sysalor.material.R

/** The material center's items of type 6. */
class MediumSizeMaterialItemProvider : BaseMaterialItemProvider() {
    override val itemViewType: Int get() = 6

    override val layoutId: Int get() = R.layout.material_rv_item_material
}
