/*
 * A Room entity for a user keyed by openId, holding a user ID, an end time, a VIP count and a pay
 * type.
 */
package com.sysalor.quickart.bean.db

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class UserDbBean {
    /**
     * NonNull together with PrimaryKey makes Room create open_id as NOT NULL, so openId must be
     * set before insert even though its type allows null.
     */
    @NonNull
    @PrimaryKey
    @ColumnInfo(name = "open_id")
    var openId: String? = null


    @ColumnInfo(name = "user_id")
    var userId: String? = null


    @ColumnInfo(name = "end_time")
    var endTime: Long = 0 //截止时间


    @ColumnInfo(name = "vip_nums")
    var vipNums: Int = 0 // VIP数量


    @ColumnInfo(name = "pay_type")
    var payType: String? = null  //支付类型，微信或支付宝

    /**
     * The two payType values named in its comment: wechat and alipay.
     */
    companion object {
        const val PAY_TYPE_WECHAT = "wechat"  //微信
        const val PAY_TYPE_ALIPAY = "alipay"  //支付宝
    }
}
