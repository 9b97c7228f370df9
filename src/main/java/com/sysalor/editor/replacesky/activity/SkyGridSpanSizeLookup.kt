/*
 * Span sizes for the sky grid: items of type 1 take five spans, and every other type takes one.
 */
package com.sysalor.editor.replacesky.activity

import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.listener.GridSpanSizeLookup

object SkyGridSpanSizeLookup : GridSpanSizeLookup {
    override fun getSpanSize(gridLayoutManager: GridLayoutManager, itemType: Int, position: Int): Int {
        return if (itemType == 1) {
            5
        } else {
            1
        }
    }
}
