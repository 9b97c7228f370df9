/*
 * Keeps a LiveData holding the group name of the last visible row of a RecyclerView and updates it
 * on every scroll event, so observers such as a sticky header can show the current section. The
 * list's indices must match adapter positions. Each call to listener adds another scroll listener
 * writing to the same groupName.
 */
package com.sysalor.common.util.quickart

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 效果类似微信那种滑动之后自动更换头部头部分类名
 */
class RecyclerViewScrollGroupNameListener {
    // 分组名
    var groupName = MutableLiveData("")

    /**
     * RecyclerView 监听
     *
     * @param recyclerView RecyclerView
     * @param list         用于获取分组名
     */
    fun <T : QuickArtGroupName> listener(recyclerView: RecyclerView, list: List<T>) {
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // A layout manager that is not linear fails this cast with an exception instead of
                // yielding null.
                val linearLayoutManager =
                    recyclerView.layoutManager as LinearLayoutManager?
                if (linearLayoutManager != null) {

                    // 找到最后一个可见的 app 下标
                    val lastItemPosition = linearLayoutManager.findLastVisibleItemPosition()

                    // findLastVisibleItemPosition gives -1 when nothing is visible, and the list
                    // may be shorter than the adapter, so both bounds are checked.
                    if (lastItemPosition >= 0 && lastItemPosition < list.size) {
                        // 最后一个可见的 app 获取分类名
                        val lastApp = list[lastItemPosition]

                        // 结果未使用
                        list.distinctBy { }

                        // 更新分类名
                        groupName.value = lastApp.groupName()
                    }
                }
            }
        })
    }

}
