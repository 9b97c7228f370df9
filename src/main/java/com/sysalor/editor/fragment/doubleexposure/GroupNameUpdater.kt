/*
 * Callback that takes an adapter position and shows that item's material package description in
 * the group-name text view.
 */
package com.sysalor.editor.fragment.doubleexposure

import com.sysalor.editor.R
import com.sysalor.editor.bean.MaterialDataItemBean

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

class GroupNameUpdater(
    private val fragment: DoubleExposureFragment
) : (position: Int) -> Unit {
    override fun invoke(position: Int) {
        val tagTitle = (fragment.materialAdapter?.getItem(position) as MaterialDataItemBean?)
            ?.materialPackageBean?.themePackageDescription

        // Items whose itemType is 1 leave the label unchanged. If the adapter is null, both
        // lookups give null, so the label's text is set to null.
        if ((fragment.materialAdapter?.getItem(position) as MaterialDataItemBean?)?.itemType == 1) {
            return
        }
        (fragment.view?.findViewById<View>(R.id.tv_group_name) as? AppCompatTextView)?.text = tagTitle
    }
}
