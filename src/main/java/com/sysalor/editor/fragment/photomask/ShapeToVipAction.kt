/*
 * Click handler for a shape item that needs VIP. It calls the fragment's toVip with the item and
 * its list position, mirroring the pattern VIP action.
 */
package com.sysalor.editor.fragment.photomask

import com.sysalor.editor.bean.MaterialDataItemBean

internal class ShapeToVipAction(
    private val item: MaterialDataItemBean,
    private val fragment: PhotoMaskFragment,
    private val itemBean: MaterialDataItemBean,
    private val position: Int,
) : () -> Unit {
    override fun invoke() {
        fragment.toVip(item, position)
    }
}
