/*
 * Implements SubscriptionVipService, registered through AutoService, by opening the VIP product
 * screen or the VIP promotion screen and by showing two VIP purchase dialogs. Each navigation
 * method that builds an intent puts the caller's click position under "intent_click_position".
 * Screens opened for a result report back through the caller's onActivityResult with the given
 * request code, or through the launcher. The dialogs report back only through the callbacks this
 * class attaches.
 */
package com.sysalor.quickart.service.vip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.sysalor.common.R
import com.sysalor.common.extensions.resToString
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.launcher.vip.VipMainActivityLauncher
import com.sysalor.component.service.vip.SubscriptionVipService
import com.sysalor.quickart.App
import com.sysalor.quickart.ui.activity.ProductActivity
import com.sysalor.quickart.ui.activity.VipPromotionActivity
import com.sysalor.quickart.ui.dialog.vip.VipFreeTrialDialog
import com.sysalor.quickart.ui.fragment.vip.quickpayment.VipSubscriptionTipsDialogFragment
import com.sysalor.quickart.util.VipManager
import com.google.auto.service.AutoService

/**
 * 订阅跳转服务
 */
@AutoService(SubscriptionVipService::class)
class SubscriptionVipServiceImpl : SubscriptionVipService {

    /**
     * The launcher always targets ProductActivity and is never null here, although the return type
     * allows null.
     */
    override fun vipMainActivityLauncher(caller: ActivityResultCaller): BaseActivityResultLauncher<Int, Boolean>? {
        return VipMainActivityLauncher(caller, ProductActivity::class.java)
    }

    override fun toVipActivity(context: Context, clickPos: Int) {
        val intent = Intent(context, ProductActivity::class.java)
        intent.putExtra("intent_click_position", clickPos)
        context.startActivity(intent)
    }

    /**
     * The caller's lambda gets the intent after the click position is set and before the activity
     * starts. It can add extras or flags, and it can also overwrite the click position.
     */
    override fun toVipActivity(context: Context, clickPos: Int, intent: (Intent) -> Unit) {
        val intentVip = Intent(context, ProductActivity::class.java)
        intentVip.putExtra("intent_click_position", clickPos)
        intent(intentVip)
        context.startActivity(intentVip)
    }

    /**
     * The result is delivered to this activity's onActivityResult with the given requestCode.
     */
    override fun toVipActivity(activity: Activity, clickPos: Int, requestCode: Int) {
        val intent = Intent(activity, ProductActivity::class.java)
        intent.putExtra("intent_click_position", clickPos)
        activity.startActivityForResult(intent, requestCode)
    }

    /**
     * The intent is started through the fragment, so the result goes to the fragment's
     * onActivityResult and not to its host activity's.
     */
    override fun toVipActivityForResult(fragment: Fragment, clickPos: Int, requestCode: Int) {
        val intent = Intent(fragment.context, ProductActivity::class.java)
        intent.putExtra("intent_click_position", clickPos)
        fragment.startActivityForResult(intent, requestCode)
    }

    override fun toVipPromotionActivity(context: Context, clickPos: Int) {
        val intentVip = Intent(context, VipPromotionActivity::class.java)
        intentVip.putExtra("intent_click_position", clickPos)
        context.startActivity(intentVip)
    }

    /**
     * Same as the two-argument version, plus the chosen SKU id under "extra_sku_id".
     */
    override fun toVipPromotionActivity(context: Context, clickPos: Int, skuId: String) {
        val intentVip = Intent(context, VipPromotionActivity::class.java)
        intentVip.putExtra("extra_sku_id", skuId)
        intentVip.putExtra("intent_click_position", clickPos)
        context.startActivity(intentVip)
    }

    override fun toVipPromotionActivity2(activity: Activity, clickPos: Int, skuId: String) {
    }

    override fun toVipPromotionActivity(activity: Activity, clickPos: Int, requestCode: Int) {
        val intent = Intent(activity, VipPromotionActivity::class.java)
        intent.putExtra("intent_click_position", clickPos)
        activity.startActivityForResult(intent, requestCode)
    }

    override fun toVipPromotionActivityForResult(
        fragment: Fragment,
        clickPos: Int,
        requestCode: Int
    ) {
        val intent = Intent(fragment.context, VipPromotionActivity::class.java)
        intent.putExtra("intent_click_position", clickPos)
        fragment.startActivityForResult(intent, requestCode)
    }

    override suspend fun updateVipInfo() {
        VipManager.instance.isVip()
    }

    /**
     * The click position is fixed at 10051. Unlike the other dialogs here, the message and button
     * text are resolved to strings before they go into the bundle.
     */
    override fun showCutoutSubVipTipsDialog(
        fragmentManager: FragmentManager,
        payRequest: (Boolean) -> Unit
    ) {
        val bundle = Bundle()
        bundle.putInt("intent_click_position", 10051)
        bundle.putString("extra_message", R.string.a055.resToString())
        bundle.putString("extra_btn_text", R.string.get_it.resToString())
        val dialog = VipFreeTrialDialog()
        dialog.arguments = bundle
        // VIP status is read when the result callback fires, not when the dialog is shown.
        dialog.resultCallback = { payRequest(App.getApp().isVip) }
        // Back only dismisses the dialog and never calls payRequest, so the caller hears nothing
        // when the user backs out.
        dialog.backAction = {
            dialog.dismiss()
        }
        dialog.show(fragmentManager)
    }

    /**
     * descArrays goes into the bundle under "desc", and the dialog is shown with the tag
     * "vipDialog".
     */
    override fun quickPaymentDialog(
        fragmentManager: FragmentManager,
        clickPos: Int,
        descArrays: ArrayList<Int>,
        payRequest: () -> Unit,
    ) {
        val fragment = VipSubscriptionTipsDialogFragment()
        val bundle = Bundle()
        bundle.putInt("intent_click_position", clickPos)
        bundle.putIntegerArrayList("desc", descArrays)
        fragment.arguments = bundle
        // Unlike the cutout dialog, this listener calls payRequest without passing any VIP status,
        // so the caller must check VIP status itself if it needs it.
        fragment.resultListener = {
            payRequest()
        }
        fragment.show(fragmentManager, "vipDialog")

    }

    override fun getCnVipSaleDialog(): DialogFragment? {
        return null
    }

    /**
     * This config entry point opens the promotion screen for a result, not ProductActivity.
     */
    override fun startVipActivityConfig(activity: Activity, clickPos: Int, requestCode: Int) {
        toVipPromotionActivity(activity, clickPos, requestCode)
    }
}
