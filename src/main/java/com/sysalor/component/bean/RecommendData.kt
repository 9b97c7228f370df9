/*
 * Carries recommendation settings for one resource and checks whether its picture exists locally.
 */
package com.sysalor.component.bean

import java.io.File
import java.io.Serializable

/**
 * 推荐数据
 */
data class RecommendData(
    var cacheFileName: String = "",
    var showRecommendData: Boolean = false,//是否显示推荐逻辑
    var appListBeanId: String = "",//当前的资源id
    var pic: String = "",//当前资源的图片路径
    var vipMaterial: Boolean = false,//当前资源是否是Vip
) : Serializable {
    fun localImageExists(): Boolean {
        // An empty path returns false before any File is built.
        if (pic.isEmpty()) {
            return false
        }
        val file = File(pic)
        return file.exists()
    }
}
