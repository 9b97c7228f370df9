/*
 * The material lists' load-more footer: one layout is inflated, and the adapter library shows the
 * child view for each state: loading, failed or ended.
 */
package com.sysalor.material.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.loadmore.BaseLoadMoreView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.material.R

/** The material lists' load-more footer; orientation is kept for the lists that pass it. */
class BaseQuickLoadMoreView(val orientation: Int) : BaseLoadMoreView() {
    override fun getRootView(parent: ViewGroup): View =
        LayoutInflater.from(parent.context).inflate(R.layout.common_material_load_more_horizontal, parent, false)

    override fun getLoadingView(holder: BaseViewHolder) = holder.getView<View>(R.id.fl_loading_layout_load_more)

    /**
     * Complete and end return the same view, so a finished page looks like the end of the list.
     */
    override fun getLoadComplete(holder: BaseViewHolder) = holder.getView<View>(R.id.fl_end_layout_load_more)

    override fun getLoadEndView(holder: BaseViewHolder) = holder.getView<View>(R.id.fl_end_layout_load_more)

    override fun getLoadFailView(holder: BaseViewHolder) = holder.getView<View>(R.id.fl_fail_layout_load_more)
}
