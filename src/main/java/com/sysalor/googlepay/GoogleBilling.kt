package com.sysalor.googlepay

import com.sysalor.quickart.App
import com.sysalor.quickart.util.VipManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The billing library's entry that the remote config calls once fetched values are active: it asks
 * the store again for the active subscriptions and keeps the app's VIP state to the answer.
 */
object GoogleBilling {
    fun fetchActive() {
        GlobalScope.launch(Dispatchers.IO) {
            App.getApp().setVip(VipManager.instance.isVip())
        }
    }
}
