/*
 * Binds color-channel swatches, tinting each with its channelColor and showing a check mark on the
 * selected bean; select keeps the selection to a single row.
 */
package com.sysalor.editor.adapter.adjust

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.bean.ColorChannelBean

class ColorChannelAdapter(
    layoutResId: Int, data: MutableList<ColorChannelBean>?
) : BaseQuickAdapter<ColorChannelBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, item: ColorChannelBean) {
        helper.getView<AppCompatImageView>(R.id.iv_color)
            .setColorFilter(item.channelColor)
        helper.setGone(R.id.iv_color_select, !item.isSelect)
    }

    fun select(position: Int) {
        // Only rows whose flag changes are notified. With row 0 selected, select(2) redraws rows 0
        // and 2 and leaves row 1 alone; an out-of-range position clears every row.
        data.forEachIndexed { pos, value ->
            if (pos == position) {
                if (!value.isSelect) {
                    value.isSelect = true
                    notifyItemChanged(pos)
                }
            } else {
                if (value.isSelect) {
                    value.isSelect = false
                    notifyItemChanged(pos)
                }
            }
        }
    }
}
