/*
 * Publishes the group name of the item at the last visible position of a RecyclerView through the
 * groupName LiveData as the list scrolls. The caller passes the RecyclerView and the list that
 * backs its adapter, so a position in one indexes the other.
 */
package com.sysalor.common.recyclerview

import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.interfaces.IGroupName

class RecyclerViewScrollGroupNameListener {

    /**
     * Starts as an empty string, so observers see "" until the first scroll callback sets a name.
     */
    var groupName = MutableLiveData<String>().apply {
        value = ""
    }

    fun <T : IGroupName> listener(recyclerView: RecyclerView, list: List<T>) {
        // Each call adds one more scroll listener, so calling twice on the same view makes two
        // listeners write to groupName.
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                layoutManager?.let {
                    //获取最后一个可见的ItemPosition
                    val lastVisibleItem = it.findLastVisibleItemPosition()
                    // findLastVisibleItemPosition gives -1 when nothing is visible, and the list
                    // may be shorter than the adapter, so both bounds are checked before indexing.
                    if (lastVisibleItem >= 0 && lastVisibleItem < list.size) {
                        val data = list[lastVisibleItem]
                        list.distinctBy { }
                        groupName.value = data.groupName()
                    }
                }
            }
        })
    }
}
