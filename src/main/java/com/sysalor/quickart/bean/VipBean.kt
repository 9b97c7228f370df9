package com.sysalor.quickart.bean

class VipBean(
    var skuId: String = "",  //商品ID

    var purchaseTime: Long = 0,   //购买时间

    var subscriptionPeriodCode: String = "",   //订阅周期

    var skuType: String = "subs"   //商品类型，默认为订阅类型
) {
    /**
     * Not a constructor parameter, so it stays 0 until set afterwards.
     */
    var endTime: Long = 0   //过期时间
}
