package com.sysalor.quickart.service.vip

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean

/**
 * 谷歌订阅因无法提供有效付款方式导致订单被错务
 */
interface GooglePayAccountHoldService {

    /**
     * 账户暂停状态观察，谷歌订阅因无法提供有效付款方式导致订单被错务
     */
    fun accountHoldStatusLiveData(): LiveData<GooglePayVipInfoBean?>

    /**
     * 判断本地订阅信息是否有账户暂停状态
     */
    suspend fun isAccountHoldStatus(): Boolean

    /**
     * 验证本地数据库购买信息是否有账户暂停情况
     */
    suspend fun verifyLocalDatabasePurchaseAccountHold()

    /**
     * 验证用户购买信息是否有账户暂停情况
     */
    suspend fun verifyPurchaseAccountHoldStatus(googlePayVipInfoLists: List<GooglePayVipInfoBean>)

    /**
     * 回传购买信息
     */
    suspend fun enjoyPurchaseReport(googlePayVipInfoBean: GooglePayVipInfoBean)

    /**
     * 发送账户暂停通知
     */
    fun sendAccountHoldNotification(context: Context, googlePayVipInfoBean: GooglePayVipInfoBean)

    /**
     * 显示账户暂停提示弹窗
     */
    fun showAccountHoldDialogTips(
        context: Context,
        fragmentManager: FragmentManager,
        googlePayVipInfoBean: GooglePayVipInfoBean
    )

    /**
     * 更新是否已经发送过账户暂停通知或提醒
     */
    suspend fun updateHasShowAccountHoldTips()
}
