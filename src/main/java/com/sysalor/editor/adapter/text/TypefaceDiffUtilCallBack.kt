/*
 * DiffUtil treats two rows as the same item when their themeIds match, and as having the same
 * contents when their isSelect values match. Two null materialDbBeans count as equal. No other
 * field is compared, so a change elsewhere alone causes no rebind.
 */
package com.sysalor.editor.adapter.text

import androidx.recyclerview.widget.DiffUtil
import com.sysalor.editor.bean.FontListItemBean

class TypefaceDiffUtilCallBack : DiffUtil.ItemCallback<FontListItemBean>() {
    override fun areItemsTheSame(oldItem: FontListItemBean, newItem: FontListItemBean): Boolean {
        return oldItem.themeId == newItem.themeId
    }

    override fun areContentsTheSame(oldItem: FontListItemBean, newItem: FontListItemBean): Boolean {
        return oldItem.materialDbBean?.isSelect == newItem.materialDbBean?.isSelect
    }
}
