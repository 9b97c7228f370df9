/*
 * Binds the adjust-tool list: each row shows a name, an icon and a VIP badge, and a selected row
 * draws its title, and most icons, in the accent color. Selection lives in each bean's isSelect
 * flag. singleSelect passes three callbacks to the shared select helper to set and clear those
 * flags and redraw rows, and unSelect clears one row's flag.
 */
package com.sysalor.editor.adapter.adjust

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.select
import com.sysalor.editor.bean.AdjustFunBean

class AdjustFunAdapter(
    layoutResId: Int, data: MutableList<AdjustFunBean>?
) : BaseQuickAdapter<AdjustFunBean, BaseViewHolder>(layoutResId, data) {
    override fun convert(helper: BaseViewHolder, adjustFunBean: AdjustFunBean) {
        helper.setText(R.id.tv_title, adjustFunBean.name)
        helper.setImageResource(R.id.iv_image, adjustFunBean.icon)

        // The badge image is set on every bind and only its visibility changes, so non-VIP rows
        // hide it rather than leave it unset.
        helper.setImageResource(R.id.iv_vip_tag, R.drawable.e_ic_vip_select)
        helper.setGone(R.id.iv_vip_tag, !adjustFunBean.isVipFun)

        // Both branches set the icon filter and the title color, because a recycled holder
        // otherwise keeps the previous row's styling.
        if (adjustFunBean.isSelect) {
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

        // This check runs after the selection branch, so the vibrance and saturation icons lose
        // the accent tint even when selected, while their title stays accented.
        if (adjustFunBean.icon == R.drawable.e_ic_adjust_vibrance ||
            adjustFunBean.icon == R.drawable.e_ic_adjust_saturation
        ) {
            helper.getView<AppCompatImageView>(R.id.iv_image).clearColorFilter()
        }
    }

    fun singleSelect(position: Int, recyclerView: RecyclerView) {
        select<AdjustFunBean>(
            recyclerView,
            position,
            { beanInfo -> beanInfo.isSelect = true },
            { beanInfo, holder -> convert(holder, beanInfo) },
            { beanInfo, pos, holder ->
                if (beanInfo.isSelect) {
                    beanInfo.isSelect = false
                    holder?.let { convert(it, beanInfo) }
                        ?: run {
                            notifyItemChanged(pos)
                        }
                }
            })
    }

    fun unSelect(position: Int) {
        // Clears only the given position and leaves the other rows' flags as they are; an
        // out-of-range position changes nothing.
        data.forEachIndexed { pos, value ->
            if (pos == position) {
                value.isSelect = false
                notifyItemChanged(pos)
            }
        }
    }
}
