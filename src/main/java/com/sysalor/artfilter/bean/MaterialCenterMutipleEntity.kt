/*
 * Pairs an item type with an optional theme entry for multi-type lists.
 */
package com.sysalor.artfilter.bean

import java.io.Serializable

data class MaterialCenterMutipleEntity(
    var itemType: Int = 0,
    var themeListBean: ThemePkg.DataBean.ThemePackageListBean.ThemeListBean? = null
) : Serializable
