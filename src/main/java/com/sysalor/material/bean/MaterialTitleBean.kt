package com.sysalor.material.bean

import java.io.Serializable

/**
 * 列表中的Title
 */
data class MaterialTitleBean(
    var titleName: String,
    var themePackageId: String,
    var categoryId: Int
) : Serializable
