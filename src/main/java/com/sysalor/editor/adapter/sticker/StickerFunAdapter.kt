/*
 * Sticker function strip whose rows show a name and icon, with title and image drawn as selected
 * from each bean's isSelect flag. singleSelect marks one row and clears any other, while
 * unSelectAll clears every row and redraws the full list.
 */
package com.sysalor.editor.adapter.sticker

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.select
import com.sysalor.editor.bean.sticker.StickerFunBean

class StickerFunAdapter(layoutRes: Int, data: MutableList<StickerFunBean>?) : BaseQuickAdapter<StickerFunBean, BaseViewHolder>(layoutRes, data) {
    override fun convert(holder: BaseViewHolder, item: StickerFunBean) {
        holder.setText(R.id.tv_title, item.name)
        holder.setImageResource(R.id.iv_image, item.icon)

        holder.getView<AppCompatTextView>(R.id.tv_title).isSelected = item.isSelect
        holder.getView<AppCompatImageView>(R.id.iv_image).isSelected = item.isSelect
    }

    /**
     * The lambdas mark the target selected and rebind it, then clear each other selected item. A
     * cleared row is rebound directly when its holder is on screen, or refreshed with
     * notifyItemChanged otherwise.
     */
    fun singleSelect(position: Int, recyclerView: RecyclerView) {
        select(recyclerView, position, {
            it.isSelect = true
        }, { item, viewHolder ->
            convert(viewHolder, item)
        }, { item, posi, viewHolder ->
            if (item.isSelect) {
                item.isSelect = false
                if (viewHolder != null) {
                    convert(viewHolder, item)
                } else {
                    notifyItemChanged(posi)
                }
            }
        })
    }

    /**
     * A full notifyDataSetChanged runs even when no item was selected.
     */
    fun unSelectAll() {
        data.forEach {
            if (it.isSelect) {
                it.isSelect = false
            }
        }
        notifyDataSetChanged()
    }
}
