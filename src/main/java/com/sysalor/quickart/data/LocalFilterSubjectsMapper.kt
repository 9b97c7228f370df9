package com.sysalor.quickart.data

import com.sysalor.material.bean.MaterialBean
import com.sysalor.quickart.App
import com.sysalor.quickarte.R
import io.reactivex.functions.Function

/**
 * Turns the built-in filters into list items, one a filter, behind the "original" item (no filter),
 * which the filter screen shows with the picture itself.
 */
object LocalFilterSubjectsMapper : Function<List<MaterialBean.ApplistBean>, MutableList<MaterialBean>> {
    override fun apply(filters: List<MaterialBean.ApplistBean>): MutableList<MaterialBean> {
        val original = MaterialBean.getMaterialBeanByType(MaterialBean.MaterialSourceType.ORIGIN)
        original.subjectBaoDescription = App.getContext().getString(R.string.filter_original)
        val items = mutableListOf(original)
        filters.forEach { filter ->
            items.add(MaterialBean(listOf(filter)).apply { subjectBaoDescription = filter.name })
        }
        return items
    }
}
