/*
 * When the tab's view is clicked, the listener sets tabScrollActive before selecting the tab, so
 * the flag is already true when the selection runs.
 */
package com.sysalor.editor.replacesky.activity

import android.view.View
import com.sysalor.editor.replacesky.bean.ReplaceSkyBean
import com.google.android.material.tabs.TabLayout

class SkyTabClickListener(
    private val tab: TabLayout.Tab,
    bean: ReplaceSkyBean,
    private val activity: ReplaceSkyActivity,
    private val filteredReplaceSkies: List<*>
) : View.OnClickListener {
    override fun onClick(v: View) {
        activity.tabScrollActive = true
        tab.select()
    }
}
