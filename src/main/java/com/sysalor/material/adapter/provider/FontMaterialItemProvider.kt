/*
 * Registers font packages under ITEM_MATERIAL_FONT with the shared material layout; the binding is
 * inherited from BaseMaterialItemProvider.
 */
package com.sysalor.material.adapter.provider

import com.sysalor.material.R
import com.sysalor.material.adapter.MaterialCenterAdapter

/** The material center's items of type 13. */
class FontMaterialItemProvider : BaseMaterialItemProvider() {
    override val itemViewType: Int get() = MaterialCenterAdapter.ITEM_MATERIAL_FONT

    override val layoutId: Int get() = R.layout.material_rv_item_material
}
