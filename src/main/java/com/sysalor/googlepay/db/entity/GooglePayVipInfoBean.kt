/*
 * Room table row keyed by product id, so it keeps one stored purchase per product. Each row holds
 * the order, token, VIP status and account-hold state, and toString gives a readable summary.
 */
package com.sysalor.googlepay.db.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * Because vipStatus defaults to 2, a new row counts as not valid until it is set to 1.
 */
@Entity
class GooglePayVipInfoBean:Serializable {
    
    /** 商品id */
    @PrimaryKey
    @ColumnInfo(name = "product_id")
    var productId: String = ""

    /** 订单id */
    @ColumnInfo(name = "order_id")
    var orderId: String = ""

    /** vip类型 [com.sysalor.googlepay.api.ProductType] */
    @ColumnInfo(name = "product_type")
    var productType: Int = 0
    
    /** 谷歌购买票据 */
    @ColumnInfo(name = "purchase_token")
    var purchaseToken: String = ""

    /**
     * vip状态:
     *      1:有效
     *      其他:无效
     */
    @ColumnInfo(name = "vip_status")
    var vipStatus: Int = 2

    /** 账号保留提示 已经弹出过了 true：弹出过  false：没有弹出过*/
    @ColumnInfo(name = "has_show_account_hold_tips")
    var hasShowAccountHoldTips: Boolean = false

    /**
     * 订阅状态:
     *      5 表示账号处于保留期
     */
    @ColumnInfo(name = "notification_type")
    var notificationType: Int = 0

    /**
     * 购买时间戳
     */
    @ColumnInfo(name = "purchase_time")
    var purchaseTime: Long = 0L

    /**
     * Only a vipStatus of 1 reads as valid, and only a notificationType of 5 reads as on hold. For
     * example, vipStatus 2 with notificationType 5 prints invalid and on hold.
     */
    override fun toString(): String {
        return "商品id:$productId, 订单id:$orderId, vip状态:${if (vipStatus == 1) "有效" else "无效"}, 账号保留状态:${if (notificationType == 5) "是" else "否"} "
    }

}
