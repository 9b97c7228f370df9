/*
 * Multi-type list adapter for the material center, where each entity's itemType picks the provider
 * that binds its row. Providers are registered once at construction. Two of them are the same ad
 * provider class with different type ids and layouts. updateDownloadStatus reuses the select
 * extension to rebind a single row in place after its download state changes.
 */
package com.sysalor.material.adapter

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.R
import com.sysalor.material.adapter.provider.FontMaterialItemProvider
import com.sysalor.material.adapter.provider.ImportFontItemProvider
import com.sysalor.material.adapter.provider.MaxSizeMaterialItemProvider
import com.sysalor.material.adapter.provider.MediumSizeMaterialItemProvider
import com.sysalor.material.adapter.provider.TemplateTextItemProvider
import com.sysalor.material.adapter.provider.TutorialItemProvider
import com.sysalor.material.adapter.provider.VipCardItemProvider
import com.sysalor.material.adapter.provider.ad.AdItemProvider
import com.sysalor.material.bean.MaterialCenterMutipleEntity

/**
 * 素材中心适配器
 */
class MaterialCenterAdapter : BaseProviderMultiAdapter<MaterialCenterMutipleEntity>(), LoadMoreModule {
    /**
     * Item type ids kept on each entity. The values are sparse and not ordered, so only equality
     * with a provider's type matters.
     */
    companion object {
        const val ITEM_VIP_CARD = 1
        const val ITEM_MATERIAL_MAX_SIZE = 2
        const val ITEM_Material_MEDIUM_SIZE = 6
        const val ITEM_MATERIAL_IMPORT_FONT = 14
        const val ITEM_MATERIAL_FONT = 13
        const val ITEM_MATERIAL_TEMPLATE_TEXT = 15
        const val ITEM_MEDIUM_SIZE_AD = 100
        const val ITEM_MAX_SIZE_AD = 101
        const val ITEM_MATERIAL_TUTORIAL = 102 //教程
    }

    init {
        addItemProvider(MediumSizeMaterialItemProvider())
        addItemProvider(MaxSizeMaterialItemProvider())
        addItemProvider(VipCardItemProvider())
        addItemProvider(ImportFontItemProvider())
        addItemProvider(FontMaterialItemProvider())
        addItemProvider(TemplateTextItemProvider())
        addItemProvider(TutorialItemProvider())
        // The first argument is the item type this instance answers to, so each ad instance claims
        // one of the two ad ids with its own pair of layouts.
        addItemProvider(
            AdItemProvider(
                ITEM_MAX_SIZE_AD,
                R.layout.material_rv_item_max_ad,
                R.layout.material_native_ad_max_layout
            )
        )
        addItemProvider(
            AdItemProvider(
                ITEM_MEDIUM_SIZE_AD,
                R.layout.material_rv_item_medium_ad_item,
                R.layout.material_native_ad_medium_layout
            )
        )
    }

    /**
     * The type comes straight from the entity, so entities must already carry the right itemType
     * when they enter the list.
     */
    override fun getItemType(data: List<MaterialCenterMutipleEntity>, position: Int): Int {
        return data[position].itemType
    }

    fun updateDownloadStatus(recyclerView: RecyclerView, downloadPosition: Int) {
        // Only the middle callback does work: if the row's holder is on screen, convert rebinds it
        // with the current item. Otherwise select falls back to notifyItemChanged. The first and
        // reset callbacks are empty, so other rows stay as they are.
        select(recyclerView, downloadPosition, {
        }, { t, viewHolder ->
            convert(viewHolder, t)
        }, { t, i, holder ->
        })
    }
}
