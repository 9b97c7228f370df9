/*
 * Room DAO for the material_package_bean table: packages are inserted or deleted a list at a time
 * and read by category, lock code, theme or theme package. The paged query comes in three forms: a
 * one-off list, an RxJava Observable and LiveData. Room runs the last two again when the table
 * changes.
 */
package com.sysalor.material.db.material

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.sysalor.material.bean.db.MaterialPackageBean
import io.reactivex.Observable

@Dao
interface MaterialPackageDao {
    /**
     * REPLACE: a row whose primary key already exists is dropped and written again with the new
     * values.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertMaterialPackages(materialPackageBean: List<MaterialPackageBean>)

    @Delete
    fun deleteMaterialPackage(materialPackageBean: List<MaterialPackageBean>)

    /**
     * Paged with the newest add_time first: limit 20 with offset 40 gives the 41st to 60th
     * matching rows. An empty categoryIds or adLock list matches no row.
     */
    @Query("select * from material_package_bean where category_id in (:categoryIds) and ad_lock in (:adLock) order by add_time desc limit :limit offset :offset ")
    fun getMaterialPackageBeans(categoryIds: List<Int>, adLock: List<Int>, offset: Int, limit: Int): List<MaterialPackageBean>

    @Query("select * from material_package_bean where category_id in (:categoryIds) and ad_lock in (:adLock) order by add_time desc limit :limit offset :offset ")
    fun getMaterialPackageBeansObservable(categoryIds: List<Int>, adLock: List<Int>, offset: Int, limit: Int): Observable<List<MaterialPackageBean>>

    /**
     * Every package of the given categories, newest first, with no lock filter and no paging.
     */
    @Query("select * from material_package_bean where category_id in (:categoryIds) order by add_time desc")
    fun getMaterialPackageBeanList(categoryIds: List<Int>): List<MaterialPackageBean>

    @Query("select * from material_package_bean where category_id in (:categoryIds) order by add_time desc")
    fun getMaterialPackageBeanLiveDataList(categoryIds: List<Int>): LiveData<List<MaterialPackageBean>>

    @Query("select * from material_package_bean where theme_package_id=:themePackageId")
    fun getMaterialByThemePackageId(themePackageId: String): LiveData<List<MaterialPackageBean>>

    @Query("select * from material_package_bean where theme_id=:themeId")
    fun getMaterialPackageBeanByThemeId(themeId: String): List<MaterialPackageBean>

    @Query("select * from material_package_bean where theme_id=:themeId")
    fun getMaterialPackageBeanByThemeIdLiveData(themeId: String): LiveData<List<MaterialPackageBean>>

    @Query("select * from material_package_bean where category_id in (:categoryIds) and ad_lock in (:adLock) order by add_time desc limit :limit offset :offset ")
    fun getMaterialPackageBeansByLiveData(categoryIds: List<Int>, adLock: List<Int>, offset: Int, limit: Int): LiveData<List<MaterialPackageBean>>
}
