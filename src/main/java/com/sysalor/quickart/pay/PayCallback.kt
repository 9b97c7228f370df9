package com.sysalor.quickart.pay

/** Told the end of a purchase: code 0 paid, 1 cancelled, else no billing service or network. */
interface PayCallback {
    fun onPayResult(code: Int, msg: String?, debugLog: String?)
}
