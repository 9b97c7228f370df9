/*
 * Adapts a listener that returns any value into a callback that calls it and drops the result.
 */
package com.sysalor.editor.fragment.adjust

class HslToVipCallback(private val quickPaymentRequestListener: () -> Any) : () -> Unit {
    override fun invoke() {
        quickPaymentRequestListener()
    }
}
