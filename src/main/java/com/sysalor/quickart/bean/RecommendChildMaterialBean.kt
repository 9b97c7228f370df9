/*
 * A serializable holder for a nullable list of theme package entries.
 */
package com.sysalor.quickart.bean

import java.io.Serializable

data class RecommendChildMaterialBean @JvmOverloads constructor(
    var themePackageListBean: List<RecommendThemePackageDataBean>? = null
) : Serializable
