/*
 * Exposes the material packages stored on the device to other modules through the routed
 * local-data service, and keeps no state of its own. Each method that returns packages asks the
 * MaterialCenterLocalDataRepository singleton, then turns its database beans into component beans
 * with copyAs. The copy is made directly, inside a LiveData map, or on each emitted page. Writes
 * go the other way: updateMaterial turns component beans into database beans and hands them to
 * MaterialLocalData's normal store. Change notifications come straight from the repository's
 * LiveData, and resetMaterialChange posts a status into that same LiveData.
 */
package com.sysalor.material.service.impl

import a0.a.m
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import com.alibaba.android.arouter.facade.annotation.Route
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sysalor.component.bean.material.MaterialChangeStatus
import com.sysalor.component.bean.material.MaterialPackageBean
import com.sysalor.component.service.material.service.MCLocalDataService
import com.sysalor.material.bean.db.MaterialPackageBean as MaterialPackageDbBean
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.service.MaterialCenterLocalDataRepository

/**
 * The repository holds the database's beans and the service's callers the component's, which have
 * the same fields: each list or bean is copied into the other kind through Gson.
 */
private inline fun <reified T> Any?.copyAs(): T = Gson().fromJson(Gson().toJson(this), object : TypeToken<T>() {}.type)

@Route(path = "/material/localDataService")
class MCLocalImpl : MCLocalDataService {

    /**
     * 获取本地所有MaterialPackage集合
     */
    override fun getLocalMaterialList(categoryId: Int): MutableList<MaterialPackageBean> {
        // The Gson round trip builds new component beans, so a caller that edits the returned list
        // does not touch the repository's objects; T is inferred from the declared return type.
        return MaterialCenterLocalDataRepository.getInstance().getMaterialList(categoryId).copyAs()
    }

    /**
     * 获取本地所有MaterialPackage集合,此方法通过LiveData异步返回
     */
    override fun getLocalMaterialListByLiveData(categoryId: Int): LiveData<MutableList<MaterialPackageBean>> {
        // Transformations.map runs the copy on the main thread each time the repository's LiveData
        // emits, and only while the returned LiveData is observed.
        return Transformations.map(MaterialCenterLocalDataRepository.getInstance().getMaterialListByLiveData(categoryId)) { it.copyAs<MutableList<MaterialPackageBean>>() }
    }

    override fun init(context: Context?) {

    }

    /**
     * 获取本地集合，分页查询
     * @param categoryIds MutableList<Int>
     * @param page Int
     * @param pageSize Int
     */
    override fun getLocalMaterialPackageBeans(
        categoryIds: MutableList<Int>,
        adLocks: MutableList<Int>,
        page: Int,
        pageSize: Int
    ): m<MutableList<MaterialPackageBean>> {
        // page and pageSize are passed on unchanged, and every emitted page list is copied into
        // component beans.
        return MaterialCenterLocalDataRepository.getInstance().getMaterialPackageBeans(categoryIds, adLocks, page, pageSize).map { it.copyAs<MutableList<MaterialPackageBean>>() }
    }

    override fun getMaterialChangeLiveData(): LiveData<MaterialChangeStatus> {
        // Returned as is, with no copy, so observers watch the repository's own LiveData,
        // including the status that resetMaterialChange posts.
        return MaterialCenterLocalDataRepository.getInstance().materialChangeLiveData
    }

    /**
     * 获取本地数据，通过分类id分页查询，用于平铺的样式
     * @param categoryIds MutableList<Int>
     * @param page Int
     * @param pageSize Int
     */
    override fun getMaterialPackageBeanTiledData(
        categoryIds: MutableList<Int>,
        adLocks: MutableList<Int>,
        page: Int,
        pageSize: Int
    ): m<MutableList<MaterialPackageBean>> {
        // Same conversion as getLocalMaterialPackageBeans, over the repository's tiled query.
        return MaterialCenterLocalDataRepository.getInstance().getMaterialPackageBeanTiledData(categoryIds, adLocks, page, pageSize).map { it.copyAs<MutableList<MaterialPackageBean>>() }
    }

    override fun updateMaterialFreeDate(
        themeId: String,
        pic: String
    ) {
        MaterialCenterLocalDataRepository.getInstance().updateMaterialFreeData(themeId, pic)
    }

    /**
     * 获取素材详情
     * @param themeId String
     * @param pic String
     * @return MaterialPackageBean?
     */
    override fun getMaterialPackageBeanByThemeIdAndPic(
        themeId: String,
        pic: String
    ): MaterialPackageBean? {
        // A null from the repository survives the copy: Gson writes it as the text null and reads
        // that back as null.
        return MaterialCenterLocalDataRepository.getInstance()
            .getMaterialPackageBeanByThemeIdAndPic(themeId, pic).copyAs()
    }

    /**
     * 通过themeId获取下面的所有素材
     * @param themeId String
     * @return MutableList<MaterialPackageBean>
     */
    override fun getMaterialPackageBeanByThemeId(
        themeId: String
    ): MutableList<MaterialPackageBean> {
        return MaterialCenterLocalDataRepository.getInstance()
            .getMaterialPackageBeanByThemeId(themeId).copyAs()
    }

    /**
     * 通过themeId获取下面的所有素材,通过LiveData异步返回
     * @param themeId String
     * @return LiveData<MutableList<MaterialPackageBean>>
     */
    override fun getMaterialPackageBeanByThemeIdLiveData(
        themeId: String
    ): LiveData<MutableList<MaterialPackageBean>> {
        return Transformations.map(MaterialCenterLocalDataRepository.getInstance()
            .getMaterialPackageBeanByThemeIdLiveData(themeId)) { it.copyAs<MutableList<MaterialPackageBean>>() }
    }

    /**
     * 更新
     * @param materialPackageBean MutableList<MaterialPackageBean>
     */
    override fun updateMaterial(materialPackageBean: MutableList<MaterialPackageBean>) {
        // The element type is given explicitly because the target is the database bean class; the
        // write goes to MaterialLocalData directly, not through the repository.
        MaterialLocalData.instance.byNormal().updateMaterial(materialPackageBean.copyAs<List<MaterialPackageDbBean>>())
    }


    /**
     * 重置
     */
    override fun resetMaterialChange() {
        // Posts a fixed status so observers of getMaterialChangeLiveData receive it.
        MaterialCenterLocalDataRepository.getInstance().postMaterialChange(MaterialChangeStatus(4, 0))
    }
}
