/*
 * Shows starry-avatar options as a multi-type list: type 0 is a separator line and types 1 to 3
 * use the material item layout. convert first sets horizontal margins from the row's adapter
 * position and from whether the row is a separator. It then binds by type: type 3 shows iconResId
 * with no download or vip marks, type 2 shows iconImage with download, progress and vip marks, and
 * type 0 only clears its line color. Type 1 gets margins only.
 */
package com.sysalor.quickart.adapter.quickart

import android.graphics.Color
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.R
import com.sysalor.common.util.dimenToInt
import com.sysalor.quickart.bean.QuickArtStarryAvatarBean
import com.sysalor.editor.adapter.viewholder.getRoundedCorners
import com.sysalor.editor.adapter.viewholder.setBackgroundDrawable
import com.sysalor.editor.adapter.viewholder.setTextViewBackgroundDrawable

class QuickArtStarryAvatarAdapter : BaseMultiItemQuickAdapter<QuickArtStarryAvatarBean, BaseViewHolder>(), LoadMoreModule {
    init {
        // Type 0 is the separator line. Types 1, 2 and 3 share the material item layout.
        addItemType(0, com.sysalor.quickarte.R.layout.rv_item_artcontrast_line)
        addItemType(1, com.sysalor.quickarte.R.layout.rv_item_quick_art_material_item)
        addItemType(2, com.sysalor.quickarte.R.layout.rv_item_quick_art_material_item)
        addItemType(3, com.sysalor.quickarte.R.layout.rv_item_quick_art_material_item)
    }

    /**
     * It is public so the rebind and reset helpers can repaint a single holder directly.
     */
    public override fun convert(helper: BaseViewHolder, item: QuickArtStarryAvatarBean) {
        // R here is the common module's R, so the dimens, progress_bar and the transparent color
        // come from it, while row ids and the other colors come from com.sysalor.quickarte.R.
        val startMargin = context.resources.getDimension(R.dimen.x18).toInt()
        val endMargin = R.dimen.x1.dimenToInt(context)
        // The first and last rows get the wide x18 margin on their outer side and x1 on the inner
        // side. A when takes its first match, so a single-item list gets only the first-row
        // margins.
        when (helper.adapterPosition) {
            0 -> {
                val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
                layoutParams.marginStart = startMargin
                layoutParams.marginEnd = endMargin
            }
            data.size - 1 -> {
                val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
                layoutParams.marginEnd = startMargin
                layoutParams.marginStart = endMargin
            }
            else -> {
                val layoutParams = helper.itemView.layoutParams as RecyclerView.LayoutParams
                if (item.itemType == 0) {
                    val itemMargin = R.dimen.x5.dimenToInt(context)
                    layoutParams.marginStart = itemMargin
                    layoutParams.marginEnd = itemMargin
                } else {
                    layoutParams.marginStart = endMargin
                    layoutParams.marginEnd = endMargin
                }
            }
        }

        // The same x8 radius, shaped by cornerType, rounds the icon, the title background and the
        // status overlay.
        val radius = context.resources.getDimension(R.dimen.x8)
        when (item.itemType) {
            // Separators only get a transparent background on their line view.
            0 -> helper.setBackgroundColor(com.sysalor.quickarte.R.id.line, Color.TRANSPARENT)
            3 -> {
                val ivIcon = helper.getView<AppCompatImageView>(com.sysalor.quickarte.R.id.iv_icon)
                Glide.with(context)
                    .load(item.iconResId)
                    .transform(CenterCrop(), getRoundedCorners(radius, item.cornerType)!!)
                    .into(ivIcon)

                helper.setText(com.sysalor.quickarte.R.id.tv_title, item.title)
                helper.setTextColor(
                    com.sysalor.quickarte.R.id.tv_title,
                    ContextCompat.getColor(
                        context,
                        if (item.isSelect) com.sysalor.quickarte.R.color.white else com.sysalor.quickarte.R.color.black
                    )
                )
                helper.setTextViewBackgroundDrawable(com.sysalor.quickarte.R.id.tv_title_bg, item.titleBgColor, item.cornerType, radius)
                // The overlay is tinted black_4 when selected and transparent otherwise, matching
                // the white or black title color above.
                helper.setBackgroundDrawable(
                    com.sysalor.quickarte.R.id.cl_status,
                    ContextCompat.getColor(context, if (item.isSelect) com.sysalor.quickarte.R.color.black_4 else R.color.transparent),
                    item.cornerType,
                    radius
                )
                // This is the type 2 rule written another way: the overlay hides only when the
                // item exists and is not selected. For example, isExist true with isSelect false
                // hides it, and every other combination shows it.
                helper.setVisible(com.sysalor.quickarte.R.id.cl_status, !(item.isExist && !item.isSelect))
                    .setVisible(com.sysalor.quickarte.R.id.iv_select, false)
                    .setVisible(com.sysalor.quickarte.R.id.iv_download, false)
                    .setVisible(com.sysalor.quickarte.R.id.iv_vip_tag, false)
            }
            2 -> {
                val ivIcon = helper.getView<AppCompatImageView>(com.sysalor.quickarte.R.id.iv_icon)

                helper.setText(com.sysalor.quickarte.R.id.tv_title, item.title)
                helper.setVisible(com.sysalor.quickarte.R.id.cl_status, !item.isExist || item.isSelect)
                helper.setVisible(com.sysalor.quickarte.R.id.iv_select, false)
                // The download icon shows only when the image is absent and not downloading; the
                // progress bar below takes over while downloading.
                helper.setVisible(com.sysalor.quickarte.R.id.iv_download, !item.isExist && !item.downloading)
                helper.setTextColor(
                    com.sysalor.quickarte.R.id.tv_title,
                    ContextCompat.getColor(
                        context,
                        if (item.isSelect) com.sysalor.quickarte.R.color.white else com.sysalor.quickarte.R.color.black
                    )
                )
                helper.setTextViewBackgroundDrawable(com.sysalor.quickarte.R.id.tv_title_bg, item.titleBgColor, item.cornerType, radius)
                helper.setBackgroundDrawable(
                    com.sysalor.quickarte.R.id.cl_status,
                    ContextCompat.getColor(context, if (item.isSelect) com.sysalor.quickarte.R.color.black_4 else R.color.transparent),
                    item.cornerType,
                    radius
                )

                helper
                    .setVisible(
                        R.id.progress_bar,
                        item.downloading
                    )
                    .setVisible(com.sysalor.quickarte.R.id.iv_vip_tag, item.isVipMaterial)

                // As in the type 3 branch, the !! makes a null from getRoundedCorners throw.
                Glide.with(context)
                    .load(item.iconImage)
                    .transform(
                        CenterCrop(),
                        getRoundedCorners(radius, item.cornerType)!!
                    )
                    .into(ivIcon)
            }
        }
    }
}
