/*
 * Binds a function entry in the quick art list: its title, a VIP badge, and a list image with
 * rounded corners. The no-argument constructor fixes the layout, so callers supply only the data.
 */
package com.sysalor.quickart.adapter.quickart

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.util.DimenUtil
import com.sysalor.quickart.bean.QuickArtItem
import com.sysalor.quickarte.R
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class QuickArtFunctionAdapter : BaseQuickAdapter<QuickArtItem, BaseViewHolder> {

    constructor() : super(R.layout.rv_item_quick_art_list_function)

    /**
     * The VIP badge shows only when isVipFeatures is true. Image corners are 5dp converted to pixels
     * for the current density.
     */
    public override fun convert(holder: BaseViewHolder, item: QuickArtItem) {
        // setGone with the negated flag removes the badge from layout for non-VIP items, instead
        // of leaving an invisible gap.
        holder.setText(R.id.tv_title, item.title)
                ?.setGone(R.id.iv_vip, !item.isVipFeatures)

        Glide.with(context)
                .load(item.listImageUrl)
                .transform(RoundedCornersTransformation(DimenUtil.dp2px(context, 5), 0, RoundedCornersTransformation.CornerType.ALL))
                .into(holder.getView<ImageView>(R.id.iv_image))
    }
}
