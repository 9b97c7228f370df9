/*
 * A no-argument callback that passes the captured bean and position to the fragment's toVip method
 * when invoked.
 */
package com.sysalor.editor.fragment.frame

import com.sysalor.editor.bean.MaterialDataItemBean

class ToVipAction(
    private val fragment: FrameFragment,
    private val bean: MaterialDataItemBean,
    private val position: Int
) : () -> Unit {

    override fun invoke() {
        fragment.toVip(bean,position)
    }
}
