/*
 * Forwards every account-hold call to a GooglePayAccountHoldService implementation looked up
 * through AutoServiceUtil. When no implementation is found, the service is null and each call does
 * nothing. In that case isAccountHoldStatus reports false and accountHoldStatusLiveData gives
 * null.
 */
package com.sysalor.quickart.service.vip.wrap

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean
import com.sysalor.quickart.service.vip.GooglePayAccountHoldService

object GooglePayAccountHoldWrap {
    /**
     * The lookup runs once, when the object is first accessed, and the result is reused by every
     * method below.
     */
    private var service = AutoServiceUtil.load(GooglePayAccountHoldService::class.java)
    suspend fun verifyPurchaseAccountHoldStatus(
        googlePayVipInfoLists: MutableList<GooglePayVipInfoBean>
    ) {
        service?.verifyPurchaseAccountHoldStatus(googlePayVipInfoLists)
    }

    suspend fun enjoyPurchaseReport(googlePayVipInfoBean: GooglePayVipInfoBean) {
        service?.enjoyPurchaseReport(googlePayVipInfoBean)
    }

    fun showAccountHoldDialogTips(
        context: Context,
        fragmentManager: FragmentManager,
        googlePayVipInfoBean: GooglePayVipInfoBean
    ) {
        service?.showAccountHoldDialogTips(context, fragmentManager, googlePayVipInfoBean)
    }

    fun sendAccountHoldNotification(
        context: Context,
        googlePayVipInfoBean: GooglePayVipInfoBean
    ) {
        service?.sendAccountHoldNotification(context, googlePayVipInfoBean)
    }

    suspend fun verifyLocalDatabasePurchaseAccountHold() {
        service?.verifyLocalDatabasePurchaseAccountHold()
    }

    /**
     * The return type is nullable, so callers must handle null when no service was loaded.
     */
    fun accountHoldStatusLiveData() = service?.accountHoldStatusLiveData()

    /**
     * The elvis operator turns a missing service into false, so callers always get a non-null
     * Boolean.
     */
    suspend fun isAccountHoldStatus() = service?.isAccountHoldStatus() ?: false

    suspend fun updateHasShowAccountHoldTips() {
        service?.updateHasShowAccountHoldTips()
    }
}
