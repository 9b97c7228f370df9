/*
 * A Room entity that holds one row of usage counters for each inTime value. The counters are the
 * number of entries that day and how often the free trial, interstitial ad, native ad,
 * stay-subscribe VIP page and banner ad were shown.
 */
package com.sysalor.quickart.bean.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import com.sysalor.common.util.DateUtil

@Entity
class AppDataInfoBean {

    /**
     * inTime is the primary key, so each distinct timestamp gets its own row. For the counters to
     * act per day, every write for a day must use the same inTime value.
     */
    @PrimaryKey
    @ColumnInfo(name = "in_time") //进入日期
    var inTime: Long = 0

    /**
     * This field has no ColumnInfo, so Room names its column number_of_entries after the field.
     */
    var number_of_entries: Int = 0 //当天进入次数

    @ColumnInfo(name = "show_free_trial_count")
    var showFreeTrialCount: Int = 0 //免费试用展示次数

    @ColumnInfo(name = "show_interstitial_count") //插屏广告展示次数
    var showInterstitialCount: Int = 0

    @ColumnInfo(name = "show_native_count") //原生广告展示次数
    var showNativeCount: Int = 0


    @ColumnInfo(name = "show_stay_sub_vip_count") //留取购买vip页面 展示次数
    var showStaySubVipCount: Int = 0

    @ColumnInfo(name = "show_banner_ad_count") //横条广告次数
    var showBannerAdCount: Int = 0

    /**
     * Formats inTime as yyyy-MM-dd through DateUtil and leaves out showFreeTrialCount and
     * showStaySubVipCount.
     */
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append("app数据： 进入日期：")
            .append(DateUtil.formatDate(inTime, "yyyy-MM-dd"))
            .append(" \n ")
            .append("当天进入次数：")
            .append(number_of_entries).append("，\n")
            .append("插屏展示次数:")
            .append(showInterstitialCount).append(" \n ")
            .append("原生广告展示次数:")
            .append(showNativeCount).append(" \n ")
            .append("横幅广告次数：")
            .append(showBannerAdCount)
        return builder.toString()
    }
}
