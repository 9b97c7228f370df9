/*
 * A multi-type background list. Each row's provider is chosen by the itemType stored on its
 * BgBean. updateProgress records download progress on the bean and updates the row's text in place
 * if its holder is laid out. Otherwise it asks for a rebind.
 */
package com.sysalor.editor.adapter.replacebg

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.replacebg.provider.BgGalleryProvider
import com.sysalor.editor.adapter.replacebg.provider.BgOnlineImageProvider
import com.sysalor.editor.adapter.replacebg.provider.BgSingleImageProvider
import com.sysalor.editor.bean.bg.BgBean

class NewReplaceBgAdapter(data: MutableList<BgBean>?) : BaseProviderMultiAdapter<BgBean>(data), LoadMoreModule {

    init {
        addItemProvider(BgGalleryProvider())

        addItemProvider(BgSingleImageProvider())

        // The same provider class is registered again with different constructor arguments.
        addItemProvider(BgGalleryProvider(5))
        addItemProvider(BgGalleryProvider(7))

        addItemProvider(BgOnlineImageProvider())
    }

    override fun getItemType(data: List<BgBean>, position: Int): Int {
        // The position must be valid for data, and the bean's own itemType picks the provider.
        return data[position].itemType
    }

    fun updateProgress(progress: Int, position: Int, recyclerView: RecyclerView) {
        // The value is stored before the view work, so a later rebind still has it. An invalid
        // position throws here.
        data[position].progress = progress

        (recyclerView.findViewHolderForLayoutPosition(position) as? BaseViewHolder)
            ?.let {
                // For example, a progress of 42 shows "42/100".
                it.setVisible(R.id.tv_progress, true)
                    .setText(R.id.tv_progress, "${progress}/100")
            } ?: notifyItemChanged(position)
    }
}
