/*
 * Binds an online background thumbnail. The cell keeps the x243 height and takes a width that
 * matches the image's aspect ratio. iconMaterialLoadSealed is then loaded into it, centre-cropped
 * with rounded corners.
 */
package com.sysalor.editor.adapter.replacebg.provider

import android.widget.ImageView

import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.bean.bg.BgBean
import com.sysalor.editor.bean.loadMaterial

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

import com.bumptech.glide.load.resource.bitmap.CenterCrop

class BgOnlineImageProvider(
    override val itemViewType: Int = 6,
    @LayoutRes override val layoutId: Int = R.layout.e_editor_bg_online_image_item
) : BaseItemProvider<BgBean>() {
    override fun convert(helper: BaseViewHolder, item: BgBean) {
        val cornerRadius = context.resources.getDimension(R.dimen.x16)
        val height = context.resources.getDimension(R.dimen.x243)
        // imageWidth is made a float first, so the ratio keeps its fraction. For example, a
        // 1080x1920 image with x243 at 243 px gives 1080/1920*243 ≈ 136.7, which toInt cuts to
        // 136. An imageHeight of 0 makes the ratio infinite, or NaN when the width is also 0, and
        // toInt turns these into Int.MAX_VALUE or 0.
        val width = item.imageWidth.toFloat() / item.imageHeight * height
        val imageView = helper.getView<AppCompatImageView>(R.id.iv_item)
        val layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.width = width.toInt()
        imageView.layoutParams = layoutParams

        item.iconMaterialLoadSealed?.let {
            loadMaterial(context, it)
                .transform(CenterCrop(), RoundedCornersTransformation(cornerRadius.toInt(), 0))
                .into(helper.getView<ImageView>(R.id.iv_item))
        }

        // Online items never show the VIP tag, and it is hidden on every bind.
        helper.setVisible(R.id.iv_vip_tag, false)
    }
}
