/*
 * Click handler that sends a pattern item to the fragment's patternToVip path, passing the item
 * and its list position.
 */
package com.sysalor.editor.fragment.photomask

import com.sysalor.editor.bean.MaterialDataItemBean

internal class PatternToVipAction(
    private val item: MaterialDataItemBean,
    private val fragment: PhotoMaskFragment,
    private val position: Int,
    private val itemBean: MaterialDataItemBean,
) : () -> Unit {
    override fun invoke() {
        fragment.patternToVip(item, position)
    }
}
