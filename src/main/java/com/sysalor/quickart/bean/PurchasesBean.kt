/*
 * Holds one purchase record in mutable, Java-serializable fields; endTime sits outside the
 * constructor and starts at zero.
 */
package com.sysalor.quickart.bean

import java.io.Serializable

class PurchasesBean(
    var productId: String = "",
    var purchaseTime: Long = 0,
    var productType: String = "subs",
    var purchaseToken: String = "",
    var orderId: String = "",
) : Serializable {
    var endTime: Long = 0
}
