package com.sysalor.quickart.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.util.DimenUtil
import com.sysalor.quickart.bean.HomeBannerBean
import com.sysalor.quickarte.R
import e.d.a.k.s.c.i
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import x.b0.s

class HomeRecommendListAdapter(layoutResId: Int, data: MutableList<*>?) :
    BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Items must be HomeBannerBean.ClzBean. Any other type throws ClassCastException.
        item as HomeBannerBean.ClzBean

        when {
            // A positive resource id means a bundled image is shown. Zero or negative falls back
            // to the carouselimage value.
            item.carouselImageRes > 0 -> {
                s.F1(context).t(item.carouselImageRes)
            }
            else -> {
                s.F1(context).u(item.carouselimage)
            }
        }
            .b0(i(), RoundedCornersTransformation(DimenUtil.dp2px(context, 5), 0, RoundedCornersTransformation.CornerType.ALL))
            .J(holder.getView<ImageView>(R.id.iv_image))

        holder.setText(R.id.tv_title, item.name)
    }
}
