/*
 * Displays sky items in one mixed list with load-more support, where each bean's itemType picks
 * either the title provider or the material provider. Selection state lives in each bean's select
 * flag. resetAll clears every flag and rebinds the whole list. select passes the shared select
 * helper three callbacks: one clears the old choice, one marks the new item, and one redraws it.
 */
package com.sysalor.editor.replacesky.adapter

import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.adapter.viewholder.select
import com.sysalor.editor.replacesky.adapter.provider.SkyMaterialProvider
import com.sysalor.editor.replacesky.adapter.provider.SkyTitleProvider
import com.sysalor.editor.replacesky.bean.ReplaceSkyBean

class ReplaceSkyAdapterNew : BaseProviderMultiAdapter<ReplaceSkyBean>(), LoadMoreModule {
    /**
     * Registered providers report view types 1 (title) and 2 (material), so a bean whose itemType
     * is neither matches no provider.
     */
    init {
        addItemProvider(SkyTitleProvider())
        addItemProvider(SkyMaterialProvider())
    }

    override fun getItemType(data: List<ReplaceSkyBean>, position: Int): Int = data[position].itemType

    /**
     * Only flags that are true are written, but notifyDataSetChanged rebinds every row even when
     * nothing was selected.
     */
    fun resetAll() {
        data.forEach {
            if (it.select) {
                it.select = false
            }
        }
        notifyDataSetChanged()
    }

    fun select(recyclerView: RecyclerView, position: Int) {
        select(
            recyclerView = recyclerView,
            position = position,
            resetSelectBlock = { t: ReplaceSkyBean, i: Int, holder: BaseViewHolder? ->
                if (t.select) {
                    // Only an item that is currently selected is cleared and redrawn, so
                    // unselected rows passed here cause no rebind.
                    t.select = false
                    // With a holder, convert repaints the visible row in place; without one,
                    // notifyItemChanged(i) marks position i so it is rebound later.
                    if (holder != null) {
                        convert(holder, t)
                    } else {
                        notifyItemChanged(i)
                    }
                }
            },
            selectItemFirst = { it.select = true },
            selectBlock = { t: ReplaceSkyBean, viewHolder: BaseViewHolder ->
                convert(viewHolder, t)
            }
        )
    }
}
