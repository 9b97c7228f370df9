package com.sysalor.material.data.service

import com.google.gson.Gson
import com.sysalor.material.repositorys.MaterialCenterRepository
import com.sysalor.material.repositorys.material.MaterialListRepository
import io.reactivex.Observable

/**
 * The material server's packages for the editors' own material lists, as the JSON of a list of
 * MaterialPackageBean that each editor reads into its bean.
 */
class MaterialServiceData {

    /** The packages of one list type ("api"), one theme a package. */
    fun getMaterialPackageBeanList(api: String, pageNo: Int, pageSize: Int): Observable<String> =
        MaterialCenterRepository.getInstance().getThemePkg104List(api, pageNo, pageSize).map { Gson().toJson(it) }

    /** The themes of one theme package, marked downloaded where the database has them. */
    fun getMaterialPackageBeanByThemePackageId(themePackageId: String, pageNo: Int, pageSize: Int): Observable<String> =
        MaterialListRepository.getInstance().getMaterialByThemePackageId(themePackageId, pageNo, pageSize).map { Gson().toJson(it) }

    companion object {
        @get:JvmName("instanceField")
        val instance: MaterialServiceData by lazy { MaterialServiceData() }

        @JvmStatic
        fun getInstance() = instance
    }
}
