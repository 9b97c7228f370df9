/*
 * Gson reads a cutout service reply into this class. Its content field accepts either a "content"
 * key or a "data" key.
 */
package com.sysalor.quickart.bean

import com.google.gson.annotations.SerializedName

data class ServiceCutoutImageBean(
    val code: Int,
    val currentTime: Long,
    @SerializedName(value = "content", alternate = ["data"])
    val content: String,
    val message: String,
    val success: Boolean
)
