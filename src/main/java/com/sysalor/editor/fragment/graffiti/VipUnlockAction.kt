package com.sysalor.editor.fragment.graffiti

import com.sysalor.editor.bean.MaterialDataItemBean

/** Sends the user to VIP for the given material item. */
internal class VipUnlockAction(
    private val fragment: GraffitiFragment,
    private val position: Int,
    private val bean: MaterialDataItemBean
) : () -> Unit {
    /**
     * Forwards the stored position and bean to toVip unchanged on each call.
     */
    override fun invoke() {
        fragment.toVip(position, bean)
    }
}
