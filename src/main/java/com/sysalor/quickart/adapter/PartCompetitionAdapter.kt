/*
 * Binds a list of material packages, each card showing the first material's image and subtitle,
 * with the package description as its title. Only view type 2 is registered, with a layout picked
 * once at construction from isNotHome. convert sets margins from the holder's position, then in
 * the home layout marks the first card with the join label, then loads the image and texts.
 * LoadMoreModule adds the list library's load-more support.
 */
package com.sysalor.quickart.adapter

import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.DimenUtil
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.loadMaterial
import com.sysalor.quickarte.R

import jp.wasabeef.glide.transformations.RoundedCornersTransformation

open class PartCompetitionAdapter(
    data: MutableList<MaterialDataItemBean>?,
    var isNotHome: Boolean
) : BaseMultiItemQuickAdapter<MaterialDataItemBean, BaseViewHolder>(data), LoadMoreModule {

    /**
     * The layout comes from isNotHome's value at construction; changing the var later alters only
     * convert's branching, not the inflated layout.
     */
    init {
        addItemType(
            2,
            if (isNotHome) {
                R.layout.rv_item_home_part_competition_1
            } else {
                R.layout.rv_item_part_competition
            }
        )
    }

    override fun convert(holder: BaseViewHolder, item: MaterialDataItemBean) {
        // Rows of any other type are left unbound.
        if (item.itemType != 2) return

        val dp47 = context.resources.getDimension(com.sysalor.common.R.dimen.x47).toInt()
        // The first card gets the x47 dimension at its start, the last card at its end, and every
        // other side is 6dp. With three items: position 0 is x47 then 6dp, position 1 is 6dp on
        // both sides, position 2 is 6dp then x47. A single item matches the first branch, so its
        // end margin is 6dp.
        when {
            holder.adapterPosition == 0 -> {
                holder.itemView.let {
                    val layoutParams = it.layoutParams as RecyclerView.LayoutParams
                    layoutParams.marginStart = dp47
                    layoutParams.marginEnd = DimenUtil.dp2px(context, 6)
                    it.layoutParams = layoutParams
                }
            }

            holder.adapterPosition == data.size - 1 -> {
                holder.itemView.let {
                    val layoutParams = it.layoutParams as RecyclerView.LayoutParams
                    layoutParams.marginEnd = dp47
                    layoutParams.marginStart = DimenUtil.dp2px(context, 6)
                    it.layoutParams = layoutParams
                }
            }

            else -> {
                holder.itemView.let {
                    val layoutParams = it.layoutParams as RecyclerView.LayoutParams
                    layoutParams.marginEnd = DimenUtil.dp2px(context, 6)
                    layoutParams.marginStart = DimenUtil.dp2px(context, 6)
                    it.layoutParams = layoutParams
                }
            }
        }

        val materialPackageBean = item.materialPackageBean

        // The join label exists only in the home layout; it is shown on position 0 and set gone
        // elsewhere, because a recycled holder keeps the previous row's visibility.
        if (!isNotHome) {
            if (holder.adapterPosition == 0) {
                holder.setVisible(R.id.tv_join_style, true)
                // Outside RTL the label keeps the background from its layout.
                if (AppUtil.isRtl()) {
                    holder.setBackgroundResource(
                        R.id.tv_join_style,
                        if (AppUtil.isRtl()) R.drawable.bg_new_home_join_rtl else R.drawable.bg_new_home_join
                    )
                }

            } else {
                holder.setGone(R.id.tv_join_style, true)
            }
        }

        // Only the first material of the package supplies the image and subtitle. An empty
        // materialBeans list sets neither.
        materialPackageBean?.materialBeans?.run {
            getOrNull(0)?.run {
                val materialLoadSealed = this.materialLoadSealed
                if (materialLoadSealed != null) {
                    // The image shows the colorPrimary placeholder, is centre-cropped, then given
                    // radius-30 rounded corners on all sides with no margin, and cross-fades in
                    // over 500 ms.
                    loadMaterial(context, materialLoadSealed)
                        .placeholder(R.color.colorPrimary)
                        .transform(CenterCrop(), RoundedCornersTransformation(30, 0, RoundedCornersTransformation.CornerType.ALL))
                        .transition(
                            DrawableTransitionOptions.withCrossFade(
                                DrawableCrossFadeFactory.Builder(500).setCrossFadeEnabled(true)
                            )
                        )
                        .into(holder.getView<ImageView>(R.id.iv_image))
                }
                holder.setText(R.id.tv_subtitle, this.themeDescription)
            }
        }

        // With a null package the title is set to null.
        holder.setText(R.id.tv_title, materialPackageBean?.themePackageDescription)
    }
}
