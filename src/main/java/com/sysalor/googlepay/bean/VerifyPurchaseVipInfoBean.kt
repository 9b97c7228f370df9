/*
 * Holds the immutable result of a purchase verification response. Its defaults describe a failed
 * check of a subscription product, and its companion constants give the codes that the fields are
 * compared with.
 */
package com.sysalor.googlepay.bean

import com.sysalor.googlepay.api.ProductType
import java.io.Serializable

data class VerifyPurchaseVipInfoBean(
    /** 年订阅到期时间 */
    val expires_date: String = "",
    /** 谷歌send请求code */
    val failStatus: Int = -1,
    /** 订阅状态 */
    val notification_type: Int = 0,
    /** 商品id */
    val product_id: String = "",
    /** 商品类型 [ProductType] */
    val product_type: Int = ProductType.SUB_APP.productType,
    /** 接口回调code */
    val retCode: Int = RET_CODE_FAIL,
    /** 接口回调描述 */
    val retMsg: String = "",
    /** 服务器时间 */
    val serverDate: String = "",
    /** 服务器时间戳*/
    val serverTime: Long = 0L,
    /** vip 状态 */
    val vip_status: Int = VIP_STATUS_ERROR
) : Serializable {
    
    /**
     * Compare retCode with the RET_CODE constants and vip_status with the VIP_STATUS constants. A
     * vip_status of 0 means an error, not an expired subscription, which is 2.
     */
    companion object {
        /** 接口回调code 成功 */
        const val RET_CODE_SUCCESS = 1
        const val RET_CODE_FAIL = 0
        const val VIP_STATUS_ERROR = 0
        const val VIP_STATUS_AVAILABLE = 1
        const val VIP_STATUS_INVALID = 2
    }
    
}
