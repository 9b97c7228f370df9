/*
 * Load-more callback that requests materials with the fragment's current optionType, which
 * LoadMaterialConsumer increments after each non-empty batch.
 */
package com.sysalor.editor.fragment.doubleexposure

import com.chad.library.adapter.base.listener.OnLoadMoreListener

internal class LoadMoreListener(
    private val fragment: DoubleExposureFragment
) : OnLoadMoreListener {
    override fun onLoadMore() {
        fragment.loadMaterial(fragment.optionType)
    }
}
