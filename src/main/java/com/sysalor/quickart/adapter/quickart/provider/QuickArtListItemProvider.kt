/*
 * Binds a function tile of type 200: the title, VIP badge and list image of the entity's
 * quickArtItem.
 */
package com.sysalor.quickart.adapter.quickart.provider

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.quickart.bean.QuickArtListMultipleEntity
import com.sysalor.quickarte.R

/** A function tile of the quick-art list (item type 200): its picture, title and VIP badge. */
class QuickArtListItemProvider : BaseItemProvider<Any?>() {
    override val itemViewType: Int get() = 200

    override val layoutId: Int get() = R.layout.rv_item_quick_art_list_function

    override fun convert(helper: BaseViewHolder, item: Any?) {
        // An entity without a quickArtItem leaves the row showing whatever it was last bound to;
        // the cast requires a QuickArtListMultipleEntity.
        val quickArtItem = (item as QuickArtListMultipleEntity).quickArtItem ?: return
        // The VIP badge is hidden for features that are not VIP-only.
        helper.setText(R.id.tv_title, quickArtItem.title)
            ?.setGone(R.id.iv_vip, !quickArtItem.isVipFeatures)
        Glide.with(context).load(quickArtItem.listImageUrl).into(helper.getView<ImageView>(R.id.iv_image))
    }
}
