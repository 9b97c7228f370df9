/*
 * Puts the package description of the item at a given adapter position into the group-name label,
 * unless that item's type is 1.
 */
package com.sysalor.editor.fragment.atmosphere

import android.widget.TextView
import com.sysalor.editor.R
import com.sysalor.editor.bean.MaterialDataItemBean

class AtmosphereFragmentGroupNameUpdate(private val fragment: AtmosphereFragment): (Int) -> Unit {
    override fun invoke(position: Int) {
        val themePackageDescription =
            (fragment.materialAdapter?.getItem(position) as? MaterialDataItemBean)?.materialPackageBean?.themePackageDescription

        // Type-1 items leave the label unchanged. A null adapter, or an item that is not a
        // MaterialDataItemBean, falls through and sets the label text to null.
        if (fragment.materialAdapter?.getItem(position) as? MaterialDataItemBean != null && (fragment.materialAdapter?.getItem(
                position
            ) as MaterialDataItemBean).itemType == 1
        ) {
            return
        }
        //分组名字
        val tvGroupName = fragment.requireView().findViewById<TextView>(R.id.tv_material_group_name)
        tvGroupName.text = themePackageDescription
    }
}
