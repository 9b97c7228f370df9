/*
 * Binds background category tabs. Each tab loads its icon through loadMaterial with a placeholder,
 * shows a hot badge for VIP items and shows an indicator for the selected tab. singleSelect passes
 * callbacks to the shared select helper. They mark the chosen tab selected and clear the others,
 * rebinding visible rows directly and falling back to notifyItemChanged.
 */
package com.sysalor.editor.adapter.replacebg

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.select
import com.sysalor.editor.bean.bg.BgTitleBean
import com.sysalor.editor.bean.loadMaterial

class ReplaceBgTitleAdapter(layoutResId: Int, data: MutableList<BgTitleBean>?) :
    BaseQuickAdapter<BgTitleBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: BgTitleBean) {

        // When icon is null, no image request is made.
        item.icon?.let {
            loadMaterial(context, it)
                .placeholder(R.drawable.ic_placeholder_tab)
                .dontAnimate()
                .into(holder.getView<ImageView>(R.id.iv_icon))
        }

        holder.setVisible(R.id.iv_hot, item.isVipFun)
        holder.setVisible(R.id.indicator, item.isSelect)
    }

    fun singleSelect(position: Int, recyclerView: RecyclerView) {
        select(recyclerView, position, { item ->
            item.isSelect = true
        }, { item, viewHolder ->
            convert(viewHolder, item)
        }, { item, index, viewHolder ->
            item.isSelect = false
            // Unlike PhotoMaskFunAdapter, every item passed to this callback is cleared and
            // rebound, whether or not it was flagged.
            viewHolder?.apply {
                convert(this, item)
            } ?: kotlin.run { notifyItemChanged(index) }
        })
    }
}
