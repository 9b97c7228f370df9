package com.sysalor.editor.replacesky.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.extensions.tryMethod
import com.sysalor.editor.replacesky.adapter.ReplaceSkyAdapterNew
import com.sysalor.editor.replacesky.bean.ReplaceSkyBean

/**
 * 获取可见列表不同类型的item
 */
fun RecyclerView.addSkyVisibleTitlePositionListener(
    adapter: ReplaceSkyAdapterNew?,
    halfPositionListener: (ReplaceSkyBean) -> Unit
) {
    addOnScrollListener(object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Runs on every scroll callback, so the listener can receive the same bean many times
            // in a row.
            tryMethod {
                // 获取当前显示项的位置
                val layoutManager = recyclerView
                    .layoutManager as LinearLayoutManager?
                if (layoutManager != null) {
                    val firstVisibleItem =
                        layoutManager.findFirstVisibleItemPosition()
                    val lastVisibleItem =
                        layoutManager.findLastVisibleItemPosition()

                    // The subList end index is exclusive, so one is added to include the last
                    // visible item, kept within the data when the load-more footer is visible. A
                    // first position of -1 (nothing laid out) makes subList throw inside tryMethod.
                    val find = adapter?.data?.let {
                        it.subList(firstVisibleItem, minOf(lastVisibleItem + 1, it.size))
                    }?.find {
                        it.itemType == 1
                    }

                    find?.apply {
                        halfPositionListener.invoke(this)
                    }
                }
            }
        }
    })
}
