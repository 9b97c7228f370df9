/*
 * Shows drawable resource ids, one image per rv_item_drawable row.
 */
package com.sysalor.quickart.adapter.vip

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.quickarte.R

/** One picture (a drawable resource) a row. */
class DrawableListAdapter(data: MutableList<Int>) :
    BaseQuickAdapter<Int, BaseViewHolder>(R.layout.rv_item_drawable, data) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        // The item is the resource id itself, passed straight to setImageResource.
        holder.getView<ImageView>(R.id.iv_image).setImageResource(item)
    }
}
