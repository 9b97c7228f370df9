package com.obsavel.libenjoyvideoeditor.database

import java.io.Serializable

//新版本引擎附加 特技
data class NewEngineInfo(
    //新引擎开头特效 路径
    @JvmField internal var newEngineHeadEffectPath: String = "",
    //新引擎开头特效 文字
    @JvmField internal var newEngineHeadEffectText: String = "",
) : Serializable {

}
