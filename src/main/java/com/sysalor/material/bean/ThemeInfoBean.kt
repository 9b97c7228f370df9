/*
 * Wraps a single theme entry from the nested ThemePkg data tree.
 */
package com.sysalor.material.bean

data class ThemeInfoBean(
    var theme: ThemePkg.DataBean.ThemePackageListBean.ThemeListBean
)
