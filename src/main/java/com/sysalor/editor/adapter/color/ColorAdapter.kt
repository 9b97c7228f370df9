/*
 * Binds ColorBean swatches: tints the colour view, shows the selection mark, and hides the add
 * icon and red dot once isAdded is set. Both select overloads leave only position selected, then
 * apply one rule to entry 0. Selecting it sets isAdded, while selecting another entry removes it
 * unless it is already added. The RecyclerView overload restyles visible holders through convert
 * and falls back to notifyItemChanged otherwise.
 */
package com.sysalor.editor.adapter.color

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.select
import com.sysalor.editor.bean.ColorBean

class ColorAdapter(layoutRes: Int, data: MutableList<ColorBean>?) :
    BaseQuickAdapter<ColorBean, BaseViewHolder>(layoutRes, data) {
    override fun convert(helper: BaseViewHolder, item: ColorBean) {
        helper.getView<AppCompatImageView>(R.id.v_color).setColorFilter(item.color)
        helper.setGone(R.id.v_select, !item.isSelected)

        // An added entry hides both the add icon and the red dot.
        helper.setGone(R.id.iv_add, item.isAdded)
        helper.setGone(R.id.iv_red_dot, item.isAdded)
    }

    fun select(position: Int) {
        data.forEachIndexed { index, colorBean ->
            if (index == position) {
                if (!colorBean.isSelected) {
                    colorBean.isSelected = true
                    notifyItemChanged(index)
                }
            } else {
                if (colorBean.isSelected) {
                    colorBean.isSelected = false
                    notifyItemChanged(index)
                }
            }
        }

        // Removing entry 0 shifts every later index down by one. For example, selecting 3 while
        // entry 0 is not added leaves the selected swatch at index 2.
        if (position == 0) {
            data[0].isAdded = true
        } else {
            if (!data[0].isAdded) {
                remove(0)
            }
        }
    }

    fun select(recyclerView: RecyclerView, position: Int) {
        this.select(recyclerView, position, selectItemFirst = {
            it.isSelected = true
        }, selectBlock = { item, holder ->
            convert(holder, item)
        }, resetSelectBlock = { item, index, holder ->
            if (item.isSelected) {
                item.isSelected = false

                holder?.let {
                    convert(holder, item)
                } ?: notifyItemChanged(index)
            }
        })

        if (position == 0) {
            data[0].isAdded = true
        } else {
            if (!data[0].isAdded) {
                remove(0)
            }
        }
    }

    /**
     * Clears the selection only; isAdded flags and the list size stay as they are.
     */
    fun unSelectAll() {
        data.forEachIndexed { index, colorBean ->
            if (colorBean.isSelected) {
                colorBean.isSelected = false
                notifyItemChanged(index)
            }
        }
    }
}
