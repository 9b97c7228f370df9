/*
 * A Gson model whose videoShow list also reads the JSON key vedioshow.
 */
package com.sysalor.quickart.bean

import com.google.gson.annotations.SerializedName

data class ServiceVideoBean(
    @SerializedName(value = "videoShow", alternate = ["vedioshow"])
    val videoShow: List<VideoShow>
)
