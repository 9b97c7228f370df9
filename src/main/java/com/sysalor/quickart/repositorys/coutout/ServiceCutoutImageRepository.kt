/*
 * Process-wide lazy singleton holding the cutout service's upload and download base URLs plus a
 * mutable request counter.
 */
package com.sysalor.quickart.repositorys.coutout

class ServiceCutoutImageRepository {

    companion object {
        val instance by lazy {
            ServiceCutoutImageRepository()
        }
    }

    //上传接口地址
    val uploadUrl = "https://cutout.example/Api/upload/"

    //下载接口地址
    val downloadUrl = "https://cutout.example/Api/downLoad/"

    var requestCount: Int = 0
}
