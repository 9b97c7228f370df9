package com.sysalor.quickart.bean

/**
 * @param name  多媒体的名称
 * @param version  版本
 */
data class VideoShow(
    val name: String,
    val version: Int
)
