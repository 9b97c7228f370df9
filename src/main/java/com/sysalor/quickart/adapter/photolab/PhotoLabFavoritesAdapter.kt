/*
 * Binds favorite effect rows with their title and medium icon, and lets the caller drive the
 * load-more footer through checkLoadMoreState after each page arrives.
 */
package com.sysalor.quickart.adapter.photolab

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.photolab.data.model.EffectsBean
import com.sysalor.quickarte.R

class PhotoLabFavoritesAdapter(
    layoutResId: Int,
    data: MutableList<EffectsBean>?
) : BaseQuickAdapter<EffectsBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    public override fun convert(holder: BaseViewHolder, item: EffectsBean) {
        holder.setText(R.id.tv_title, item.title)
        // No transform is given here, so Glide picks one from the ImageView's scale type. The
        // override still limits the decoded size to 250 by 250.
        Glide.with(context)
            .load(item.icons.medium.url)
            .override(250, 250)
            .into(holder.getView<ImageView>(R.id.iv_image))
    }

    /** Ends load-more when no favorites remain, else marks this batch done. */
    fun checkLoadMoreState(hasMore: Boolean) {
        if (hasMore) loadMoreModule.loadMoreComplete() else loadMoreModule.loadMoreEnd()
    }
}
