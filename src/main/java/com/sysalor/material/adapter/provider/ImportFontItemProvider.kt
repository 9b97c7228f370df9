/*
 * Adds the font import card to the material center under its own view type and its own layout.
 */
package com.sysalor.material.adapter.provider

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.R
import com.sysalor.material.adapter.MaterialCenterAdapter
import com.sysalor.material.bean.MaterialCenterMutipleEntity

/** The card that opens the font import (type 14). */
class ImportFontItemProvider : BaseItemProvider<MaterialCenterMutipleEntity>() {
    override val itemViewType: Int get() = MaterialCenterAdapter.ITEM_MATERIAL_IMPORT_FONT

    override val layoutId: Int get() = R.layout.material_rv_item_import_font

    /**
     * Nothing is bound per item, so the card shows only what its layout holds.
     */
    override fun convert(helper: BaseViewHolder, item: MaterialCenterMutipleEntity) {
    }
}
