package com.sysalor.quickart.ui.listener.photolab

import com.chad.library.adapter.base.listener.OnLoadMoreListener
import com.sysalor.quickart.ui.fragment.photolab.PhotoLabEffectsFragment

/** Asks the effects page for its next page (the fragment's counter). */
class PhotoLabEffectsLoadMoreListener(private val fragment: PhotoLabEffectsFragment) : OnLoadMoreListener {
    override fun onLoadMore() {
        fragment.loadEffects(fragment.page)
    }
}
