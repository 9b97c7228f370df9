/*
 * Shows blend-mode previews as rounded thumbnails with titles and highlights the selected mode
 * with a status overlay and a white title. convert sets the edge margins, the image and the title.
 * updateItemState applies only the selection look, so select() can restyle visible rows in place
 * and fall back to notifyItemChanged for rows that are not attached. The mode-based select finds
 * the index of the first matching mode and passes it to the position-based select.
 */
package com.sysalor.editor.adapter.add

import android.graphics.PorterDuff
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.dimenToInt
import com.sysalor.editor.adapter.viewholder.getRoundedCorners
import com.sysalor.editor.adapter.viewholder.setBackgroundDrawable
import com.sysalor.editor.adapter.viewholder.setTextViewBackgroundDrawable
import com.sysalor.editor.bean.BlendBean
import com.sysalor.editor.extension.covertColor

class BlendAdapter(layoutRes: Int, data: MutableList<BlendBean>?) :
    BaseQuickAdapter<BlendBean, BaseViewHolder>(layoutRes, data) {

    /**
     * The same radius is used for the thumbnail, the title background and the status overlay, so
     * their corners line up; each bean's cornerType decides which corners are rounded.
     */
    private val cornerRadius = 20f

    private fun updateItemState(holder: BaseViewHolder, bean: BlendBean) {
        holder.setGone(R.id.cl_status, !bean.isSelect)
        holder.setTextColor(R.id.tv_title, if(bean.isSelect) context.covertColor(R.color.e_white) else context.covertColor(R.color.e_black))
        holder.setBackgroundDrawable(R.id.cl_status, context.covertColor(R.color.e_material_status_color), bean.cornerType, cornerRadius)
    }

    override fun convert(holder: BaseViewHolder, bean: BlendBean) {
        val margin = R.dimen.x60.dimenToInt(context)
        // The first item gets the larger start margin and the last item gets the larger end
        // margin, with 5 on the inner sides. A single-item list takes only the first branch, so it
        // gets no large end margin.
        if (holder.adapterPosition == 0) {
            holder.itemView.layoutParams = (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
                setMarginStart(margin)
                setMarginEnd(5)
            }
        } else if (holder.adapterPosition == data.size - 1) {
            holder.itemView.layoutParams = (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
                setMarginEnd(margin)
                setMarginStart(5)
            }
        } else {
            holder.itemView.layoutParams = (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
                setMarginStart(5)
                setMarginEnd(5)
            }
        }
        Glide.with(context)
            .load(bean.preBitmap)
            .transform(CenterCrop(), getRoundedCorners(cornerRadius, bean.cornerType))
            .into(holder.getView<ImageView>(R.id.iv_icon))

        holder.setText(R.id.tv_title, bean.title)
        holder.setTextViewBackgroundDrawable(R.id.tv_title_bg, context.covertColor(R.color.e_title_bg), bean.cornerType, cornerRadius)
        updateItemState(holder, bean)
    }

    fun select(position: Int, recyclerView: RecyclerView) {
        val bean = data[position]
        // Reselecting the current item returns before any work is done.
        if(bean.isSelect) return

        bean.isSelect = true
        // Returns null for rows that are not attached; those are refreshed through
        // notifyItemChanged so that convert reapplies their state when they are bound.
        val holder = recyclerView.findViewHolderForLayoutPosition(position) as BaseViewHolder?
        holder?.let { updateItemState(it, bean) } ?: notifyItemChanged(position)

        // Clears every other selected row, so after the loop only the target position stays
        // selected.
        for (i in 0 until data.size) {
            if (i != position) {
                val data = data[i]
                if (data.isSelect) {
                    data.isSelect = false
                    val holder = recyclerView.findViewHolderForLayoutPosition(i) as BaseViewHolder?
                    holder?.let { updateItemState(it, data) } ?: notifyItemChanged(i)
                }
            }
        }
    }

    fun select(mode: PorterDuff.Mode?, recyclerView: RecyclerView) {
        // Defaults to 0, so if no bean has the given mode, the first item is selected. Example: if
        // the mode matches index 3, select(3) runs; a null mode matches a bean whose xfermode is
        // null.
        var pos = 0
        for (index in 0 until data.size) {
            if(data[index].xfermode == mode) {
                pos = index
                break
            }
        }
        select(pos, recyclerView)
    }
}
