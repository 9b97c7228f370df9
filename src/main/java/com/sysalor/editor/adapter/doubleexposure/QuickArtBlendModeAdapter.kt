/*
 * Binds the double exposure blend-mode list. convert draws each row's preview bitmap cropped and
 * rounded, its name and title backing, then hands the row to updateItemState for its selection
 * look. select walks the whole list and changes isSelect only on rows whose state differs. A row
 * with a holder on screen is restyled in place; any other row is rebound through
 * notifyItemChanged. Either way the row ends in updateItemState, so a fresh bind and an in-place
 * update look the same.
 */
package com.sysalor.editor.adapter.doubleexposure

import android.content.Context
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.getRoundedCorners
import com.sysalor.editor.adapter.viewholder.setBackgroundDrawable
import com.sysalor.editor.adapter.viewholder.setTextViewBackgroundDrawable
import com.sysalor.editor.bean.DoubleExpBlendModeBean
import com.sysalor.editor.extension.covertColor

/**
 * The double exposure panel's blend modes: each row shows the two pictures blended in its mode,
 * under its name; the selected row gets the status overlay.
 */
class QuickArtBlendModeAdapter(
    context: Context?,
    layoutRes: Int,
    data: MutableList<DoubleExpBlendModeBean>?
) : BaseQuickAdapter<DoubleExpBlendModeBean, BaseViewHolder>(layoutRes, data) {

    /**
     * Shared by the image's rounded-corner transform and both background drawables, so the
     * preview, title backing and status overlay keep matching corners.
     */
    private val cornerRadius = 20f

    /**
     * Applies only the selection-dependent look: when selected, the overlay is shown and the title
     * is white; otherwise the overlay is gone and the title is black.
     */
    private fun updateItemState(holder: BaseViewHolder, bean: DoubleExpBlendModeBean) {
        holder.setGone(R.id.cl_status, !bean.isSelect)
        holder.setTextColor(
            R.id.tv_title,
            context.covertColor(if (bean.isSelect) R.color.e_white else R.color.e_black)
        )
        holder.setBackgroundDrawable(
            R.id.cl_status, context.covertColor(R.color.e_material_status_color), bean.cornerType, cornerRadius
        )
    }

    override fun convert(holder: BaseViewHolder, item: DoubleExpBlendModeBean) {
        Glide.with(context)
            .load(item.preview)
            .transform(CenterCrop(), getRoundedCorners(cornerRadius, item.cornerType))
            .into(holder.getView<ImageView>(R.id.iv_icon))
        holder.setText(R.id.tv_title, item.blendName)
        holder.setTextViewBackgroundDrawable(
            R.id.tv_title_bg, context.covertColor(R.color.e_title_bg), item.cornerType, cornerRadius
        )
        updateItemState(holder, item)
    }

    /** Selects the row at position alone; rows off screen are rebound later. */
    fun select(position: Int, recyclerView: RecyclerView?) {
        data.forEachIndexed { index, bean ->
            val selected = index == position
            if (bean.isSelect != selected) {
                bean.isSelect = selected
                // A holder is found only for rows currently laid out; a null recyclerView also
                // gives null, so the row falls back to notifyItemChanged and is redrawn by
                // convert.
                val holder = recyclerView?.findViewHolderForLayoutPosition(index) as BaseViewHolder?
                holder?.let { updateItemState(it, bean) } ?: notifyItemChanged(index)
            }
        }
    }
}
