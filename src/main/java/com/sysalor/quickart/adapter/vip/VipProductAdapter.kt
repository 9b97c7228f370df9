/*
 * Binds each VIP product row in a list adapter, showing the name, the current and original prices,
 * an optional description and the selection state. Both prices are divided by 100 for display. The
 * item's select flag drives both the container's selected state and an oval indicator.
 */
package com.sysalor.quickart.adapter.vip

import android.graphics.Paint
import android.text.TextUtils

import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.quickart.bean.CommodityBean
import com.sysalor.quickarte.R

class VipProductAdapter(layoutResId: Int, data: MutableList<CommodityBean.GoodsListBean>?) :
    BaseQuickAdapter<CommodityBean.GoodsListBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: CommodityBean.GoodsListBean) {
        item.run {
            holder.run {
                setText(R.id.tv_product_name, name)
                // A stored price of 1990 shows as ￥19.9, because the division by 100.0 yields a
                // double and no trailing zero is padded.
                setText(R.id.tv_product_price, "￥${price / 100.0}")
                setText(
                    R.id.tv_product_origin_price,
                    context.getString(R.string.original_price) + "￥${originalPrice / 100.0}"
                )

                // The description view is hidden when the text is null or empty.
                setVisible(R.id.tv_desc1, !TextUtils.isEmpty(displayDes1))
                setText(R.id.tv_desc1, displayDes1)

                getView<AppCompatTextView>(R.id.tv_product_origin_price).run {
                    // Strike-through becomes the paint's only flag, so the original price appears
                    // crossed out.
                    paint.flags = Paint.STRIKE_THRU_TEXT_FLAG
                }

                getView<ConstraintLayout>(R.id.cl_product_content).isSelected = isSelect
                setVisible(R.id.view_oval, isSelect)
            }
        }
    }
}
