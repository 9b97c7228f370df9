/*
 * Shows sky theme packages as a tab strip that uses a single item layout, with each title colored
 * by the bean's select flag. select uses the same helper as the multi-type adapter. Here the reset
 * callback clears and redraws its item without first checking whether it was selected.
 */
package com.sysalor.editor.replacesky.adapter

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.select
import com.sysalor.editor.replacesky.bean.ReplaceSkyBean

class ReplaceSkyTabAdapter(data: MutableList<ReplaceSkyBean>?) :
    BaseQuickAdapter<ReplaceSkyBean, BaseViewHolder>(R.layout.e_rv_item_sky_tab, data) {

    /**
     * Binding reads only the name and the select flag, so changing select and calling convert
     * again is enough to recolor a tab.
     */
    override fun convert(holder: BaseViewHolder, item: ReplaceSkyBean) {
        holder.setText(R.id.tv_title, item.themePackageDescriptionName)
            .setTextColor(
                R.id.tv_title,
                ContextCompat.getColor(
                    context,
                    if (item.select) {
                        // Selected tabs use the accent color and all others use grey.
                        R.color.e_app_accent
                    } else {
                        R.color.color_9B9B9B
                    }
                )
            )
    }

    fun select(recyclerView: RecyclerView, position: Int) {
        select(
            recyclerView = recyclerView,
            position = position,
            resetSelectBlock = { t: ReplaceSkyBean, i1: Int, holder: BaseViewHolder? ->
                t.select = false
                if (holder != null) {
                    // A holder means the row is on screen and can be repainted directly; otherwise
                    // position i1 is notified so it is rebound later.
                    convert(holder, t)
                } else {
                    notifyItemChanged(i1)
                }
            },
            selectItemFirst = { it.select = true },
            selectBlock = { t: ReplaceSkyBean, viewHolder: BaseViewHolder ->
                convert(viewHolder, t)
            }
        )
    }
}
