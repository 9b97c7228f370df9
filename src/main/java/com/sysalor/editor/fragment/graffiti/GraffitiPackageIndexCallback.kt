/*
 * Reacts to a chosen package index in the graffiti screen. A non-negative position scrolls the
 * rv_graffiti list so that the item sits at the top. It then selects the item through the fragment
 * and shows the item's package description in the group-name label.
 */
package com.sysalor.editor.fragment.graffiti

import android.content.Intent
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.editor.R
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.util.scrollToTopIndex
import com.sysalor.material.bean.MaterialRequestData
import kotlin.jvm.internal.Ref

class GraffitiPackageIndexCallback(
        val items: MutableList<MaterialDataItemBean>,
        val bgMaterialIdRef: Ref.ObjectRef<Any?>,
        val bgMaterialPicNameRef: Ref.ObjectRef<Any?>,
        val materialData: MaterialRequestData,
        val fragment: GraffitiFragment,
        val intent: Intent
) : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        // The position indexes items directly, so 3 handles items[3]. Negative values other than
        // -1 fall through and do nothing.
        if (position >= 0) {
            fragment.requireView().findViewById<RecyclerView>(R.id.rv_graffiti).scrollToTopIndex(position)
            fragment.clickMaterialAdapterItem(items[position], position)
            // The label gets null text when the item or its materialPackageBean is null.
            fragment.requireView().findViewById<AppCompatTextView>(R.id.tv_material_group_name).text = items[position]?.materialPackageBean?.themePackageDescription
        } else if (position == -1) {
            fragment.launch {
            }
        }
    }
}
