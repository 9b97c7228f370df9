package com.sysalor.quickart.repositorys.home

import com.sysalor.common.util.FileUtil
import com.sysalor.net.RetrofitClient
import com.sysalor.quickart.api.QuickArtService
import com.sysalor.quickart.constants.MaterialTypes
import java.io.File

class HomeRecommendRepository {
    companion object {
        /**
         * Built on first access; Kotlin's default lazy is synchronized, so concurrent callers get
         * the same instance.
         */
        val instance by lazy { HomeRecommendRepository() }
    }

    val service = RetrofitClient.getInstance().create(QuickArtService::class.java)

    /**
     * Anything other than a String path, including null, returns without unpacking.
     */
    suspend fun preloadMaterial(data: Any?) {
        (data as? String)?.let {
            val file = File(it)
            // Reads the material type table before the archive is unpacked
            MaterialTypes.names
            FileUtil.unZip(file.absolutePath)
        }
    }
}
