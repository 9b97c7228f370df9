/*
 * Appends each page of background items from an RxJava stream to the fragment's background
 * adapter. An empty page ends paging and appends the bundled asset backgrounds, all deselected. A
 * non-empty page completes load-more and advances bgPageNo unless a material jump is pending,
 * which is then cleared. Either way, selectItem runs over the whole adapter list.
 */
package com.sysalor.editor.fragment.clipboard

import com.sysalor.common.util.ListUtil
import com.sysalor.editor.bean.clipboard.BackgroundItemBean
import io.reactivex.functions.Consumer

/**
 * 消费背景数据
 */
class BackgroundDataConsumer(
    private val fragment: ClipboardFragment
) : Consumer<List<BackgroundItemBean>> {
    override fun accept(backgroundList: List<BackgroundItemBean>) {
        if (ListUtil.isEmpty(backgroundList)) {
            // 没有更多数据时加载本地预制背景
            val mutableList = fragment.viewModel.assetsBackgroundList
                .map {
                    // apply mutates the asset beans themselves, so isSelect is also cleared in the
                    // view model's list.
                    it.apply {
                        isSelect = false
                    }
                }.toMutableList()

            fragment.backgroundAdapter?.addData(mutableList)
            fragment.backgroundAdapter?.notifyDataSetChanged()
            fragment.backgroundAdapter?.loadMoreModule?.loadMoreEnd()

            fragment.backgroundAdapter?.data?.let {
                fragment.selectItem(it)
            }

        } else {
            fragment.backgroundAdapter?.addData(backgroundList)
            fragment.backgroundAdapter?.notifyDataSetChanged()
            fragment.backgroundAdapter?.loadMoreModule?.loadMoreComplete()
            if (fragment.materialJumpData == null) {
                fragment.bgPageNo++
            }

            // 设置值为null
            fragment.materialJumpData = null
            fragment.backgroundAdapter?.data?.let {
                fragment.selectItem(it)
            }
        }
    }
}
