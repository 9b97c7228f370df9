package com.sysalor.quickart.bean.db

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * 优惠券DB实体类
 */
@Entity
class CouponData  {

    /**
     * Because of autoGenerate, a couponId of 0 tells Room to assign a new ID on insert.
     */
    @PrimaryKey(autoGenerate = true)
    var couponId = 0 //优惠券id
    @NonNull
    var grade: String? = null  //用户等级

    @ColumnInfo(name = "pick_up_time")
    var pickUpTime: Long = 0 //领取时间

    @ColumnInfo(name = "expire_date")
    var expireDate: Long = 0 //过期时间

    @ColumnInfo(name = "coupon_price")
    var couponPrice = 0 //优惠券面额

    /**
     * Room ignores this constructor and builds rows through the two-argument one. That constructor
     * sets only price and grade, and the remaining fields are filled afterwards.
     */
    @Ignore
    constructor(){

    }
    constructor(couponPrice: Int,grade:String) {
        this.couponPrice = couponPrice
        this.grade=grade
    }

}
