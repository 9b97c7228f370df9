/*
 * Builds analytics event names and passes them to the analytics set on MaterialManager; if that is
 * null, nothing is sent. The Context extensions join their parts with "_". The download helpers
 * report one material event each, counting the HD and 3D background categories as the plain
 * background category.
 */
package com.sysalor.material.anal

import android.content.Context
import com.sysalor.material.MaterialManager
import com.sysalor.material.util.MaterialCategory

/**
 * 系统事件
 */
fun Context.analysis(vararg stringResIds: Int) {
    // Each resource id is resolved with getString before joining, so ids for "Home", "Tab",
    // "Click" send "Home_Tab_Click".
    val stringBuilder = StringBuilder()
    for (i in stringResIds.indices) {
        if (i != stringResIds.size - 1) {
            stringBuilder.append(getString(stringResIds[i])).append("_")
        } else {
            stringBuilder.append(getString(stringResIds[i]))
        }
    }
    MaterialManager.instance.analytics?.analysis(this, stringBuilder.toString())
}

/**
 * The join is the same as above but uses the raw strings, so ("a", "b") sends "a_b".
 */
fun Context.analysis(vararg events: String) {
    val stringBuilder = StringBuilder()
    for (i in events.indices) {
        if (i != events.size - 1) {
            stringBuilder.append(events[i]).append("_")
        } else {
            stringBuilder.append(events[i])
        }
    }
    MaterialManager.instance.analytics?.analysis(this, stringBuilder.toString())
}

fun analysisMaterialDownloadSuccess(themeTitle: String, categoryId: Int) {
    var nCategoryId = categoryId
    // HD and 3D backgrounds are reported under the Background category id, so download counts are
    // merged per category.
    if (categoryId == MaterialCategory.HDBackground.categoryid || categoryId == MaterialCategory.ThreeDimensionsBackground.categoryid) {
        nCategoryId = MaterialCategory.Background.categoryid
    }
    MaterialManager.instance.analytics?.analysis(
        MaterialManager.instance.context,
        "素材数据_${themeTitle.replace(" ", "")}_${nCategoryId}_下载成功"
    )
}

fun analysisMaterialStartDownload(themeTitle: String, categoryId: Int) {
    var nCategoryId = categoryId
    // The category folding is the same as for the success event, so start and success events are
    // reported under matching category ids.
    if (categoryId == MaterialCategory.HDBackground.categoryid || categoryId == MaterialCategory.ThreeDimensionsBackground.categoryid) {
        nCategoryId = MaterialCategory.Background.categoryid
    }
    MaterialManager.instance.analytics?.analysis(
        MaterialManager.instance.context,
        "素材数据_${themeTitle.replace(" ", "")}_${nCategoryId}_开始下载"
    )
}
