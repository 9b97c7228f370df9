/*
 * Registers the packages that itemProvider maps to ITEM_MATERIAL_MAX_SIZE, with the shared
 * material layout; the binding is inherited from BaseMaterialItemProvider.
 */
package com.sysalor.material.adapter.provider

import com.sysalor.material.R
import com.sysalor.material.adapter.MaterialCenterAdapter

/** The material center's items of type 2. */
class MaxSizeMaterialItemProvider : BaseMaterialItemProvider() {
    override val itemViewType: Int get() = MaterialCenterAdapter.ITEM_MATERIAL_MAX_SIZE

    override val layoutId: Int get() = R.layout.material_rv_item_material
}
