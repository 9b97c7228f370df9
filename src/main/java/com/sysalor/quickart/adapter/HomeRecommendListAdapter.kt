/*
 * Binds each row of the home recommend list. The item is cast to HomeBannerBean.ClzBean, its image
 * is loaded with Glide and shown center-cropped with 5 dp rounded corners, and its name goes into
 * the title.
 */
package com.sysalor.quickart.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.util.DimenUtil
import com.sysalor.quickart.bean.HomeBannerBean
import com.sysalor.quickarte.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class HomeRecommendListAdapter(layoutResId: Int, data: MutableList<*>?) :
    BaseQuickAdapter<Any, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        item as HomeBannerBean.ClzBean

        when {
            // A positive carouselImageRes selects a bundled resource; zero or less falls back to
            // carouselimage. Both branches feed the same transform and target.
            item.carouselImageRes > 0 -> {
                Glide.with(context).load(item.carouselImageRes)
            }
            else -> {
                Glide.with(context).load(item.carouselimage)
            }
        }
            .transform(CenterCrop(), RoundedCornersTransformation(DimenUtil.dp2px(context, 5), 0, RoundedCornersTransformation.CornerType.ALL))
            .into(holder.getView<ImageView>(R.id.iv_image))

        holder.setText(R.id.tv_title, item.name)
    }
}
