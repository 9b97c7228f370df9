/*
 * Room entity for the material_package_bean table, with one row per theme package keyed by
 * themeId. Its materialBeans list is turned into a column value by MaterialConverters, and
 * isDownload is kept out of the table.
 */
package com.sysalor.material.bean.db

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import androidx.room.TypeConverters

import com.sysalor.material.db.material.MaterialConverters

import java.io.Serializable

/**
 * @des 素材实体bean
 */
@Entity(tableName = "material_package_bean")
@TypeConverters(MaterialConverters::class)
class MaterialPackageBean : Serializable,Cloneable {
    @ColumnInfo(name = "theme_package_title")
    var themePackageTitle: String? = null

    @ColumnInfo(name = "theme_package_main_pic")
    var themePackageMainPic: String? = null

    /**
     * Ignored by Room, so it is false again on every loaded row until code sets it.
     */
    @Ignore
    var isDownload = false

    @ColumnInfo(name = "theme_package_description")
    var themePackageDescription: String? = null

    @ColumnInfo(name = "theme_package_id")
    var themePackageId: String = ""

    @ColumnInfo(name = "theme_image")
    var themeImage: String? = null

    @ColumnInfo(name = "material_beans")
    var materialBeans: List<MaterialDbBean>? = null

    @ColumnInfo(name = "category_id")
    var categoryId: Int? = null

    /**
     * Primary key, so two packages with an equal themeId cannot both be stored; it starts as an
     * empty string.
     */
    @NonNull
    @ColumnInfo(name = "theme_id")
    @PrimaryKey
    var themeId: String = ""

    @NonNull
    @ColumnInfo(name = "add_time")
    var addTime: Long? = 0L

    /**
     * Defaults to 6. itemProvider and itemSpanByCategoryId compare it with
     * ThemePackageStyle.MEDIUM_SIZE_MATERIAL_ITEM only for categories that have no fixed layout.
     */
    @ColumnInfo(name = "theme_package_style")
    var themePackageStyle: Int = 6

    @ColumnInfo(name = "ad_lock")
    var adLock: Int = 0

    /**
     * Object.clone copies fields only, so the copy shares the materialBeans list with the source;
     * assign a new list on the copy before changing it.
     */
    public override fun clone(): MaterialPackageBean {
        return super.clone() as MaterialPackageBean
    }
}
