/*
 * Stores one transition's settings as a Serializable data class with no behaviour of its own.
 */
package com.obsavel.libenjoyvideoeditor.database.entity

import java.io.Serializable

data class FxTransEntityNew(
        var uuid: Int = 1,
        @JvmField var id: Int = -1,
        @JvmField var index: Int = -1, //第几个转场
        @JvmField var transId: Int = -1,
        @JvmField var effectPath: String? = null,//转场特效的路径
        @JvmField var duration: Float = 0f,
        @JvmField var isTheme: Boolean = false,
        @JvmField var effectMode: Int = 0,//特效类型
        var engineType: Int = 0,//引擎类型
        var gVideoStartTime: Int = 0,
        var gVideoEndTime: Int = 0,
        @JvmField var aeConfigPath: String? = null
): Serializable
