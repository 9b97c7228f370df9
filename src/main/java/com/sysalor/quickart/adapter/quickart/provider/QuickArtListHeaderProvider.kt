/*
 * Binds the header row by moving the entity's ad view into the row's fl_ad frame.
 */
package com.sysalor.quickart.adapter.quickart.provider

import android.view.ViewGroup
import android.widget.FrameLayout
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.quickart.bean.QuickArtListMultipleEntity
import com.sysalor.quickarte.R

/** The quick-art list's header row (item type 100): holds the entity's ad view when it has one. */
class QuickArtListHeaderProvider : BaseItemProvider<Any?>() {
    override val itemViewType: Int get() = 100

    override val layoutId: Int get() = R.layout.rv_item_quick_art_list_header

    /**
     * The item must be a QuickArtListMultipleEntity; the unchecked cast throws otherwise.
     */
    override fun convert(helper: BaseViewHolder, item: Any?) {
        val container = helper.getView<FrameLayout>(R.id.fl_ad)
        // Clears any ad from an earlier bind, so the frame holds at most one. A view can have only
        // one parent, so the ad is detached from its previous container before it is added here;
        // otherwise addView would throw.
        container.removeAllViews()
        (item as QuickArtListMultipleEntity).adView?.let { adView ->
            (adView.parent as? ViewGroup)?.removeView(adView)
            container.addView(adView)
        }
    }
}
