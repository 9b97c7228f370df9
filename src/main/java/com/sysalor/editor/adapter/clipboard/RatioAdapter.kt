/*
 * A RecyclerView adapter that lists RatioBean entries as two row types: type 10 tiles with a
 * title, icon and status overlay, and type 11 rows that only get margins. convert sets each row's
 * margins from its position and type, binds the static tile parts, and then calls
 * updateSelectState for the parts that change with selection. singleSelect and unSelect change
 * each bean's isSelect flag, which is the state all three methods read. Visible rows are restyled
 * in place through updateSelectState, and rows that are not laid out are refreshed through
 * notifyItemChanged.
 */
package com.sysalor.editor.adapter.clipboard

import android.graphics.Color
import android.widget.ImageView
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.getRoundedCorners
import com.sysalor.editor.adapter.viewholder.setBackgroundDrawable
import com.sysalor.editor.adapter.viewholder.setTextViewBackgroundDrawable
import com.sysalor.editor.adapter.viewholder.dimenToInt
import com.sysalor.editor.bean.RatioBean
import com.sysalor.editor.extension.covertColor
import com.bumptech.glide.load.resource.bitmap.CenterCrop

class RatioAdapter(data: MutableList<RatioBean>?) :
    BaseMultiItemQuickAdapter<RatioBean, BaseViewHolder>(data) {

    /**
     * One radius shared by the title background, the status overlay and the Glide corner
     * transform, so all three round to the same shape.
     */
    val cornerRadius = 20f

    init {
        // These keys must match RatioBean.itemType values; convert returns early for type 11 after
        // setting margins.
        addItemType(10, R.layout.e_editor_crop_rv_material_item)
        addItemType(11, R.layout.e_crop_rv_material_line)
    }

    /**
     * Binds only the selection-dependent views, so singleSelect can restyle a visible holder
     * without a full rebind.
     */
    fun updateSelectState(holder: BaseViewHolder, item: RatioBean) {

        holder.setTextColor(R.id.tv_title, if (item.isSelect) Color.WHITE else Color.BLACK)

        holder.setVisible(R.id.cl_status, item.isSelect)

        // The reset icon shows only on a selected item that can rotate; its image is set in every
        // case.
        holder.setVisible(R.id.iv_select, item.isSelect && item.canRotate)
            .setImageResource(R.id.iv_select, R.drawable.e_adjust_ic_reset)
        if (item.isSelect) {
            if (item.canRotate) {
                // Clearing the image lets the solid rounded select-colour background show in place
                // of the icon.
                holder.setImageResource(R.id.iv_icon, 0)
                holder.setBackgroundDrawable(
                    R.id.iv_icon,
                    context.covertColor(R.color.e_sticker_tab_select),
                    item.cornerType,
                    cornerRadius
                )
            } else {
                // A selected item that can't rotate looks the same as an unselected one, apart
                // from the title colour and status overlay.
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

    override fun convert(holder: BaseViewHolder, item: RatioBean) {
        val dimenOuterMargin = R.dimen.x60.dimenToInt(context)
        val dimenInterMargin = R.dimen.x3.dimenToInt(context)

        // First and last items get the wider outer margin
        when {
            // The first-position branch is checked first, so a one-item list gets the outer start
            // margin and the inner end margin. A type 11 row at either end gets the edge margins,
            // not the x16 ones.
            holder.adapterPosition == 0 -> {
                holder.itemView.updateLayoutParams<RecyclerView.LayoutParams> {
                    marginStart = dimenOuterMargin
                    marginEnd = dimenInterMargin
                }
            }
            holder.adapterPosition == data.size - 1 -> {
                holder.itemView.updateLayoutParams<RecyclerView.LayoutParams> {
                    marginEnd = dimenOuterMargin
                    marginStart = dimenInterMargin
                }
            }
            item.itemType == 11 -> {
                holder.itemView.updateLayoutParams<RecyclerView.LayoutParams> {
                    marginStart = R.dimen.x16.dimenToInt(context)
                    marginEnd = R.dimen.x16.dimenToInt(context)
                }
            }
            else -> {
                holder.itemView.updateLayoutParams<RecyclerView.LayoutParams> {
                    marginStart = dimenInterMargin
                    marginEnd = dimenInterMargin
                }
            }
        }

        // Type 11 rows have none of the tile views below, so binding stops here.
        if (item.itemType == 11) {
            return
        }
        holder.setText(R.id.tv_title, item.title)

        holder.setTextViewBackgroundDrawable(
            R.id.tv_title_bg,
            item.titleBgColor,
            item.cornerType,
            cornerRadius
        )

        holder.setBackgroundDrawable(
            R.id.cl_status,
            context.covertColor(R.color.e_material_status_color),
            item.cornerType,
            cornerRadius
        )
        updateSelectState(holder, item)
    }

    fun singleSelect(position: Int, recyclerView: RecyclerView) {
        try {
            val item = data[position]
            // A row that is already selected is only rebound, and other items keep their flags.
            if (item.isSelect) {
                notifyItemChanged(position)
                return
            }
            item.isSelect = true
            // This returns null when the row is not laid out; notifyItemChanged then lets a later
            // bind pick up the new flag.
            val holder = recyclerView.findViewHolderForLayoutPosition(position) as BaseViewHolder?
            if (holder != null) {
                updateSelectState(holder, item)
            } else {
                notifyItemChanged(position)
            }
            val size = data.size
            // Clears every other selected item, so afterwards only position stays selected, even
            // if several were set before.
            for (index in 0 until size) {
                if (index == position) {
                    continue
                }
                val tempItem = data[index]
                if (tempItem.isSelect) {
                    tempItem.isSelect = false
                    val tempHolder =
                        recyclerView.findViewHolderForLayoutPosition(index) as BaseViewHolder?
                    if (tempHolder != null) {
                        updateSelectState(tempHolder, tempItem)
                    } else {
                        notifyItemChanged(index)
                    }
                } else {
                    continue
                }
            }
        } catch (e: Throwable) {
            // An out-of-range position makes data[position] throw. The exception is printed here
            // and not rethrown, so the call has no effect.
            e.printStackTrace()
        }
    }

    /**
     * Only clears the given position; other selections are left unchanged, and an out-of-range
     * index does nothing.
     */
    fun unSelect(position: Int) {
        for ((index, item) in data.withIndex()) {
            if (index == position) {
                item.isSelect = false
                notifyItemChanged(index)
            }
        }
    }
}
