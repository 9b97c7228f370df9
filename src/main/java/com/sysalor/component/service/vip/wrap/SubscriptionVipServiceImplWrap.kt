/*
 * Forwards VIP subscription calls to a SubscriptionVipService implementation that AutoServiceUtil
 * looks up once, so callers need no direct reference to it. Every method uses a safe call: if no
 * implementation was found, actions do nothing and getters return null.
 */
package com.sysalor.component.service.vip.wrap

import android.app.Activity
import android.content.Context

import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.sysalor.component.R
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.vip.SubscriptionVipService

object SubscriptionVipServiceImplWrap {
    /**
     * Resolved once, when the object is first accessed. If the lookup yields null it stays null,
     * and every method below becomes a no-op.
     */
    private var service: SubscriptionVipService? =
        AutoServiceUtil.load(SubscriptionVipService::class.java)

    fun getCnSaleDialog(): DialogFragment? {
        return service?.getCnVipSaleDialog()
    }

    /**
     * Supplies a fixed list of three string resource ids as the benefits the dialog shows, so
     * callers pass only the click position and the pay action.
     */
    fun quickPaymentDialog(fragmentManager: FragmentManager, clickPos: Int, payRequest: () -> Unit) {
        service?.quickPaymentDialog(fragmentManager, clickPos, arrayListOf(
            R.string.vip_material,
            R.string.new_material_update,
            R.string.vip_lib_access_to_all_functions
        ), payRequest)
    }

    fun showCutoutSubVipTipsDialog(fragmentManager: FragmentManager, payRequest: (cutOut: Boolean) -> Unit) {
        service?.showCutoutSubVipTipsDialog(fragmentManager, payRequest)
    }

    fun toVipActivity(context: Context, clickPos: Int) {
        service?.toVipActivity(context, clickPos)
    }

    /**
     * Despite the ForResult name, this forwards to the service's toVipActivity overload that takes
     * an Activity and a request code.
     */
    fun toVipActivityForResult(activity: Activity, clickPos: Int, requestCode: Int) {
        service?.toVipActivity(activity, clickPos, requestCode)
    }

    fun toVipActivityForResult(fragment: Fragment, clickPos: Int, requestCode: Int) {
        service?.toVipActivityForResult(fragment, clickPos, requestCode)
    }

    fun toVipPromotionActivity(context: Context, clickPos: Int) {
        service?.toVipPromotionActivity(context, clickPos)
    }

    fun toVipPromotionActivity(activity: Activity, clickPos: Int, requestCode: Int) {
        service?.toVipPromotionActivity(activity, clickPos, requestCode)
    }

    /**
     * An Activity is a Context, so this reaches the service's toVipPromotionActivity(Context, Int,
     * String) overload, not toVipPromotionActivity2.
     */
    fun toVipPromotionActivity(activity: Activity, clickPos: Int, skuId: String) {
        service?.toVipPromotionActivity(activity, clickPos, skuId)
    }

    fun vipMainActivityLauncher(caller: ActivityResultCaller): BaseActivityResultLauncher<Int, Boolean>? {
        return service?.vipMainActivityLauncher(caller)
    }

    suspend fun updateVipInfo() {
        service?.updateVipInfo()
    }
}
