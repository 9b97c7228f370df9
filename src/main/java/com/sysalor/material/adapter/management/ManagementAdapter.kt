/*
 * Multi-type adapter for the material management list. It uses the same entity type as the
 * material center but its own set of providers, and the entity's itemType picks which one binds
 * each row.
 */
package com.sysalor.material.adapter.management

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.sysalor.material.adapter.management.provider.MangeFontMaterialItemProvider
import com.sysalor.material.adapter.management.provider.MangeMaxSizeMaterialItemProvider
import com.sysalor.material.adapter.management.provider.MangeMediumSizeMaterialItemProvider
import com.sysalor.material.adapter.management.provider.MangeTemplateTextItemProvider
import com.sysalor.material.adapter.management.provider.MangeTutorialItemProvider
import com.sysalor.material.bean.MaterialCenterMutipleEntity

/**
 * 素材资源管理适配器
 */
class ManagementAdapter : BaseProviderMultiAdapter<MaterialCenterMutipleEntity>(), LoadMoreModule {

    /**
     * Five providers are registered here, each once. Rows are bound only for the item types these
     * providers claim.
     */
    init {
        addItemProvider(MangeMediumSizeMaterialItemProvider())
        addItemProvider(MangeMaxSizeMaterialItemProvider())
        addItemProvider(MangeFontMaterialItemProvider())
        addItemProvider(MangeTemplateTextItemProvider())
        addItemProvider(MangeTutorialItemProvider())
    }

    /**
     * The type is read from the entity itself, not derived from its position.
     */
    override fun getItemType(data: List<MaterialCenterMutipleEntity>, position: Int): Int {
        return data[position].itemType
    }
}
