/*
 * Shows crop aspect-ratio options separated by line items in a horizontal RecyclerView. `convert`
 * sets per-row margins from the adapter position and then binds the title and overlay. The row's
 * look for its selection state comes from `updateItemState`. `singleSelect` calls
 * `updateItemState` directly on holders that are on screen. Rows that are not on screen are marked
 * changed, so `convert` applies the same state when they next bind.
 */
package com.sysalor.editor.adapter.crop

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.dimenToInt
import com.sysalor.editor.adapter.viewholder.getRoundedCorners
import com.sysalor.editor.adapter.viewholder.setBackgroundDrawable
import com.sysalor.editor.adapter.viewholder.setTextViewBackgroundDrawable
import com.sysalor.editor.bean.CropRatioBean
import com.sysalor.editor.extension.covertColor

class CropRatioAdapter(data: MutableList<CropRatioBean>?) :
    BaseMultiItemQuickAdapter<CropRatioBean, BaseViewHolder>(data) {

    private val cornerRadius = 20f

    init {
        addItemType(CropRatioBean.ITEM_TYPE_CROP, R.layout.e_editor_crop_rv_material_item)
        addItemType(CropRatioBean.ITEM_TYPE_LINE, R.layout.e_crop_rv_material_line)
    }

    /**
     * A selected rotatable item drops its icon image and shows a solid rounded block plus a check
     * mark. Any other item, selected or not, loads its normal icon. Selection alone controls the
     * white versus black title and the overlay.
     */
    @SuppressLint("CheckResult")
    private fun updateItemState(holder: BaseViewHolder, item: CropRatioBean) {
        holder.setTextColor(
            R.id.tv_title,
            if (item.isSelect) Color.WHITE else Color.BLACK
        )
            .setVisible(R.id.cl_status, item.isSelect)

        // The check mark image is set on every call, but it is visible only for an item that is
        // both selected and rotatable.
        holder.setVisible(R.id.iv_select, item.isSelect && item.canRotate)
            .setImageResource(R.id.iv_select, R.drawable.e_ic_white_selected)

        if (item.isSelect) {
            if (item.canRotate) {
                // Clearing the image with resource 0 lets the rounded background colour show
                // through.
                holder.setImageResource(R.id.iv_icon, 0)
                    .setBackgroundDrawable(
                        R.id.iv_icon,
                        context.covertColor(R.color.e_sticker_tab_select),
                        item.cornerType,
                        cornerRadius
                    )
            } else {
                Glide.with(context)
                    .load(item.normalIconResId)
                    .transform(CenterCrop(), getRoundedCorners(cornerRadius, item.cornerType))
                    .into(holder.getView<ImageView>(R.id.iv_icon))
            }
        } else {
            Glide.with(context)
                .load(item.normalIconResId)
                .transform(CenterCrop(), getRoundedCorners(cornerRadius, item.cornerType))
                .into(holder.getView<ImageView>(R.id.iv_icon))
        }
    }

    override fun convert(holder: BaseViewHolder, bean: CropRatioBean) {
        // Wide outer inset that pads the first and last rows away from the list edges. Inner gaps
        // are a fixed 5 px.
        val edgeInset = R.dimen.x60.dimenToInt(context)
        // Branches are tried in order, so a one-item list matches position 0 and ends up with
        // marginStart = edgeInset and marginEnd = 5. Line items in the first or last slot get the
        // edge margins, not the x16 spacing.
        when (holder.adapterPosition) {
            0 -> {
                holder.itemView.layoutParams =
                    (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
                        this.marginStart = edgeInset
                        this.marginEnd = 5
                    }
            }
            data.size - 1 -> {
                holder.itemView.layoutParams =
                    (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
                        this.marginEnd = edgeInset
                        this.marginStart = 5
                    }
            }
            else -> {
                // Separator lines get wider x16 margins on both sides than the 5 px used between
                // ratio items.
                if (bean.itemType == CropRatioBean.ITEM_TYPE_LINE) {
                    holder.itemView.layoutParams =
                        (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
                            this.marginStart = R.dimen.x16.dimenToInt(context)
                            this.marginEnd = R.dimen.x16.dimenToInt(context)
                        }
                } else {
                    holder.itemView.layoutParams =
                        (holder.itemView.layoutParams as RecyclerView.LayoutParams).apply {
                            this.marginStart = 5
                            this.marginEnd = 5
                        }
                }
            }
        }

        // Line rows have no title or icon views, so binding stops once their margins are set.
        if (bean.itemType == CropRatioBean.ITEM_TYPE_LINE) {
            return
        }

        holder.setText(R.id.tv_title, bean.title)
            .setTextViewBackgroundDrawable(
                R.id.tv_title_bg,
                bean.titleBgColor,
                bean.cornerType,
                cornerRadius
            )

        holder.setBackgroundDrawable(
            R.id.cl_status,
            context.covertColor(R.color.e_material_status_color),
            bean.cornerType,
            cornerRadius
        )

        updateItemState(holder, bean)
    }

    /**
     * Does nothing if the item is already selected. Rebinding visible holders in place avoids a
     * full `notifyItemChanged`, so their icons are not reloaded. Any exception is caught and
     * ignored, which includes a position outside `data` and a holder that is not a
     * `BaseViewHolder`. Selection flags already changed before the exception stay changed.
     */
    fun singleSelect(position: Int, recyclerView: RecyclerView) {
        try {
            val item = data[position]
            if (item.isSelect) {
                return
            }

            item.isSelect = true
            // Returns null when that row is not currently laid out. In that case the row is marked
            // changed, so `convert` picks up the new flag when it next binds.
            val holder = recyclerView.findViewHolderForLayoutPosition(position) as BaseViewHolder?
            if (holder != null) {
                updateItemState(holder, item)
            } else {
                notifyItemChanged(position)
            }

            // Clears every other selected item, using the same on-screen versus off-screen choice
            // as for the target row.
            for (i in data.indices) {
                if (i != position) {
                    val bean = data[i]
                    if (bean.isSelect) {
                        bean.isSelect = false
                        val deselectedHolder =
                            recyclerView.findViewHolderForLayoutPosition(i) as BaseViewHolder?
                        if (deselectedHolder != null) {
                            updateItemState(deselectedHolder, bean)
                        } else {
                            notifyItemChanged(i)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            //ignore
        }
    }
}
