/*
 * Lists add-function options, each with a title and icon, and shows the chosen one through the
 * item view's selected state. select() keeps only the target option selected and refreshes only
 * rows whose flag changes. unSelect() clears a single row.
 */
package com.sysalor.editor.adapter.add

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.bean.AddFunBean

class AddFunAdapter(layoutRes: Int, data: MutableList<AddFunBean>?) :
    BaseQuickAdapter<AddFunBean, BaseViewHolder>(layoutRes, data) {

    override fun convert(holder: BaseViewHolder, bean: AddFunBean) {
        holder.setText(R.id.tv_title, bean.name)
        holder.setImageResource(R.id.iv_image, bean.icon)
        holder.itemView.isSelected = bean.isSelect
    }

    /**
     * Example: with row 1 selected, select(3) flags row 3 and clears row 1, so two rows refresh.
     * Selecting a row that is already selected refreshes nothing.
     */
    fun select(position: Int) {
        data.forEachIndexed { index, bean ->
            if(index == position) {
                if(!bean.isSelect) {
                    bean.isSelect = true
                    notifyItemChanged(index)
                }
            }else {
                if(bean.isSelect) {
                    bean.isSelect = false
                    notifyItemChanged(index)
                }
            }
        }
    }

    /**
     * Refreshes the row even if it was already unselected; a position outside the list changes
     * nothing.
     */
    fun unSelect(position: Int) {
        data.forEachIndexed { index, bean ->
            if(index == position) {
                bean.isSelect = false
                notifyItemChanged(index)
            }
        }
    }
}
