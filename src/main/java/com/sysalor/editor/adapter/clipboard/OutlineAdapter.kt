/*
 * Binds a list of outline styles in three item types, with outer margins on the first and last
 * rows and selection shown by text colour and a status overlay. Type 1 rows only get margins. Type
 * 3 rows show one of two fixed drawables, chosen by selection. Other types show their preview
 * image with corner shapes taken from the item's cornerType. singleSelect and unSelectAll change
 * isSelect on the beans and then rebind or notify the affected rows.
 */
package com.sysalor.editor.adapter.clipboard

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.bean.CornerType
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.getRoundedCorners
import com.sysalor.editor.adapter.viewholder.select
import com.sysalor.editor.adapter.viewholder.setBackgroundDrawable
import com.sysalor.editor.adapter.viewholder.setTextViewBackgroundDrawable
import com.sysalor.editor.bean.OutlineItemBean
import com.sysalor.editor.extension.covertColor
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class OutlineAdapter(data: MutableList<OutlineItemBean>?) : BaseMultiItemQuickAdapter<OutlineItemBean, BaseViewHolder>(data), LoadMoreModule {

    /**
     * Read on every bind, so a new value only reaches rows that are bound after the change.
     */
    var cornerRadius = 20f

    /**
     * Types 2 and 3 share one layout and differ only in how convert fills it. Type 1 uses the line
     * layout and binds nothing beyond margins.
     */
    init {
        addItemType(1, R.layout.e_crop_rv_material_line)
        addItemType(2, R.layout.e_crop_rv_material_item_font_center)
        addItemType(3, R.layout.e_crop_rv_material_item_font_center)
    }

    /**
     * Dimensions are read again on each bind, and margins are reassigned in every branch so
     * recycled holders never keep the margins of a previous position.
     */
    override fun convert(holder: BaseViewHolder, item: OutlineItemBean) {
        val x60 = context.resources.getDimension(R.dimen.x60).toInt()
        val x3 = context.resources.getDimension(R.dimen.x3).toInt()
        // Position is checked before type, so a first or last row gets x60 on its outer side and
        // x3 inside even if it is a type 1 line. With one item, only the position 0 branch runs.
        when (holder.adapterPosition) {
            0 -> {
                val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                layoutParams.marginStart = x60
                layoutParams.marginEnd = x3
                holder.itemView.layoutParams = layoutParams
            }
            data.size - 1 -> {
                val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                layoutParams.marginEnd = x60
                layoutParams.marginStart = x3
                holder.itemView.layoutParams = layoutParams
            }
            else -> {
                // Middle rows are spaced by type: lines get x16 on both sides, and all other types
                // get x3.
                when (item.itemType) {
                    1 -> {
                        val x16 = context.resources.getDimension(R.dimen.x16).toInt()
                        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                        layoutParams.marginStart = x16
                        layoutParams.marginEnd = x16
                        holder.itemView.layoutParams = layoutParams
                    }
                    else -> {
                        val layoutParams = holder.itemView.layoutParams as RecyclerView.LayoutParams
                        layoutParams.marginStart = x3
                        layoutParams.marginEnd = x3
                        holder.itemView.layoutParams = layoutParams
                    }
                }
            }
        }
        when (item.itemType) {
            1 -> {
            }
            // Type 3 swaps the whole image by selection instead of overlaying a different preview,
            // and it keeps the item's own cornerType for every background.
            3 -> {
                // CenterCrop runs before the rounding transform, so the corners are cut on the
                // final cropped bitmap.
                Glide.with(context)
                        .load(if (item.isSelect) R.drawable.e_filter_original_y else R.drawable.e_filter_original_n)
                        .transform(CenterCrop(), getRoundedCorners(cornerRadius, item.cornerType))
                        .into(holder.getView<ImageView>(R.id.iv_icon))

                holder.setText(
                        R.id.tv_title,
                        item.iconName
                )
                holder.getView<AppCompatTextView>(R.id.tv_title).isSelected = item.isSelect
                // The long literals become ARGB ints through toInt: opaque white when selected,
                // opaque black otherwise.
                holder.setTextColor(
                        R.id.tv_title,
                        if (item.isSelect) {
                            0xff_ffffff.toInt()
                        } else {
                            0xff_000000.toInt()
                        }
                )

                // Here the title strip is filled with the item's defaultColor, whereas other types
                // use a fixed title colour.
                holder.setTextViewBackgroundDrawable(
                        viewId = R.id.tv_title_bg,
                        solidColor = item.defaultColor,
                        cornerType = item.cornerType,
                        cornerSize = cornerRadius
                )

                holder.setBackgroundDrawable(
                        R.id.cl_status,
                        solidColor = context.covertColor(R.color.e_black_4),
                        cornerType = item.cornerType,
                        cornerSize = cornerRadius
                )

                // The status overlay is bound on every row but shown only while the item is
                // selected.
                holder.setVisible(
                        R.id.cl_status,
                        item.isSelect
                )
            }
            else -> {
                // This branch serves type 2 and any type other than 1 and 3.
                Glide.with(context)
                        .load(item.previewResId)
                        .transform(CenterCrop(), getRoundedCorners(cornerRadius, item.cornerType))
                        .into(holder.getView<ImageView>(R.id.iv_icon))

                // Keeps only the upper corners for the icon background. For example, LEFT becomes
                // TOP_LEFT and RIGHT becomes TOP_RIGHT, ALL stays ALL, and any other value,
                // including NONE, gives NONE.
                val type = if (item.cornerType == CornerType.LEFT) {
                    CornerType.TOP_LEFT
                } else if (item.cornerType == CornerType.RIGHT) {
                    CornerType.TOP_RIGHT
                } else if (item.cornerType == CornerType.ALL) {
                    CornerType.ALL
                } else {
                    CornerType.NONE
                }

                holder.setBackgroundDrawable(
                        R.id.iv_icon,
                        solidColor = item.defaultColor,
                        cornerType = type,
                        cornerSize = cornerRadius
                )

                holder.setText(
                        R.id.tv_title,
                        item.iconName
                )

                // The title strip keeps the item's own cornerType and uses a fixed colour, while
                // the icon above it uses the mapped type.
                holder.setTextViewBackgroundDrawable(
                        viewId = R.id.tv_title_bg,
                        solidColor = context.covertColor(
                                resId = R.color.e_title_bg
                        ),
                        cornerType = item.cornerType,
                        cornerSize = cornerRadius
                )

                holder.getView<AppCompatTextView>(R.id.tv_title).isSelected = item.isSelect
                holder.setTextColor(
                        R.id.tv_title,
                        if (item.isSelect) {
                            0xff_ffffff.toInt()
                        } else {
                            0xff_000000.toInt()
                        }
                )

                // The overlay uses the same mapped corner type as the icon background, so its
                // corners line up with the icon.
                holder.setBackgroundDrawable(
                        R.id.cl_status,
                        solidColor = context.covertColor(R.color.e_black_4),
                        cornerType = type,
                        cornerSize = cornerRadius
                )

                holder.setVisible(
                        R.id.cl_status,
                        item.isSelect
                )
            }
        }
    }

    /**
     * The target row is marked and rebound. The clearing lambda only acts on rows that are still
     * selected, and when no holder is given for such a row, it falls back to notifyItemChanged.
     */
    fun singleSelect(position: Int, recyclerView: RecyclerView) {
        select(
            recyclerView,
            position,
            {
                it.isSelect = true
            },
            { t, viewHolder ->
                convert(viewHolder, t)
            },
            { t, index, baseViewHolder ->
                if (t.isSelect) {
                    t.isSelect = false
                    if (baseViewHolder != null) {
                        convert(baseViewHolder, t)
                    } else {
                        notifyItemChanged(index)
                    }
                }
            }
        )
    }

    /**
     * Notifies only rows that were selected, so unchanged rows are not rebound. Unlike the other
     * adapter's version, it needs no RecyclerView and always goes through notifyItemChanged.
     */
    fun unSelectAll() {
        data.forEachIndexed { index, data ->
            if (data.isSelect == true) {
                data.isSelect = false
                notifyItemChanged(index)
            }
        }
    }
}
