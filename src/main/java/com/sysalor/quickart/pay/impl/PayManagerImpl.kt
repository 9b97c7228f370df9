package com.sysalor.quickart.pay.impl

import com.sysalor.common.util.SpHelper
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.VIPDataBean
import com.sysalor.quickart.util.VipManager
import io.reactivex.Observable

/**
 * The China channel's pay account on this device. Once the server has cancelled the account,
 * [signLogOutOnAliPay] ends it here: the stored pay ids (open id, order id) are dropped, and the
 * user is signed out, without VIP.
 */
class PayManagerImpl private constructor() {

    companion object {
        private val manager by lazy { PayManagerImpl() }

        @JvmStatic
        fun getInstance(): PayManagerImpl = manager
    }

    fun signLogOutOnAliPay(): Observable<Boolean> = Observable.fromCallable {
        SpHelper.put("openId", "")
        SpHelper.put("orderId", "")
        App.getApp().isLogin = false
        App.getApp().updateVipStatus(false)
        VipManager.instance.observeVip(VIPDataBean())
        true
    }
}
