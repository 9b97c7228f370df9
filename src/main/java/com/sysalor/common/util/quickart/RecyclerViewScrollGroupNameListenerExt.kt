/*
 * Adds scroll listeners that report the middle of the visible range of a RecyclerView whose layout
 * manager is linear. The generic overload wraps the plain one and drops positions outside the
 * adapter's data. JvmName gives Java callers the class name RecyclerViewScrollGroupNameListenerKt.
 */
@file:JvmName("RecyclerViewScrollGroupNameListenerKt")

package com.sysalor.common.util.quickart

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/**
 * 当 recyclerView 滚动时获取可见项的中间位置（不小于 0）
 *
 * @param halfPositionListener 中间值返回
 */
fun RecyclerView.addHalfPositionListener(halfPositionListener: (position: Int) -> Unit) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
            if (linearLayoutManager != null) {
                val lastIndex = linearLayoutManager.findLastVisibleItemPosition()
                val firstIndex = linearLayoutManager.findFirstVisibleItemPosition()
                // This is the midpoint rounded down: first 3 and last 8 give (8-3)/2+3 = 5. With
                // nothing visible both are -1, giving -1, which the next line raises to 0.
                val index = (lastIndex - firstIndex) / 2 + firstIndex

                halfPositionListener(if (index < 0) 0 else index)
            }
        }
    })
}

/**
 * 当 recyclerView 滚动时获取可见项的中间位置，并且过滤越界问题
 *
 * @param halfPositionListener 中间值返回
 */
fun <T> RecyclerView.addHalfPositionListener(
    adapter: BaseQuickAdapter<T, BaseViewHolder>?,
    halfPositionListener: (position: Int) -> Unit
) {
    // A null adapter counts as zero items, so the callback never fires; the 0 reported for an
    // empty list is dropped too.
    addHalfPositionListener { it ->
        val itemSize = adapter?.data?.size ?: 0
        // 1、位置不能小于0
        // 2、位置不可以超过或等于总个数
        if (it < itemSize && it >= 0) {
            halfPositionListener(it)
        }
    }
}
