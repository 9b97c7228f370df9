/*
 * Lists material center rows with load-more support through three item providers, one per row
 * chosen by the row's itemType.
 */
package com.sysalor.artfilter.adapter

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.sysalor.artfilter.adapter.provider.MaterialCenterAdItemProvider
import com.sysalor.artfilter.adapter.provider.MaterialCenterItemProvider
import com.sysalor.artfilter.adapter.provider.MaterialCenterSectionProvider
import com.sysalor.artfilter.bean.MaterialCenterMutipleEntity

class MaterialCenterAdapter : BaseProviderMultiAdapter<Any>(),LoadMoreModule {

    init {
        addItemProvider(MaterialCenterSectionProvider())
        addItemProvider(MaterialCenterItemProvider())
        addItemProvider(MaterialCenterAdItemProvider())
    }

    /**
     * Every element must be a MaterialCenterMutipleEntity or this cast throws; its itemType picks
     * the provider registered for that type.
     */
    override fun getItemType(data: List<Any>, position: Int): Int = (data[position] as MaterialCenterMutipleEntity).itemType
}
