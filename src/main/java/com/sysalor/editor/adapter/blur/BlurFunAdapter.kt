/*
 * Binds the blur-mode list, drawing a selected row's icon and title in the accent color, and other
 * rows with no icon filter and the normal text color. select keeps the selection to at most one
 * row, and unSelect clears a single row. Both change the beans' isSelect flags and redraw only the
 * affected rows.
 */
package com.sysalor.editor.adapter.blur

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.bean.BlurFunBean

class BlurFunAdapter(
    layoutResId: Int,
    data: MutableList<BlurFunBean>?
) : BaseQuickAdapter<BlurFunBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, blurFunBean: BlurFunBean) {
        helper.setText(R.id.tv_title, blurFunBean.name)
        helper.setImageResource(R.id.iv_image, blurFunBean.icon)
        // Each branch sets both the icon filter and the title color, so a recycled holder never
        // keeps another row's selected look.
        if (blurFunBean.isSelect) {
            helper.getView<AppCompatImageView>(R.id.iv_image).setColorFilter(
                ContextCompat.getColor(
                    context,
                    R.color.e_app_accent
                )
            )
            val tv_title = helper.getView<AppCompatTextView>(R.id.tv_title)
            tv_title.setTextColor(
                ContextCompat.getColor(context, R.color.e_app_accent)
            )
        } else {
            helper.getView<AppCompatImageView>(R.id.iv_image).clearColorFilter()
            val tv_title = helper.getView<AppCompatTextView>(R.id.tv_title)
            tv_title.setTextColor(
                ContextCompat.getColor(context, R.color.e_text_normal)
            )
        }
    }

    fun select(position: Int) {
        // Rows already in the wanted state are skipped, so reselecting the current row causes no
        // redraw. For example, with row 1 selected, select(3) notifies rows 1 and 3 only.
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

    fun unSelect(position: Int) {
        // Unlike select, this notifies the row even if it was not selected, and it leaves all
        // other rows untouched.
        data.forEachIndexed { pos, value ->
            if (pos == position) {
                value.isSelect = false
                notifyItemChanged(pos)
            }
        }
    }
}
