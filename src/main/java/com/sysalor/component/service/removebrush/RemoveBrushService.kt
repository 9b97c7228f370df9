package com.sysalor.component.service.removebrush

import android.app.Activity
import android.net.Uri
import androidx.fragment.app.Fragment

/**
 * Editors take one image Uri. The ForResult variants return their result under the caller's
 * requestCode, so each caller needs distinct codes.
 */
interface RemoveBrushService {
    /**
     * 进入主动橡皮擦编辑界面
     * @param activity 发起页面的Activity
     * @param imageUri 要编辑的图片Uri
     */
    fun startRemoveBrushActivity(activity: Activity, imageUri: Uri)

    /**
     * 进入主动橡皮擦编辑界面
     * @param activity 发起页面的Activity
     * @param imageUri 要编辑的图片Uri
     * @param requestCode
     */
    fun startRemoveBrushActivityForResult(activity: Activity, imageUri: Uri, requestCode: Int)

    /**
     * 进入主动橡皮擦编辑界面
     * @param fragment 发起页面的Fragment
     * @param imageUri 要编辑的图片Uri
     * @param requestCode
     */
    fun startRemoveBrushActivityForResult(fragment: Fragment, imageUri: Uri, requestCode: Int)

    /**
     * 进入去斑痘编辑界面
     * @param fragment 发起页面的Fragment
     * @param imageUri 要编辑的图片Uri
     * @param requestCode
     */
    fun startBlemishActivityForResult(fragment: Fragment, imageUri: Uri, requestCode: Int)

    /**
     * 进入仿制图章编辑界面
     * @param fragment 发起页面的Fragment
     * @param imageUri 要编辑的图片Uri
     * @param requestCode
     */
    fun startCloneStampActivityForResult(fragment: Fragment, imageUri: Uri, requestCode: Int)

    /**
     * 检测是否使用retouch服务
     */
    suspend fun useServiceRetouch(): Boolean
}
