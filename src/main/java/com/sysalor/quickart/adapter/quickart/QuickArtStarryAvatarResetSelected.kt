/*
 * Clears a selected starry-avatar item and repaints it, through convert when a holder is given or
 * notifyItemChanged at position otherwise; an unselected item is left alone.
 */
package com.sysalor.quickart.adapter.quickart

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.quickart.bean.QuickArtStarryAvatarBean

class QuickArtStarryAvatarResetSelected(
    private val adapter: QuickArtStarryAvatarAdapter
) : (QuickArtStarryAvatarBean, Int?, BaseViewHolder?) -> Unit {
    override fun invoke(item: QuickArtStarryAvatarBean, position: Int?, holder: BaseViewHolder?) {
        if (item.isSelect) {
            item.isSelect = false
            if (holder != null) {
                adapter.convert(holder, item)
            } else {
                // position must be non-null whenever holder is null, or the !! throws.
                adapter.notifyItemChanged(position!!)
            }
        }
    }
}
