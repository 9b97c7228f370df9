package com.sysalor.quickart.repositorys.home

import com.sysalor.common.util.FileUtil
import com.sysalor.material.util.MaterialCategory
import com.sysalor.component.bean.RecommendData
import com.sysalor.net.RetrofitClient
import com.sysalor.quickart.bean.RecommendThemePackageDataBean
import com.sysalor.quickart.api.QuickArtService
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
     * What the screen that a recommended material opens needs of it: its theme (listed first), its
     * material and its picture, fetched to this device (empty when it can't be had).
     */
    suspend fun getRecommendData(data: RecommendThemePackageDataBean): RecommendData {
        return RecommendData(
            cacheFileName = data.themeId,
            showRecommendData = true,
            appListBeanId = data.appListId,
            pic = data.getLocalPicPath() ?: "",
            vipMaterial = data.isVipMaterial
        )
    }

    /**
     * Anything other than a String path, including null, returns without unpacking.
     */
    suspend fun preloadMaterial(data: Any?) {
        (data as? String)?.let {
            val file = File(it)
            // Reads the material type table before the archive is unpacked
            MaterialCategory.values()
            FileUtil.unZip(file.absolutePath)
        }
    }
}
