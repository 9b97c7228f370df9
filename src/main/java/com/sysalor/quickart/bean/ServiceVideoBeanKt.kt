/*
 * Maps each service video to a database entry with its name and version. A null or empty list
 * gives an empty result.
 */
package com.sysalor.quickart.bean

import com.sysalor.quickart.bean.db.VideoDataBean

fun ServiceVideoBean.toVideoDataBeanList(): List<VideoDataBean> {
    return if (videoShow.isNullOrEmpty()) {
        emptyList()
    } else {
        videoShow.map {
            VideoDataBean().apply {
                this.videoName = it.name
                this.versionCode = it.version
            }
        }
    }
}
