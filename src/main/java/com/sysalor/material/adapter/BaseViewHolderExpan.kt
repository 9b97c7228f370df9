/*
 * Extension for a quick adapter that marks one row as selected. It runs a first callback on that
 * row's item, then refreshes the row in place if it is laid out. Every other row goes to a reset
 * callback.
 */
package com.sysalor.material.adapter

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

fun <T> BaseQuickAdapter<T, BaseViewHolder>.select(
    recyclerView: RecyclerView,
    position: Int,
    selectItemFirst: (T) -> Unit,
    selectBlock: (T, BaseViewHolder) -> Unit,
    resetSelectBlock: (T, position: Int, holder: BaseViewHolder?) -> Unit
) {
    /**
     * 选择项第一优先处理方法
     */
    selectItemFirst(data[position])

    /**
     * 当前的item的刷新
     */
    val holder: BaseViewHolder? =
        recyclerView.findViewHolderForLayoutPosition(position) as BaseViewHolder?
    if (holder != null) {
        selectBlock(data[position], holder)
    } else {
        // No holder means the row is not laid out, so the adapter rebinds it later and selectBlock
        // is skipped.
        notifyItemChanged(position)
    }

    /**
     * 不是当前item的其他item进行处理，需要重置状态
     */
    val size = data.size
    for (j in 0 until size) {
        if (j == position) continue
        // The holder is null for rows that are not laid out, so resetSelectBlock must cope with a
        // missing holder.
        resetSelectBlock(
            data[j],
            j,
            recyclerView.findViewHolderForLayoutPosition(j) as? BaseViewHolder)
    }
}
