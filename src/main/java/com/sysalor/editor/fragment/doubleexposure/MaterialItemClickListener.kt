/*
 * Handles a tap on a material list item by recording its position on the fragment and passing the
 * item to clickMaterial.
 */
package com.sysalor.editor.fragment.doubleexposure

import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sysalor.editor.bean.MaterialDataItemBean

internal class MaterialItemClickListener(
    private val fragment: DoubleExposureFragment,
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        // If the adapter is null, the cast yields null and clickMaterial receives that null.
        // clickPosition is set before the call, so it is already current during the call.
        val item = fragment.materialAdapter?.getItem(position) as MaterialDataItemBean?
        fragment.clickPosition = position
        fragment.clickMaterial(item, position)
    }
}
