package com.sysalor.quickart.adapter.gallery

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.R
import com.sysalor.quickart.bean.PixaBayImageDataBean
import i.f0.r_2
import k.c.a.m.s.c.i_2
import k.c.a.m.s.e.c

class GalleryOnlineImageAdapter(
        layoutResId: Int,
        data: MutableList<PixaBayImageDataBean.HitsBean>?
) : BaseQuickAdapter<PixaBayImageDataBean.HitsBean, BaseViewHolder>(layoutResId, null), LoadMoreModule {

    /**
     * Binds one Pixabay hit: sizes the image view from the hit's web-format dimensions, then loads
     * webformatURL into it.
     */
    public override fun convert(holder: BaseViewHolder, item: PixaBayImageDataBean.HitsBean) {
        // keep the image's aspect ratio at the fixed item width
        val height = context.resources.getDimension(R.dimen.x540) * (item.webformatHeight.toFloat() / item.webformatWidth.toFloat())
        // The height is set before loading. If x540 resolves to 540px, a 640x426 image gives 540 *
        // 0.665625 = 359.4, truncated to 359.
        holder.getView<AppCompatImageView>(com.sysalor.quickarte.R.id.iv_image).layoutParams.height = height.toInt()
        r_2.c2(context)
                .t(item.webformatURL)
                .z(i_2(), true)
                .b0(c.b())
                .L(holder.getView<View>(com.sysalor.quickarte.R.id.iv_image) as ImageView)
    }
}
