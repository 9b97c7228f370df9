/*
 * Holds a video's local file path and whether it is downloading.
 */
package com.sysalor.quickart.bean

data class RecommendVideoBean(
    var localVideoPath: String = "",
    var isDownloading: Boolean = false
)
