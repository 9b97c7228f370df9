package com.sysalor.component.service.removebrush.wrap

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.Fragment
import com.sysalor.component.service.AutoServiceUtil
import com.sysalor.component.service.removebrush.RemoveBrushService

/**
 * Forwards to the implementation loaded by AutoServiceUtil. Every call is a silent no-op when none
 * was loaded.
 */
object RemoveBrushServiceWrap {
    /**
     * Resolved once when the object is first accessed, not on each call.
     */
    private var service: RemoveBrushService? = AutoServiceUtil.load(RemoveBrushService::class.java)

    /**
     * 进入主动橡皮擦编辑界面
     * @param activity 发起页面的Activity
     * @param imageUri 要编辑的图片Uri
     */
    fun startRemoveBrushActivity(activity: Activity, imageUri: Uri) {
        service?.startRemoveBrushActivity(activity, imageUri)
    }

    /**
     * 进入主动橡皮擦编辑界面
     * @param activity 发起页面的Activity
     * @param imageUri 要编辑的图片Uri
     * @param requestCode
     */
    fun startRemoveBrushActivityForResult(activity: Activity, imageUri: Uri, requestCode: Int) {
        // With no service nothing is launched, so no result ever arrives for requestCode.
        service?.startRemoveBrushActivityForResult(activity, imageUri, requestCode)
    }

    /**
     * 进入主动橡皮擦编辑界面
     * @param fragment 发起页面的Fragment
     * @param imageUri 要编辑的图片Uri
     * @param requestCode
     */
    fun startRemoveBrushActivityForResult(fragment: Fragment, imageUri: Uri, requestCode: Int) {
        service?.startRemoveBrushActivityForResult(fragment, imageUri, requestCode)
    }

    /**
     * 进入去斑痘编辑界面
     * @param fragment 发起页面的Fragment
     * @param imageUri 要编辑的图片Uri
     * @param requestCode
     */
    fun startBlemishActivityForResult(fragment: Fragment, imageUri: Uri, requestCode: Int) {
        service?.startBlemishActivityForResult(fragment, imageUri, requestCode)
    }

    /**
     * 进入仿制图章编辑界面
     * @param fragment 发起页面的Fragment
     * @param imageUri 要编辑的图片Uri
     * @param requestCode
     */
    fun startCloneStampActivityForResult(fragment: Fragment, imageUri: Uri, requestCode: Int) {
        service?.startCloneStampActivityForResult(fragment, imageUri, requestCode)
    }

    /**
     * 检测是否使用retouch服务
     */
    suspend fun useServiceRetouch(): Boolean {
        // A missing implementation reads as false, so having no service counts as not using
        // retouch.
        return service?.useServiceRetouch() ?: false
    }
}
