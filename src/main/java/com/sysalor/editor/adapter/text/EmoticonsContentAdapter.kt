/*
 * Shows each string of the list unchanged in tv_content; when the list is laid out by a
 * FlexboxLayoutManager, each cell is also set to grow and given a minimum width.
 */
package com.sysalor.editor.adapter.text

import androidx.appcompat.widget.AppCompatTextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.editor.R
import com.google.android.flexbox.FlexboxLayoutManager

class EmoticonsContentAdapter(layoutResId: Int, data: MutableList<String>?) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

    /**
     * Character.toChars turns one code point into one or two UTF-16 chars, so 0x1F600 yields a
     * surrogate pair and a string of length 2.
     */
    fun getEmojiByUnicode(unicode: Int): String {
        return String(Character.toChars(unicode))
    }

    override fun convert(helper: BaseViewHolder, item: String) {
        val tv = helper.getView<AppCompatTextView>(R.id.tv_content)
        if (helper.itemView.layoutParams is FlexboxLayoutManager.LayoutParams) {
            val layoutParams = (helper.itemView.layoutParams as FlexboxLayoutManager.LayoutParams)
            layoutParams.flexGrow = 1.0f
            layoutParams.minWidth = context.resources.getDimension(R.dimen.x253).toInt()
        }
        tv.text = item
    }
}
