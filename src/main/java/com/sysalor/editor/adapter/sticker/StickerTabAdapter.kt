/*
 * Binds sticker category tabs by loading each tab's icon, painting the indicator in the accent
 * colour when the tab is selected, choosing a lock tag from adLock, and padding every icon except
 * those at the first two positions. singleSelect passes three lambdas to the shared select helper:
 * one marks the chosen tab, one rebinds a holder, and one clears any other selected tab. When no
 * holder is given, that last lambda falls back to notifyItemChanged. LoadMoreModule adds the
 * library's paging support.
 */
package com.sysalor.editor.adapter.sticker

import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.sysalor.editor.adapter.viewholder.select
import com.sysalor.editor.bean.loadMaterial
import com.sysalor.editor.bean.sticker.StickerTabBean

class StickerTabAdapter(
    data: MutableList<StickerTabBean>?
) : BaseQuickAdapter<StickerTabBean, BaseViewHolder>(
    R.layout.e_editor_rv_item_sticker_tab_view, data
), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: StickerTabBean) {
        // A tab with no icon skips the load and keeps whatever the view already holds.
        if (item.tabIcon != null) {
            loadMaterial(context, item.tabIcon)
                .into(holder.getView<ImageView>(R.id.iv_icon))
        }

        holder.setBackgroundResource(
            R.id.tab_indicator,
            if (item.isSelect) {
                R.color.e_app_accent
            } else {
                R.color.e_transparent
            }
        )

        // 1: unlocked by watching an ad, 2: VIP only, otherwise no tag
        when (item.adLock) {
            1 -> {
                holder.setVisible(R.id.iv_vip_tag, true)
                    .setImageResource(R.id.iv_vip_tag, R.drawable.e_ic_vip_play_video)
            }
            2 -> {
                holder.setVisible(R.id.iv_vip_tag, true)
                    .setImageResource(R.id.iv_vip_tag, R.drawable.e_ic_vip_select)
            }
            else -> {
                // Setting resource 0 clears the image as well as hiding the view. Each branch sets
                // both visibility and image, so a reused holder never keeps a tag from an earlier
                // tab.
                holder.setVisible(R.id.iv_vip_tag, false).setImageResource(R.id.iv_vip_tag, 0)
            }
        }

        // Tabs at layout positions 0 and 1 show their icon with no padding, and every other tab
        // gets the y20 dimension on all four sides. Both branches set padding because holders are
        // reused across positions.
        if (holder.layoutPosition == 0 || holder.layoutPosition == 1) {
            holder.getView<AppCompatImageView>(R.id.iv_icon).setPadding(0, 0, 0, 0)

        } else {
            val iconPadding = context.resources.getDimension(R.dimen.y20).toInt()
            holder.getView<AppCompatImageView>(R.id.iv_icon)
                .setPadding(
                    iconPadding,
                    iconPadding,
                    iconPadding,
                    iconPadding
                )
        }
    }

    /**
     * Only a tab that is still selected is cleared. When no holder is given for it, it is
     * refreshed through notifyItemChanged.
     */
    fun singleSelect(position: Int, recyclerView: RecyclerView) {
        select(
            recyclerView,
            position,
            { it.isSelect = true },
            { t: StickerTabBean, holder -> convert(holder, t) },
            { t: StickerTabBean, i: Int, holder ->
                if (t.isSelect) {
                    t.isSelect = false
                    holder?.run {
                        convert(this, t)
                    } ?: notifyItemChanged(i)
                }
            })
    }
}
