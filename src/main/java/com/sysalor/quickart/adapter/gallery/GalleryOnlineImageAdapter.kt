/*
 * Binds one online image result per cell, with load-more paging from LoadMoreModule. Each bind
 * first sets the image view's height from the image's own proportions, then loads the web-format
 * URL with a centre crop and a cross-fade in.
 */
package com.sysalor.quickart.adapter.gallery

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.R
import com.sysalor.quickart.bean.PixaBayImageDataBean
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions

class GalleryOnlineImageAdapter(
        layoutResId: Int,
        data: MutableList<PixaBayImageDataBean.HitsBean>?
) : BaseQuickAdapter<PixaBayImageDataBean.HitsBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    public override fun convert(holder: BaseViewHolder, item: PixaBayImageDataBean.HitsBean) {
        // keep the image's aspect ratio at the fixed item width
        val height = context.resources.getDimension(R.dimen.x540) * (item.webformatHeight.toFloat() / item.webformatWidth.toFloat())
        // The height is the fixed width dimension times height over width, cut to whole pixels by
        // toInt. For example, if the dimension resolves to 1000 px, a 640×480 image gives 1000 ×
        // 0.75 = 750 px.
        holder.getView<AppCompatImageView>(com.sysalor.quickarte.R.id.iv_image).layoutParams.height = height.toInt()
        Glide.with(context)
                .load(item.webformatURL)
                .transform(CenterCrop())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(holder.getView<View>(com.sysalor.quickarte.R.id.iv_image) as ImageView)
    }
}
