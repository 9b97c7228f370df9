/*
 * Binds a grid of art filter items in which one item at a time is shown as selected. Types 1 and 3
 * mark the selection with a dark status overlay and a white title, and show a VIP tag. Type 2
 * always shows a white title and no overlay. Type 0 uses the line layout and gets no binding in
 * convert. selectItem sets the selection state that convert reads.
 */
package com.sysalor.artfilter.adapter

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.sysalor.artfilter.R
import com.sysalor.artfilter.bean.ArtFilterDataBean
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import androidx.core.content.ContextCompat

class ArtFilterDetailAdapter(context: Context, data: MutableList<ArtFilterDataBean>?) :
    BaseMultiItemQuickAdapter<ArtFilterDataBean, ArtFilterBaseViewHolder>(data), LoadMoreModule {
    /**
     * Read once from R.dimen.x8, in pixels, and shared by every rounded background and image
     * corner.
     */
    private var cornerRadius = 0f

    init {
        cornerRadius = context.resources.getDimension(R.dimen.x8)
        addItemType(0, R.layout.art_filter_rv_item_quick_art_material_line)
        addItemType(1, R.layout.art_filter_rv_item_quick_art_material_item)
        addItemType(2, R.layout.art_filter_rv_item_quick_art_material_item)
        addItemType(3, R.layout.art_filter_rv_item_quick_art_material_item)
    }

    /**
     * Sets the flag on position before clearing the others, so the list never ends with two
     * selected. For example, selecting 2 while 5 was selected rebinds rows 2 and 5. An
     * out-of-range position throws.
     */
    fun selectItem(position: Int) {
        data[position].select = true
        notifyItemChanged(position)

        for (index in data.indices) {
            if (index != position
                && data[index].select
            ) {
                data[index].select = false
                notifyItemChanged(index)
            }
        }
    }

    override fun convert(holder: ArtFilterBaseViewHolder, item: ArtFilterDataBean) {
        // Selected items get art_filter_black_4 behind cl_status, and others get transparent,
        // which clears a color left on a recycled view.
        val color = if (item.select) {
            ContextCompat.getColor(context, R.color.art_filter_black_4)
        } else {
            Color.TRANSPARENT
        }
        when (item.itemType) {
            // Types 1 and 3 share this branch, and the download icon and progress bar are hidden
            // for every bound type.
            1, 3 -> {
                holder.setText(R.id.tv_title, item.filterName)
                    .setTextColor(R.id.tv_title, if (item.select) Color.WHITE else Color.BLACK)
                    .setVisible(R.id.cl_status, item.select)
                    .setVisible(R.id.iv_download, false)
                    .setVisible(R.id.progress_bar, false)
                    .setVisible(R.id.iv_vip_tag, item.vipFun)
                holder.setBottomRoundedBackground(
                    R.id.tv_title_bg,
                    item.titleBgColor,
                    item.cornerType,
                    cornerRadius
                )
                holder.setRoundedBackground(
                    R.id.cl_status,
                    color,
                    item.cornerType,
                    cornerRadius
                )
                item.iconImageSealed?.let {
                    // CenterCrop runs before the holder's corner transformation, so the corners
                    // are cut on the cropped image; a null iconImageSealed skips the load.
                    loadMaterial(context, it).transform(
                        CenterCrop(),
                        holder.createTransformation(cornerRadius, item.cornerType)
                    ).into(holder.getView<ImageView>(R.id.iv_icon))
                }
            }
            // Type 2 ignores select and vipFun except for the cl_status color, which is still set
            // though that view is hidden.
            2 -> {
                holder.setText(R.id.tv_title, item.filterName)
                    .setTextColor(R.id.tv_title, Color.WHITE)
                    .setVisible(R.id.cl_status, false)
                    .setVisible(R.id.iv_download, false)
                    .setVisible(R.id.progress_bar, false)
                    .setVisible(R.id.iv_vip_tag, false)
                holder.setBottomRoundedBackground(
                    R.id.tv_title_bg,
                    item.titleBgColor,
                    item.cornerType,
                    cornerRadius
                )
                holder.setRoundedBackground(
                    R.id.cl_status,
                    color,
                    item.cornerType,
                    cornerRadius
                )
                item.iconImageSealed?.let {
                    loadMaterial(context, it).transform(
                        CenterCrop(),
                        holder.createTransformation(cornerRadius, item.cornerType)
                    ).into(holder.getView<ImageView>(R.id.iv_icon))
                }
            }
        }
    }

}
