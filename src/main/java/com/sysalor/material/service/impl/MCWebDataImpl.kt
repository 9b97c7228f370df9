/*
 * Exposes server-side material data and downloads through the routed web-data service, and keeps
 * no state of its own. The three query methods forward to the MaterialCenterServiceDataRepository
 * singleton and return its results without conversion. downloadMaterial first turns the component
 * bean into the database bean with a Gson round trip. It then sets that bean and a Config carrying
 * analPrefix and giveFreeUseDate on a MaterialDownloadManager builder before starting the
 * download.
 */
package com.sysalor.material.service.impl

import a0.a.m
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.sysalor.component.bean.material.MaterialPackageBean
import com.sysalor.component.service.material.service.MCWebDataService
import com.sysalor.material.service.MaterialCenterServiceDataRepository
import com.sysalor.material.util.download.Config
import com.sysalor.material.util.download.MaterialDownloadManager
import com.google.gson.Gson

@Route(path = "/material/webDataService")
class MCWebDataImpl : MCWebDataService {


    /**
     * 下载素材
     * @param materialPackageBean MaterialPackageBean
     * @param analPrefix String
     * @param giveFreeUseDate Boolean
     */
    override fun downloadMaterial(
        materialPackageBean: MaterialPackageBean,
        analPrefix: String,
        giveFreeUseDate: Boolean
    ): m<Int> {
        //转成db的MaterialPackageBean
        val json = Gson().toJson(materialPackageBean)
        // The JSON is read into the database bean class, so only fields that the two classes share
        // by name carry over.
        val material = Gson().fromJson(
            json,
            com.sysalor.material.bean.db.MaterialPackageBean::class.java
        )
        // The bean and the config must both be set on the builder before startDownload, whose
        // result is returned to the caller.
        return MaterialDownloadManager.newBuilder()
            .setMaterialPackageBean(material)
            .setConfig(
                Config().apply {
                    // The explicit this is needed because the method parameters have the same
                    // names as the Config properties and would shadow them inside apply.
                    this.analPrefix = analPrefix
                    this.giveFreeUseDate = giveFreeUseDate
                }
            ).startDownload()
    }

    override fun init(context: Context?) {

    }

    /**
     * 获取服务端素材分类
     * @param api String
     * @param page Int
     * @param pageSize Int
     */
    override fun getMaterialThemePackageList(
        api: String,
        page: Int,
        pageSize: Int
    ): m<MutableList<MaterialPackageBean>> {
        // The repository already yields component beans, so unlike the local service nothing is
        // copied here.
        return MaterialCenterServiceDataRepository.getInstance()
            .getMaterialThemePackageList(api, page, pageSize)
    }

    /**
     * 通过分类id获取分类下面的素材
     * @param themePackageId String
     * @param page Int
     * @param pageSize Int
     */
    override fun getMaterialByThemePackageId(
        themePackageId: String,
        page: Int,
        pageSize: Int
    ): m<MutableList<MaterialPackageBean>> {
        return MaterialCenterServiceDataRepository.getInstance()
            .getMaterialByThemePackageId(themePackageId, page, pageSize)
    }

    /**
     * 获取服务端素材列表
     * @param materialType String
     * @param page Int
     * @param pageSize Int
     */
    override fun getServiceMaterialList(
        materialType: String,
        page: Int,
        pageSize: Int
    ): m<MutableList<MaterialPackageBean>> {
        // materialType, page and pageSize go to the repository's getMaterialList unchanged.
        return MaterialCenterServiceDataRepository.getInstance().getMaterialList(materialType, page, pageSize)
    }
}
