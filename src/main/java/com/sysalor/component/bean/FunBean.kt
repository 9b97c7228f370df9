/*
 * Serializable data class that stores a payment method code and routes callers to one of four
 * callbacks chosen by that code.
 */
package com.sysalor.component.bean

import java.io.Serializable

/**
 * 功能bean
 */
data class FunBean(
    var payment_method: Int = PAYMENT_VIP_AFTER_REWARDED
) : Serializable {

    companion object {
        const val PAYMENT_VIP = 1
        const val PAYMENT_REWARDED = 2
        const val PAYMENT_VIP_AFTER_REWARDED = 3
        const val PAYMENT_FREE = 4
    }

    /**
     * Runs exactly one callback; an unknown code such as 0 falls back to vip.
     */
    fun getVipSwitchType(free: () -> Unit, vip: () -> Unit, rewarded: () -> Unit, vipAfterRewarded: () -> Unit) {
        when (payment_method) {
            PAYMENT_VIP -> vip()
            PAYMENT_REWARDED -> rewarded()
            PAYMENT_VIP_AFTER_REWARDED -> vipAfterRewarded()
            PAYMENT_FREE -> free()
            else -> vip()
        }
    }

    /**
     * Only PAYMENT_FREE returns false; unknown codes count as VIP.
     */
    fun isVipFun(): Boolean = payment_method != PAYMENT_FREE
}
