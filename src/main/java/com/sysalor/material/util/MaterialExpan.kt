package com.sysalor.material.util

import android.util.Log
import com.sysalor.material.bean.db.MaterialDbBean
import com.sysalor.material.bean.db.MaterialPackageBean

fun log(tag: String = "素材中心", msg: String? = "", content: String = "") {
    Log.d(tag, (msg ?: "") + content)
}

/** Logs msg under this tag. */
fun String.log(msg: String?) = log(tag = this, msg = msg)

/** Lock codes 1, 2, 4 and 9 are VIP materials. */
fun MaterialDbBean.isVipMaterial(): Boolean = adLock == 9 || adLock == 4 || adLock == 1 || adLock == 2

fun MaterialPackageBean.isVipMaterial(): Boolean = adLock == 9 || adLock == 4 || adLock == 1 || adLock == 2

/** A 3D background: its own category, or lock code 8 or 9 inside the Background category. */
fun MaterialPackageBean.is3DBackground(): Boolean =
    categoryId == MaterialCategory.B3D_BACKGROUND.categoryid ||
            (categoryId == MaterialCategory.Background.categoryid && (adLock == 8 || adLock == 9))

/**
 * Hands the chosen material back to the screen that opened the material center: the request data
 * of the last package in ResultData (needSelect: select it there) and its first picture as the
 * intent's data, then finishes. A visit that downloaded or deleted materials (change type 1 or 2,
 * or more than one theme recorded) leaves the update status first, as Back does, so that the
 * opener reloads its list and selects the material there.
 */
fun resultData(activity: android.app.Activity, needSelect: Boolean = false) {
    val changeType = com.sysalor.material.service.MaterialCenterLocalDataRepository.getInstance().materialChangeLiveData.value?.type
    if (ResultData.needChangeStatusToUpdate() || changeType == 1 || changeType == 2) ResultData.updateMaterialChangeStatusToUpdate()
    val requestData = ResultData.getMaterialRequestData().apply { this.needSelect = needSelect }
    val intent = android.content.Intent().putExtra(com.sysalor.material.bean.MaterialRequestData.MATERIAL_RESULT_DATA, requestData)
    if (requestData.pic.isNotEmpty()) intent.data = android.net.Uri.fromFile(java.io.File(requestData.pic))
    activity.setResult(android.app.Activity.RESULT_OK, intent)
    activity.finish()
}

@JvmName("activityResultData")
fun android.app.Activity.resultData(needSelect: Boolean = false) = resultData(this, needSelect)
