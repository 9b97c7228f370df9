/*
 * Binds font-list rows for a BaseQuickAdapter and tracks which single row is selected. A row shows
 * a preview image when showIconSealed is set; otherwise, when typefaceSealed is set, it shows the
 * theme name drawn in that typeface. Selection is stored on materialDbBean.isSelect, and convert
 * reads it on every bind to tint the row background. singleSelect changes that flag through the
 * shared select extension, then re-binds rows that are on screen and falls back to
 * notifyItemChanged for the rest.
 */
package com.sysalor.editor.adapter.text

import android.graphics.Color
import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.bean.loadTypeface
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.select
import com.sysalor.editor.bean.FontListItemBean
import com.sysalor.editor.bean.loadMaterial
import com.sysalor.editor.bean.material.showVipByAdLock

class TypefaceAdapter(data: MutableList<FontListItemBean>?) :
    BaseQuickAdapter<FontListItemBean, BaseViewHolder>(
        R.layout.e_editor_rv_item_font_typeface,
        data
    ) {

    override fun convert(holder: BaseViewHolder, item: FontListItemBean) {
        // The icon takes precedence when both fields are set; when neither is set, neither view's
        // visibility is touched here.
        if (item.showIconSealed != null) {
            // The opposite view is hidden on each bind because holders are recycled between rows
            // of both kinds.
            holder.getView<View>(R.id.tv_typeface_name).visibility = View.GONE
            holder.getView<AppCompatImageView>(R.id.iv_typeface).apply {
                visibility = View.VISIBLE
                loadMaterial(this@TypefaceAdapter.context, item.showIconSealed!!)
                    .into(this)
            }
        } else if (item.typefaceSealed != null) {
            holder.getView<View>(R.id.iv_typeface).visibility = View.GONE
            holder.getView<AppCompatTextView>(R.id.tv_typeface_name)
                .apply {
                    visibility = View.VISIBLE
                    // Uses this view's own id, so the text lands on the same view being
                    // configured.
                    holder.setText(this.id, item.materialDbBean?.themeName)

                    // The typeface is replaced only when loadTypeface returns non-null; otherwise
                    // the view keeps whatever typeface it already had.
                    loadTypeface(this@TypefaceAdapter.context, item.typefaceSealed!!)?.let {
                        typeface = it
                    }
                }
        }

        // Set on every bind in both branches, so a recycled holder never carries the previous
        // row's highlight.
        holder.itemView.setBackgroundColor(
            if (item.materialDbBean?.isSelect == true) {
                Color.parseColor("#404A4A4A")
            } else {
                Color.TRANSPARENT
            }
        )

        // showVipByAdLock picks one of three callbacks: the first hides the badge, the other two
        // show it with different drawables. When materialDbBean is null, no callback runs and the
        // badge keeps its previous state.
        item.materialDbBean?.showVipByAdLock(
            {
                holder.setVisible(R.id.iv_vip_tag, false)
            },
            {
                holder.setVisible(R.id.iv_vip_tag, true)
                    .setImageResource(R.id.iv_vip_tag, R.drawable.e_ic_vip_play_video)
            },
            {
                holder.setVisible(R.id.iv_vip_tag, true)
                    .setImageResource(R.id.iv_vip_tag, R.drawable.e_ic_vip_select)
            }
        )
    }

    /**
     * Marks the row at position as selected, re-binds it, and clears isSelect on every other row
     * in data.
     */
    fun singleSelect(recyclerView: RecyclerView, position: Int) {
        select(
            recyclerView,
            position,
            selectItemFirst = {
                it.materialDbBean?.isSelect = true
            },
            selectBlock = { t: FontListItemBean, viewHolder: BaseViewHolder ->
                this.convert(viewHolder, t)
            },
            resetSelectBlock = { t: FontListItemBean, position: Int, viewHolder: BaseViewHolder? ->
                t.materialDbBean?.isSelect = false
                if (viewHolder != null) {
                    // The row is visible, so it is re-bound at once to drop the highlight.
                    convert(viewHolder, t)
                } else {
                    // The row is not laid out, so a rebind is scheduled for when it next appears.
                    notifyItemChanged(position)
                }
            }
        )
    }
}
