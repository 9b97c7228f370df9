/*
 * Binds the text-editing function buttons, each with a title and an icon, and shows whether each
 * is on by selecting and tinting its views. convert styles a row by its funType: bold and italic
 * follow their own flags, and the other types use the shared isSelect flag or no selection at all.
 * resetSelect, setColor and singleSelect change the bound items and then rebind, so all visible
 * state is recomputed from the data.
 */
package com.sysalor.editor.adapter.text

import android.content.res.ColorStateList
import android.os.Build

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.select
import com.sysalor.editor.bean.TextFunBean

class TextFunAdapter(layoutRes: Int, data: MutableList<TextFunBean>?) : BaseQuickAdapter<TextFunBean, BaseViewHolder>(layoutRes, data) {

    override fun convert(holder: BaseViewHolder, item: TextFunBean) {
        holder.setText(R.id.tv_title, item.name)
        val ivImage = holder.getView<AppCompatImageView>(R.id.iv_image)
        holder.setImageResource(R.id.iv_image, item.icon)
        // Only the text color icon takes the chosen color; every other icon has its filter
        // cleared, because a recycled holder may still carry a color filter.
        if (item.icon == R.drawable.e_ic_text_color) {
            ivImage.setColorFilter(item.color)
        } else {
            ivImage.clearColorFilter()
        }

        holder.setVisible(R.id.iv_vip_tag, false)

        when (item.funType) {
            // bold
            9 -> {
                // Bold is shown by selecting the icon and the title; the tint list set below
                // resolves against this selected state.
                holder.getView<AppCompatImageView>(R.id.iv_image).isSelected = item.isBold
                // From API 23 the theme-aware overload is used; older versions fall back to the
                // single-argument call.
                val colorStateList: ColorStateList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    context.resources.getColorStateList(R.color.e_selector_tint_color, context.theme)
                } else {
                    context.resources.getColorStateList(R.color.e_selector_tint_color)
                }
                holder.getView<AppCompatImageView>(R.id.iv_image).imageTintList = colorStateList
                holder.getView<AppCompatTextView>(R.id.tv_title).isSelected = item.isBold
            }
            // italic
            10 -> {
                // Italic works like bold, driven by isItalic.
                holder.getView<AppCompatImageView>(R.id.iv_image).isSelected = item.isItalic
                val colorStateList: ColorStateList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    context.resources.getColorStateList(R.color.e_selector_tint_color, context.theme)
                } else {
                    context.resources.getColorStateList(R.color.e_selector_tint_color)
                }
                holder.getView<AppCompatImageView>(R.id.iv_image).imageTintList = colorStateList
                holder.getView<AppCompatTextView>(R.id.tv_title).isSelected = item.isItalic
            }
            11, 12 -> {
                // Types 11 and 12 drop the tint, so their icons draw in their own colors, and
                // their title is never selected.
                holder.getView<AppCompatImageView>(R.id.iv_image).imageTintList = null
                holder.getView<AppCompatTextView>(R.id.tv_title).isSelected = false
            }
            13 -> {
                // Type 13 keeps the tint but is never shown as selected.
                holder.getView<AppCompatImageView>(R.id.iv_image).isSelected = false
                val colorStateList: ColorStateList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    context.resources.getColorStateList(R.color.e_selector_tint_color, context.theme)
                } else {
                    context.resources.getColorStateList(R.color.e_selector_tint_color)
                }
                holder.getView<AppCompatImageView>(R.id.iv_image).imageTintList = colorStateList
                holder.getView<AppCompatTextView>(R.id.tv_title).isSelected = false
            }
            else -> {
                holder.getView<AppCompatImageView>(R.id.iv_image).isSelected = false
                val colorStateList: ColorStateList = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    context.resources.getColorStateList(R.color.e_selector_tint_color, context.theme)
                } else {
                    context.resources.getColorStateList(R.color.e_selector_tint_color)
                }
                holder.getView<AppCompatImageView>(R.id.iv_image).imageTintList = colorStateList
                // The title is selected only when the item is flagged and sits at adapter position
                // 1: a flagged item at position 1 shows a selected title, the same item at
                // position 3 does not.
                holder.getView<AppCompatTextView>(R.id.tv_title).isSelected = item.isSelect && holder.adapterPosition == 1
            }
        }
    }

    /**
     * Only isSelect is cleared; isBold and isItalic are left as they are.
     */
    fun resetSelect() {
        data.forEach {
            it.isSelect = false
        }
        notifyDataSetChanged()
    }

    fun setColor(i: Int) {
        // fun type 2 is the text color item
        data.firstOrNull { it.funType == 2 }?.color = i
        // When no item has that funType nothing changes, yet the list is still redrawn; convert
        // shows the color only if that item's icon is the text color drawable.
        notifyDataSetChanged()
    }

    /**
     * The lambdas mark the chosen item, rebind a holder, and clear an item still flagged, through
     * its holder when one is supplied and through notifyItemChanged otherwise.
     */
    fun singleSelect(selectPosition: Int, recyclerView: RecyclerView) {
        select(recyclerView, selectPosition, {
            it.isSelect = true
        }, { t, viewHolder ->
            convert(viewHolder, t)
        }, { t, i, holder ->
            if (t.isSelect) {
                t.isSelect = false
                holder?.let { convert(it, t) } ?: notifyItemChanged(i)
            }
        })
    }
}
