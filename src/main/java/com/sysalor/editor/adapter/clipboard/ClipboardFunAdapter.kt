/*
 * Binds a list of clipboard function entries, each with a title and icon whose selected look
 * follows the bean's isSelect flag. Selection changes go through the shared select helper with
 * three lambdas: one marks the target, one rebinds it through convert, and one clears other
 * selected items. A row with a holder is redrawn in place, and one without is refreshed through
 * the adapter.
 */
package com.sysalor.editor.adapter.clipboard

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.select
import com.sysalor.editor.bean.ClipboardFunBean

class ClipboardFunAdapter(layoutRes: Int, data: MutableList<ClipboardFunBean>?) :
        BaseQuickAdapter<ClipboardFunBean, BaseViewHolder>(layoutRes, data) {
    override fun convert(holder: BaseViewHolder, item: ClipboardFunBean) {
        holder.itemView.run {
            // Margins are reset on every bind because holders are recycled. Without the zero
            // branches, a reused first or last row would keep its outer margin in mid-list. With a
            // single item, position 0 matches the first branch, so that item gets only the start
            // margin.
            layoutParams = (layoutParams as RecyclerView.LayoutParams).apply {
                val x33 = this@ClipboardFunAdapter.context.resources.getDimension(R.dimen.x33).toInt()
                when (holder.adapterPosition) {
                    0 -> {
                        marginStart = x33
                        marginEnd = 0
                    }
                    data.size - 1 -> {
                        marginStart = 0
                        marginEnd = x33
                    }
                    else -> {
                        marginStart = 0
                        marginEnd = 0
                    }
                }
            }
        }

        holder.setText(R.id.tv_title, item.name)
        holder.setImageResource(R.id.iv_image, item.icon)
        // Both the title and the icon get the selected flag, so each view's selected-state styling
        // follows the bean.
        holder.getView<AppCompatTextView>(R.id.tv_title).isSelected = item.isSelect
        holder.getView<AppCompatImageView>(R.id.iv_image).isSelected = item.isSelect
    }

    /**
     * Changes isSelect on the beans themselves. Rebinding through convert with the given holder
     * updates a visible row without a full notify.
     */
    fun select(recyclerView: RecyclerView, position: Int) {
        select(
            recyclerView,
            position,
            {
                it.isSelect = true
            },
            { t, viewHolder ->
                convert(viewHolder, t)
            },
            { t, index, baseViewHolder ->
                if (t.isSelect) {
                    t.isSelect = false
                    if (baseViewHolder != null) {
                        convert(baseViewHolder, t)
                    } else {
                        notifyItemChanged(index)
                    }
                }
            }
        )
    }

    /**
     * Scans the whole list for the index, so an out-of-range position changes nothing. The
     * matching row is notified even if it was already unselected.
     */
    fun unSelect(position: Int) {
        data.forEachIndexed { index, data ->
            if (index == position) {
                data.isSelect = false
                notifyItemChanged(index)
            }
        }
    }

    /**
     * Reuses the select helper with position 0, but the first lambda sets isSelect to false. Item
     * 0 therefore ends unselected, and the clearing lambda, the same one select uses, handles
     * other selected items.
     */
    fun unSelectAll(recyclerView: RecyclerView) {
        select(
            recyclerView,
            0,
            {
                it.isSelect = false
            },
            { t, viewHolder ->
                convert(viewHolder, t)
            },
            { t, index, baseViewHolder ->
                if (t.isSelect) {
                    t.isSelect = false
                    if (baseViewHolder != null) {
                        convert(baseViewHolder, t)
                    } else {
                        notifyItemChanged(index)
                    }
                }
            }
        )
    }
}
