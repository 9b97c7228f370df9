/*
 * Holds one VIP order's data as mutable, nullable fields: order and user IDs, phone number, token,
 * VIP count, end time and order type. It implements Serializable.
 */
package com.sysalor.quickart.bean

import java.io.Serializable

class VIPDataBean : Serializable {
    var orderId: String? = null // 订单ID
    var openId: String? = null // 用户ID
    var phoneNumber: String? = null // 手机号
    var token: String? = null // token
    var vipNums: Int = 0 // VIP数量
    var endTime: String? = null // 截止时间
    var orderType: String? = null  // 订单类型


    /**
     * Joins all seven fields as name:value pairs. A null field prints as null, because
     * StringBuilder writes the text null for a null String.
     */
    override fun toString(): String {
        val stringBuilder = StringBuilder()
        stringBuilder.append("orderId:").append(orderId)
            .append(" , openId:").append(openId)
            .append(", phoneNumber:").append(phoneNumber)
            .append(", token:").append(token)
            .append(" , vipNums:").append(vipNums)
            .append(" , endTime:").append(endTime)
            .append(" , orderType:").append(orderType)

        return stringBuilder.toString()
    }

    companion object {
        /**
         * A fixed serialVersionUID lets serialized instances still load after compatible changes
         * to the class.
         */
        private const val serialVersionUID = -8395565451585519806L
    }
}
