/*
 * Turns vertical scroll callbacks from a RecyclerView into four overridable hooks for subclasses
 * to fill in, with the context and adapter held as open properties. Each onScrolled call fires at
 * most one hook.
 */
package com.sysalor.editor.replacesky.view

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class DragScrollListener(var context: Context, var adapter: BaseQuickAdapter<*, BaseViewHolder>) :
    RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // Edge checks come before direction: a list too short to scroll reports top on every
        // callback, and a dy of 0 away from both edges fires nothing.
        if (!recyclerView.canScrollVertically(-1)) {
            onScrolledToTop()
        } else if (!recyclerView.canScrollVertically(1)) {
            onScrolledToBottom()
        } else if (dy < 0) {
            onScrolledUp()
        } else if (dy > 0) {
            onScrolledDown()
        }
    }

    open fun onScrolledUp() {
    }

    open fun onScrolledDown() {
    }

    open fun onScrolledToTop() {
    }

    open fun onScrolledToBottom() {
    }
}
