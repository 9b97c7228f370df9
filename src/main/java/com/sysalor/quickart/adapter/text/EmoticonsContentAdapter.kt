/*
 * Shows each emoticon string as text in its own cell. When the RecyclerView uses a
 * FlexboxLayoutManager, each cell gets flexGrow 1 and a minimum width from the x253 dimension, so
 * cells stretch to fill each row.
 */
package com.sysalor.quickart.adapter.text

import androidx.appcompat.widget.AppCompatTextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.R
import com.google.android.flexbox.FlexboxLayoutManager

class EmoticonsContentAdapter constructor() : BaseQuickAdapter<String, BaseViewHolder>(R.layout.e_editor_rv_item_text_editor_emoticons_content) {
    override fun convert(helper: BaseViewHolder, item: String) {
        val lp = helper.itemView.layoutParams
        // Under any other layout manager the params stay as they are.
        if (lp is FlexboxLayoutManager.LayoutParams) {
            lp.flexGrow = 1.0f
            lp.minWidth = context.resources.getDimension(R.dimen.x253).toInt()
        }
        helper.getView<AppCompatTextView>(com.sysalor.component.R.id.tv_content).text = item
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
    }

}
