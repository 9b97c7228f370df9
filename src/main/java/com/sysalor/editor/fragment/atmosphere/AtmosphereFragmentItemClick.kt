/*
 * Forwards a list item click to the fragment's clickMaterialAdapterItem with its position. The
 * item is read from the fragment's materialAdapter, not the adapter argument, and is null when
 * missing or of another type.
 */
package com.sysalor.editor.fragment.atmosphere

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sysalor.editor.bean.MaterialDataItemBean

class AtmosphereFragmentItemClick(private val fragment: AtmosphereFragment): OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val adapterBean = fragment.materialAdapter?.getItem(position) as? MaterialDataItemBean
        fragment.clickMaterialAdapterItem(adapterBean, position)
    }
}
