/*
 * Binds cyberpunk style tiles, each an image with rounded corners and a title. It exposes
 * selection lambdas so a caller can move a single selection between items. selectItem only sets
 * the flag, so the caller must then rebind through updateItem or notify the adapter for the change
 * to show. convert shows iv_selected and marks the title selected only for the chosen item.
 */
package com.sysalor.quickart.adapter.quickart

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.quickart.bean.quickart.QuickArtCyberpunkBean
import com.sysalor.quickarte.R
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.sysalor.common.R as CR

class QuickArtCyberpunkAdapter(layoutResId: Int, data: MutableList<QuickArtCyberpunkBean>?) : BaseQuickAdapter<QuickArtCyberpunkBean, BaseViewHolder>(layoutResId, data) {

    // single-selection callbacks: mark an item, rebind it, and clear a previous selection
    val selectItem: (QuickArtCyberpunkBean) -> Unit = {
        it.isSelect = true
    }

    val updateItem: (QuickArtCyberpunkBean, BaseViewHolder) -> Unit = { absBean, viewHolder -> convert(viewHolder, absBean) }

    /**
     * A redraw happens only if the item was selected. Without a holder, position must be the
     * item's adapter index so that notifyItemChanged rebinds the right row.
     */
    val unSelectItem: (QuickArtCyberpunkBean, Int, BaseViewHolder?) -> Unit = { absBean, position, viewHolder ->
        if (absBean.isSelect) {
            absBean.isSelect = false
            if (viewHolder != null) {
                convert(viewHolder, absBean)
            } else {
                notifyItemChanged(position)
            }
        }
    }

    public override fun convert(helper: BaseViewHolder, item: QuickArtCyberpunkBean) {
        helper.setText(R.id.tv_title, item.title)
        // The radius is truncated to whole pixels because the transformation takes an Int. The 0
        // margin rounds the image's own edges on all four corners.
        val cornerSize = context.resources.getDimension(CR.dimen.x20).toInt()
        Glide.with(context)
            .load(item.image)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(RoundedCornersTransformation(cornerSize, 0, RoundedCornersTransformation.CornerType.ALL))
            .into(helper.getView<ImageView>(R.id.iv_image))

        helper.setVisible(R.id.iv_selected, item.isSelect)
        helper.getView<AppCompatTextView>(R.id.tv_title).isSelected = item.isSelect
    }
}
