/*
 * A package grouping materials for a multi-type list, with adLock and categoryId read the same way
 * as on single materials.
 */
package com.sysalor.editor.bean.material

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class MaterialPackageBean : Serializable, MultiItemEntity, Cloneable {
    var themePackageTitle: String? = null
    var themePackageMainPic: String? = null
    var themeImage: String? = null
    var isDownload = false
    var categoryId: Int? = null
    var adLock = 0
    override var itemType = 0
    var materialBeans: List<MaterialDbBean>? = null
    var themePackageDescription: String? = null
    var themePackageId = ""
    var themeId = ""
    /**
     * Object.clone makes a shallow copy, so the clone shares the same materialBeans list.
     */
    public override fun clone(): MaterialPackageBean {
        return super.clone() as MaterialPackageBean
    }
}
