/*
 * Registers text-template and graffiti packages under ITEM_MATERIAL_TEMPLATE_TEXT with the shared
 * layout; the binding is inherited from BaseMaterialItemProvider.
 */
package com.sysalor.material.adapter.provider

import com.sysalor.material.R
import com.sysalor.material.adapter.MaterialCenterAdapter

/** The material center's items of type 15. */
class TemplateTextItemProvider : BaseMaterialItemProvider() {
    override val itemViewType: Int get() = MaterialCenterAdapter.ITEM_MATERIAL_TEMPLATE_TEXT

    override val layoutId: Int get() = R.layout.material_rv_item_material
}
