/*
 * Keeps the background group title in step with the list: given a position, it reads that adapter
 * item and shows its theme package description in the title view.
 */
package com.sysalor.editor.fragment.clipboard

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.sysalor.editor.R
import com.sysalor.editor.bean.clipboard.BackgroundItemBean

internal class BgGroupTitleListener(private val fragment: ClipboardFragment) : ((Int) -> Unit) {
    /**
     * 动态更新背景标签栏上的title
     */
    override fun invoke(it: Int) {
        val themePackageDescription = (fragment.backgroundAdapter?.getItem(it) as? BackgroundItemBean)?.themePackageDescription
        // An item of type 4 leaves the current title as it is. Any other item sets the title to
        // its description, which is null if the item is missing or is not a BackgroundItemBean.
        if (fragment.backgroundAdapter?.getItem(it) is BackgroundItemBean && fragment.backgroundAdapter?.getItem(it)?.itemType == 4) {
            return
        } else {
            (fragment.view?.findViewById<View>(R.id.tv_bg_group_name) as? AppCompatTextView)?.text = themePackageDescription
        }
    }
}
