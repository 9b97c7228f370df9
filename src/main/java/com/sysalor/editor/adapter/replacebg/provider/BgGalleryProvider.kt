/*
 * Draws BgBean items of view type 2 in a multi-type BaseQuickAdapter list. The bean's
 * materialLoadSealed is loaded through loadMaterial as a centre-cropped, rounded image.
 */
package com.sysalor.editor.adapter.replacebg.provider

import android.widget.ImageView

import androidx.annotation.LayoutRes

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.bean.bg.BgBean
import com.sysalor.editor.bean.loadMaterial

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import com.bumptech.glide.load.resource.bitmap.CenterCrop

class BgGalleryProvider(
    override val itemViewType: Int = 2,
    @LayoutRes override val layoutId: Int = R.layout.e_editor_bg_image_item
) : BaseItemProvider<BgBean>() {

    override fun convert(helper: BaseViewHolder, item: BgBean) {
        val cornerRadius = context.resources.getDimension(R.dimen.x16)
        // A null load source skips the image request entirely.
        item.materialLoadSealed?.let {
            loadMaterial(context, it)
                .transform(CenterCrop(), RoundedCornersTransformation(cornerRadius.toInt(), 0))
                .into(helper.getView<ImageView>(R.id.iv_item))
        }
        // Gallery items never show the VIP tag or the status overlay. Both are hidden on every
        // bind so a recycled holder cannot keep them visible.
        helper.setVisible(R.id.iv_vip_tag, false)
            .setVisible(R.id.cl_status, false)
    }
}
