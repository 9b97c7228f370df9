package com.sysalor.component.service.vip

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultCaller
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import com.sysalor.component.launcher.BaseActivityResultLauncher

/**
 * Implementations are loaded at runtime by SubscriptionVipServiceImplWrap through AutoServiceUtil,
 * and callers normally go through that wrapper.
 */
interface SubscriptionVipService {
    fun startVipActivityConfig(activity: Activity, clickPos: Int, requestCode: Int)

    /**
     * 订阅VIP的提示对话框
     * @param fragmentManager
     * @param payRequest 对话框回调
     */
    fun showCutoutSubVipTipsDialog(fragmentManager: FragmentManager, payRequest: (cutOut: Boolean) -> Unit)

    /**
     * 快捷支付对话框
     * @param fragmentManager
     * @param clickPos 点击的地方
     * @param descArrays 享受的权益
     * @param payRequest fun 具体的支付行为
     */
    fun quickPaymentDialog(
        fragmentManager: FragmentManager,
        clickPos: Int,
        descArrays: ArrayList<Int>,
        payRequest: () -> Unit
    )

    // 中国区的VIP销售弹窗
    fun getCnVipSaleDialog(): DialogFragment?

    /**
     * vip界面的ActivityResultLauncher
     */
    fun vipMainActivityLauncher(caller: ActivityResultCaller): BaseActivityResultLauncher<Int, Boolean>?

    /**
     * 跳转订阅VIP界面：有返回值
     * @param activity
     * @param clickPos 点击的地方
     * @param requestCode
     */
    fun toVipActivity(activity: Activity, clickPos: Int, requestCode: Int)

    /**
     * 跳转订阅VIP推广界面：有返回值
     * @param activity
     * @param clickPos 点击的地方
     * @param requestCode
     */
    fun toVipPromotionActivity(activity: Activity, clickPos: Int, requestCode: Int)
    /**
     * This Context overload opens the promotion screen without a result. The Activity overload
     * with a requestCode returns one.
     */
    fun toVipPromotionActivity(context: Context, clickPos: Int)

    /**
     * 跳转订阅VIP界面：无返回值
     * @param context
     * @param clickPos 点击的地方
     */
    fun toVipActivity(context: Context, clickPos: Int)

    /**
     * 跳转订阅VIP界面：自定义跳转
     * @param context
     * @param clickPos 点击的地方
     * @param intent 可以定制启动页
     */
    fun toVipActivity(context: Context, clickPos: Int, intent: (intent: Intent) -> Unit)

    /**
     * 跳转订阅VIP界面：自定义跳转
     * @param fragment
     * @param clickPos 点击的地方
     * @param requestCode
     */
    fun toVipActivityForResult(fragment: Fragment, clickPos: Int, requestCode: Int)

    /**
     * 跳转订阅VIP推广界面：自定义跳转
     * @param fragment
     * @param clickPos 点击的地方
     * @param requestCode
     */
    fun toVipPromotionActivityForResult(fragment: Fragment, clickPos: Int, requestCode: Int)

    /**
     * Overloads differ by the type of the third parameter: a String skuId here, an Int requestCode
     * in the Activity overload.
     */
    fun toVipPromotionActivity(context: Context, clickPos: Int, skuId: String)

    /**
     * This has its own name because an Activity with a String skuId already resolves to the
     * Context overload above.
     */
    fun toVipPromotionActivity2(activity: Activity, clickPos: Int, skuId: String)

    /**
     * 更新vip信息
     */
    suspend fun updateVipInfo()
}
