/*
 * When the list asks for more items, loads materials for the fragment's current pageIndex.
 */
package com.sysalor.editor.fragment.atmosphere

import com.chad.library.adapter.base.listener.OnLoadMoreListener

class AtmosphereFragmentLoadMoreListener(private val fragment: AtmosphereFragment): OnLoadMoreListener {
    override fun onLoadMore() {
        fragment.loadMaterials(fragment.pageIndex)
    }

}
