/*
 * Chooses a nearby scroll target around the visible range of a LinearLayoutManager list and
 * scrolls that item to the top.
 */
package com.sysalor.editor.util

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * 获取合理的Index，集合中先找前面的，没有再找后面的，不怕不够
 */
fun getLegitimateIndex(recyclerView: RecyclerView, totalSize: Int,startIndex: Int):Int{
    var firstVisiblePosition=0
    var lastVisiblePosition=0
    recyclerView.layoutManager?.let {
        (it as? LinearLayoutManager)?.let {itLinear->
            firstVisiblePosition = itLinear.findFirstVisibleItemPosition()
            lastVisiblePosition = itLinear.findLastVisibleItemPosition()
        }
    }

    // NO_POSITION (-1) means nothing is laid out yet, so the index is kept. A non-linear manager
    // leaves both positions at 0.
    if (firstVisiblePosition<0)return startIndex

    // Example with items 5..10 visible among 20: start 4 gives 1, start 1 gives 0, start 7 stays
    // 7, and start 12 gives 14. With 13 items, start 12 stays 12.
    return if (startIndex<=firstVisiblePosition){
        if (startIndex-3>=0){
            return startIndex-3
        }
        if (startIndex-2>=0){
            return startIndex-2
        }
        if (startIndex-1>=0){
            return startIndex-1
        }
        startIndex
    }else if (startIndex<=lastVisiblePosition){
        startIndex
    }else{
        if (startIndex+2<totalSize){
            return startIndex+2
        }
        if (startIndex+1<totalSize){
            return startIndex+1
        }
        startIndex
    }
}

/**
 * 设置需改后的Index到顶部
 */
fun RecyclerView.scrollToTopIndex(index: Int){
    scrollToPosition(index)
    val mLayoutManager = layoutManager
    (mLayoutManager as LinearLayoutManager).scrollToPositionWithOffset(index,0)
}
