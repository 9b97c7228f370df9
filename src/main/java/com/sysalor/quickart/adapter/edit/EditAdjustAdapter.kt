/*
 * Binds each EditAdjustBean to a list row, showing its icon and title. Both are colored with the
 * accent color when the item is selected and white otherwise, so rebinding after a selection
 * change recolors the row.
 */
package com.sysalor.quickart.adapter.edit

import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.quickart.bean.EditAdjustBean
import com.sysalor.quickarte.R

class EditAdjustAdapter(
    layoutResId: Int,
    data: MutableList<EditAdjustBean>?
) : BaseQuickAdapter<EditAdjustBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: EditAdjustBean) {
        holder.setImageResource(R.id.iv, item.iconResId)
        holder.setText(R.id.tv, item.title)
        // The icon is loaded again and wrapped so it can be tinted. The !! throws if iconResId has
        // no drawable.
        val drawable = DrawableCompat.wrap(ContextCompat.getDrawable(context, item.iconResId)!!)

        drawable.setTint(
            ContextCompat.getColor(
                context,
                if (item.isSelected) {
                    R.color.colorAccent
                } else {
                    R.color.white
                }

            )
        )
        // Replaces the untinted image set from iconResId above with the tinted copy.
        holder.setImageDrawable(R.id.iv, drawable)
        holder.setTextColor(
            R.id.tv, ContextCompat.getColor(
                context,
                if (item.isSelected) {
                    R.color.colorAccent
                } else {
                    R.color.white
                }
            )
        )
    }
}
