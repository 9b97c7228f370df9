/*
 * A no-argument callback that replays a frame item click, passing the captured bean and position
 * to the fragment.
 */
package com.sysalor.editor.fragment.frame

import com.sysalor.editor.bean.MaterialDataItemBean

class ClickFrameItemAction(
    private val fragment: FrameFragment,
    private val bean: MaterialDataItemBean,
    private val position: Int
) : () -> Unit {

    override fun invoke() {
        fragment.clickFrameAdapterItem(bean, position)
    }
}
