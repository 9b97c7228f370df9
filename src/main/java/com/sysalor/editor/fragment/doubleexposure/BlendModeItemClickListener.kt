/*
 * Handles a tap on a blend-mode list item. It marks that position as selected in the adapter,
 * stores the item's blend mode on the fragment, and passes that mode to the fusion view.
 */
package com.sysalor.editor.fragment.doubleexposure

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sysalor.editor.R

internal class BlendModeItemClickListener(
    private val fragment: DoubleExposureFragment
) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        fragment.blendModeAdapter?.select(position, fragment.view?.findViewById<View>(R.id.rv_blend) as RecyclerView?)
        // If the adapter or its data is null, blendMode becomes null, and that null is still
        // passed to the fusion view.
        fragment.blendMode = (fragment.blendModeAdapter?.data?.get(position))?.blendMode
        fragment.fusionView?.updateBlendMode(fragment.blendMode)
    }
}
