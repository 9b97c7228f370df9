/*
 * Adapts a VIP-request lambda into a named no-argument function type.
 */
package com.sysalor.editor.fragment.remove

class ToVipAction(
    private val requestVip: () -> Unit
) : () -> Unit {
    override fun invoke() {
        requestVip()
    }
}
