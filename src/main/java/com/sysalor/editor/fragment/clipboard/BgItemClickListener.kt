/*
 * Handles a tap on a background item. It records the position on the fragment, hides the color
 * picker, then passes the item to clickBgItem, or null if the item is not a BackgroundItemBean.
 */
package com.sysalor.editor.fragment.clipboard

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sysalor.editor.bean.clipboard.BackgroundItemBean

internal class BgItemClickListener(private val fragment: ClipboardFragment) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        fragment.selectBgPosition = position
        fragment.hideColorPicker()
        val bean = fragment.backgroundAdapter?.getItem(position) as? BackgroundItemBean
        fragment.clickBgItem(bean, position)
    }
}
