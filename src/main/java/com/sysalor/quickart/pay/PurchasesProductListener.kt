package com.sysalor.quickart.pay

/**
 * Told how a purchase ended: code 0 bought, 1 cancelled or nothing bought, 2 billing unavailable,
 * -1 another error; [sku] is the product.
 */
interface PurchasesProductListener {
    fun onPurchasesResult(code: Int, message: String?, sku: String?)
}
