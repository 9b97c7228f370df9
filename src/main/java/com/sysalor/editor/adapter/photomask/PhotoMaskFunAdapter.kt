/*
 * Binds each PhotoMaskFunBean to a row with a title and an icon, and tints the icon with the
 * item's color only when it is the circle-color drawable. The selection state lives on the beans.
 * select, unSelect and unSelectAll change those flags and then rebind, either through a view
 * holder that is already bound or through notifyItemChanged. setColor writes only to the first
 * entry and refreshes that row.
 */
package com.sysalor.editor.adapter.photomask

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.select
import com.sysalor.editor.bean.PhotoMaskFunBean

class PhotoMaskFunAdapter(
    layoutRes: Int,
    data: MutableList<PhotoMaskFunBean>?
) : BaseQuickAdapter<PhotoMaskFunBean, BaseViewHolder>(layoutRes, data) {

    override fun convert(holder: BaseViewHolder, item: PhotoMaskFunBean) {
        holder.setText(R.id.tv_title, item.name)
        val ivImage = holder.getView<AppCompatImageView>(R.id.iv_image)
        holder.setImageResource(R.id.iv_image, item.icon)
        if (item.icon == R.drawable.e_ic_circle_color) {
            ivImage.setColorFilter(item.color)
        } else {
            // Holders are recycled, so a view that last showed the tinted circle would keep its
            // tint on an unrelated icon without this clear.
            ivImage.clearColorFilter()
        }
        // The title shows as selected whenever the item is selected, at any position.
        holder.getView<AppCompatTextView>(R.id.tv_title).isSelected = item.isSelect
    }

    fun select(position: Int, recyclerView: RecyclerView) {
        select<PhotoMaskFunBean>(recyclerView, position, { it.isSelect = true },
            { item, viewHolder ->
                convert(viewHolder, item)
            }, { item, index, viewHolder ->
                if (item.isSelect) {
                    // Only items that are currently flagged are cleared and rebound. Without a
                    // bound view holder, the row falls back to notifyItemChanged for its index.
                    item.isSelect = false
                    viewHolder?.apply {
                        convert(this, item)
                    } ?: notifyItemChanged(index)
                }
            })
    }

    fun setColor(color: Int) {
        // An empty list makes data[0] throw.
        data[0].color = color
        notifyItemChanged(0)
    }

    fun unSelect(position: Int) {
        // The loop touches only the matching index, so a position outside the list changes
        // nothing.
        data.forEachIndexed { index, item ->
            if (index == position) {
                item.isSelect = false
                notifyItemChanged(index)
            }
        }
    }

    fun unSelectAll() {
        data.forEachIndexed { index, item ->
            item.isSelect = false
            notifyItemChanged(index)
        }
    }
}
