/*
 * When more rows are requested, loads background data for the page number held in the fragment's
 * bgPageNo.
 */
package com.sysalor.editor.fragment.clipboard

import com.chad.library.adapter.base.listener.OnLoadMoreListener

internal class BgLoadMoreListener(private val fragment: ClipboardFragment) : OnLoadMoreListener {
    override fun onLoadMore() {
        fragment.loadBackgroundData(fragment.bgPageNo)
    }
}
