/*
 * Mixed-type list that sends each position to a header or an item provider according to the
 * entity's itemType. Every element must be a QuickArtListMultipleEntity, or the cast in
 * getItemType throws.
 */
package com.sysalor.quickart.adapter.quickart

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.sysalor.quickart.adapter.quickart.provider.QuickArtListHeaderProvider
import com.sysalor.quickart.adapter.quickart.provider.QuickArtListItemProvider
import com.sysalor.quickart.bean.QuickArtListMultipleEntity

class QuickArtListFunctionAdapter : BaseProviderMultiAdapter<Any?>() {
    init {
        addItemProvider(QuickArtListHeaderProvider())
        addItemProvider(QuickArtListItemProvider())
    }

    override fun getItemType(data: List<Any?>, position: Int): Int {
        return (data[position] as QuickArtListMultipleEntity).itemType
    }
}
