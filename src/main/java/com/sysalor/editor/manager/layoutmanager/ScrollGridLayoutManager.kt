package com.sysalor.editor.manager.layoutmanager

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager

/** A grid whose vertical scrolling can be switched off, while a child handles the touch. */
class ScrollGridLayoutManager(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {
    private var canScrollVertically = true

    fun setCanScrollVertically(canScroll: Boolean) {
        canScrollVertically = canScroll
    }

    override fun canScrollVertically() = canScrollVertically && super.canScrollVertically()
}
