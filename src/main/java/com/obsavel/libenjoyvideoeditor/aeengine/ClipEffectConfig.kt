package com.obsavel.libenjoyvideoeditor.aeengine

import java.io.Serializable

/**
 * 镜头转场配置
 * @param applyMode 转场应用模式 order:按顺序循环应用 random:随机应用
 * @param paths 单个转场对应的路径列表
 */
data class ClipEffectConfig(
    val applyMode: String,
    //转场素材相对路径列表
    val paths: ArrayList<String> = ArrayList()
) : Serializable {

    /**
     * applyMode is a plain String and is meant to hold one of these values.
     */
    companion object {
        //转场循环应用当前转场列表
        const val MODE_ORDER = "order"
        //转场随机应用当前转场列表
        const val MODE_RANDOM = "random"
    }
}
