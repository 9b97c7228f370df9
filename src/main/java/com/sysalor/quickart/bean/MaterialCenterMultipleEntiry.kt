/*
 * Holds one row of a mixed list, which is a theme package entry, a section title or an ad object.
 * The itemType field says which kind the row is.
 */
package com.sysalor.quickart.bean

import com.sysalor.editor.bean.ThemePkg

class MaterialCenterMultipleEntiry {
    var themePackageListBean: ThemePkg.DataBean.ThemePackageListBean? = null
    var adObject: Any? = null
    /**
     * Has no default value, so every constructor must set it. Each constructor fills only its own
     * payload and leaves the other two fields null.
     */
    var itemType: Int
    var title: String? = null

    constructor(itemType: Int, themePackageListBean: ThemePkg.DataBean.ThemePackageListBean) {
        this.itemType = itemType
        this.themePackageListBean = themePackageListBean
    }

    constructor(itemType: Int, title: String) {
        this.itemType = itemType
        this.title = title
    }

    constructor(itemType: Int, adObject: Any) {
        this.adObject = adObject
        this.itemType = itemType
    }

    /**
     * Callers pass these values as itemType. The constructors never check that the value matches
     * the payload given.
     */
    companion object {
        const val MATERIAL = 1
        const val AD = 2
        const val TITLE = 3
    }
}
