/*
 * Receives one batch of materials for the load-more list. An empty batch ends loading. A non-empty
 * batch is appended, redrawn and advances optionType.
 */
package com.sysalor.editor.fragment.doubleexposure

import com.sysalor.common.util.ListUtil
import com.sysalor.editor.bean.MaterialDataItemBean

import io.reactivex.functions.Consumer

internal class LoadMaterialConsumer(
    private val fragment: DoubleExposureFragment
) : Consumer<List<MaterialDataItemBean>> {
    override fun accept(list: List<MaterialDataItemBean>) {
        if (ListUtil.isEmpty(list)) {
            fragment.materialAdapter?.loadMoreModule?.loadMoreEnd()
        } else {
            fragment.materialAdapter?.addData(list)
            fragment.materialAdapter?.notifyDataSetChanged()
            // LoadMoreListener passes optionType to loadMaterial, so the next request uses the
            // incremented value; for example, 1 becomes 2.
            fragment.optionType++
            fragment.materialAdapter?.loadMoreModule?.loadMoreComplete()
        }
    }
}
