/*
 * Pairs a country with an ad list JSON object; the secondary constructor only swaps argument
 * order.
 */
package com.sysalor.quickart.bean

import com.google.gson.Gson
import com.google.gson.JsonObject
import java.io.Serializable

data class AdConfigBean(var country: String,
    var adlist: JsonObject) : Serializable {
    constructor(adlist: JsonObject, country: String) : this(country, adlist)

    //广告列表 JSON 字符串
    val adListJson: String
        get() {
            // Serialized again on each read.
            return Gson().toJson(adlist)
        }
}
