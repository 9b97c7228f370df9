/*
 * Reloads materials for the fragment's current brushStyle each time the adapter asks for more
 * items.
 */
package com.sysalor.editor.fragment.graffiti

import com.chad.library.adapter.base.listener.OnLoadMoreListener

internal class GraffitiLoadMoreListener(val fragment: GraffitiFragment) : OnLoadMoreListener {

    override fun onLoadMore() {
        fragment.loadMaterials(fragment.brushStyle)
    }
}
