/*
 * Holds the settings of one 3D theme as a Serializable data class. Most fields use @JvmField, so
 * Java callers read them directly. The effect list starts empty rather than null, so entries can
 * be added without a null check.
 */
package com.obsavel.libenjoyvideoeditor.database.entity

import java.io.Serializable
import java.util.ArrayList

/**
 * The generated equals and hashCode compare the clipDuration, supportSize and musicTimeStamp
 * arrays by reference, so two instances whose arrays hold equal contents still differ. uuid
 * defaults to 1.
 */
data class FxThemeU3DEntity(
        var uuid: Int = 1,
        @JvmField var fxThemeId: Int = 0,//特效主题ID值
        @JvmField internal var fxThemeName: String? = null,
        @JvmField var u3dThemePath: String? = null,
        @JvmField internal var isTransRand: Int = 0,//是否采用随机转场
        @JvmField internal var musicConfig: String? = null,//主题配置音乐的配置文件路径
        @JvmField internal var backgroundColor: Int = 3,
        @JvmField internal var moveType: Int = 0,
        @JvmField internal var filterId: Int = -1,//滤镜id值
        @JvmField internal var clipDuration: FloatArray? = null,//每个片段的时长
        @JvmField internal var supportSize: IntArray? = null,//支持的最小片段数和最大片段数目
        @JvmField var u3dThemeEffectArr: ArrayList<FxThemeU3DEffectEntity> = ArrayList(),//主题特效参数
        @JvmField var clipStartFlag: Boolean = true,//主题特效是否制作过开头
        @JvmField var clipEndFlag: Boolean = true,//主题特效是否制作过结尾
        @JvmField internal var musicTimeStamp: IntArray? = null,//音乐的时间戳信息

        internal var engineType: Int = 0//引擎类型
) : Serializable
