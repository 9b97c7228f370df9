package com.sysalor.component.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * @描述 功能VIP配置
 */
data class FunVipConfigBean(
    var hsl: FunBean =  FunBean(),
    var pingjie: FunBean = FunBean(),
    var ptu: FunBean = FunBean(),
    var removeobject: FunBean = FunBean(),
    var zimu: FunBean = FunBean(),
    var meifa: FunBean = FunBean(),
    var meixing: FunBean = FunBean(),
    var cartoon: FunBean = FunBean(),
    /**
     * magnifier 和 jubufanda 是同一个功能点：
     * Gson 解析时读取 json 上的 magnifier，也接受别名 jubufanda
     */
    @SerializedName(value = "magnifier", alternate = ["jubufanda"])
    var magnifier: FunBean = FunBean(4),
    var jianbianxiaoguo: FunBean = FunBean(4),
    var qianbihua: FunBean = FunBean(4),
    var caiqian:FunBean = FunBean(4),
    var xiuzhenbianse:FunBean = FunBean(4),
    var chunseyishu:FunBean = FunBean(4),
    var sumiao: FunBean = FunBean(4),
    var niguanzhao: FunBean = FunBean(4),
    var yuanzhubi: FunBean = FunBean(4),
    var cyberpunk: FunBean = FunBean(4)
) :Serializable
