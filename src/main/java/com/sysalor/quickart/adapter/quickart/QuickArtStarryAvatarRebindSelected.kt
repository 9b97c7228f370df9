/*
 * Repaints one starry-avatar item into a holder already on screen by calling the adapter's convert
 * directly, with no notifyItemChanged.
 */
package com.sysalor.quickart.adapter.quickart

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.quickart.bean.QuickArtStarryAvatarBean

class QuickArtStarryAvatarRebindSelected(
    private val adapter: QuickArtStarryAvatarAdapter
) : (QuickArtStarryAvatarBean, BaseViewHolder) -> Unit {
    override fun invoke(item: QuickArtStarryAvatarBean, holder: BaseViewHolder) {
        adapter.convert(holder, item)
    }
}
