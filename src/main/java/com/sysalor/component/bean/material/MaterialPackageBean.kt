/*
 * Serializable package of materials under one theme, holding ids, display fields, a lock code and
 * its material list, and usable as a multi-type list item.
 */
package com.sysalor.component.bean.material

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson

import java.io.Serializable

class MaterialPackageBean : Serializable,MultiItemEntity{

    // 主题ID
    var themeId = ""

    // 主题包ID
    var themePackageId = ""

    var isDownload = false
    var themePackageTitle: String? = null

    // 所属素材分类
    var categoryId: Int? = null
    var themePackageDescription: String? = null
    var themePackageMainPic: String? = null
    /**
     * Required by MultiItemEntity; the adapter reads it to choose the view type for this row.
     */
    override var itemType: Int = 0
    var themeImage: String? = null

    // 广告锁
    var adLock: Int = 0

    // 素材包下的素材
    var materialBeans: MutableList<MaterialDbBean>? = null

    /**
     * Round-trips through JSON, so the nested materialBeans list and its items come back as new
     * objects, not shared references.
     */
    fun deepCopy(): MaterialPackageBean {
        val write = Gson().toJson(this, MaterialPackageBean::class.java)
        return Gson().fromJson(write, MaterialPackageBean::class.java)
    }
}
