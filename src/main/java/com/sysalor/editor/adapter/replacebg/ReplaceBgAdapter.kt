/*
 * A multi-type background list that adds a title provider and a group provider to the single,
 * gallery and online image providers. Each row's provider is chosen by the itemType on its BgBean.
 * Clicks inside a group's child adapter are relayed through a stored listener, which is read at
 * click time, so it can be set after construction. updateProgress stores progress on the bean and
 * updates a laid-out row directly, otherwise it calls notifyItemChanged.
 */
package com.sysalor.editor.adapter.replacebg

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.replacebg.provider.BgGalleryProvider
import com.sysalor.editor.adapter.replacebg.provider.BgGroupImageProvider
import com.sysalor.editor.adapter.replacebg.provider.BgOnlineImageProvider
import com.sysalor.editor.adapter.replacebg.provider.BgSingleImageProvider
import com.sysalor.editor.adapter.replacebg.provider.BgTitleProvider
import com.sysalor.editor.bean.bg.BgBean
import com.sysalor.editor.bean.material.MaterialDbBean

class ReplaceBgAdapter(data: MutableList<BgBean>?) : BaseProviderMultiAdapter<BgBean>(data), LoadMoreModule {

    /**
     * Stays null until a listener is set, and child clicks before then are dropped.
     */
    private var onChildAdapterItemClickListener: ((ReplaceGroupChildAdapter, MaterialDbBean, position: Int) -> Unit)? = null

    init {
        addItemProvider(BgTitleProvider())

        addItemProvider(BgGalleryProvider())

        addItemProvider(BgSingleImageProvider())

        addItemProvider(BgGalleryProvider(5))
        addItemProvider(BgGalleryProvider(7))


        addItemProvider(BgOnlineImageProvider())
        // Forwards clicks on group child items to this adapter's listener
        addItemProvider(BgGroupImageProvider().apply {
            // Inside apply, `this` is the provider, so the adapter's field is reached through
            // this@ReplaceBgAdapter. The field is read on each click rather than captured once.
            this.setChildAdapterItemClickListener { adapter, materialDbBean, position ->
                this@ReplaceBgAdapter.onChildAdapterItemClickListener?.invoke(adapter, materialDbBean, position)
            }
        })
    }

    override fun getItemType(data: List<BgBean>, position: Int): Int {
        return data[position].itemType
    }

    fun setChildAdapterItemClickListener(listener: (ReplaceGroupChildAdapter, MaterialDbBean, position: Int) -> Unit) {
        // Only one listener is kept, and a new call replaces the earlier one.
        onChildAdapterItemClickListener = listener
    }

    fun updateProgress(progress: Int, position: Int, recyclerView: RecyclerView) {
        // An invalid position throws before any view work is done.
        data[position].progress = progress

        (recyclerView.findViewHolderForLayoutPosition(position) as? BaseViewHolder)
            ?.let {
                // The text shows progress out of 100, for example 7 gives "7/100".
                it.setVisible(R.id.tv_progress, true)
                    .setText(R.id.tv_progress, "${progress}/100")
            } ?: notifyItemChanged(position)
    }
}
