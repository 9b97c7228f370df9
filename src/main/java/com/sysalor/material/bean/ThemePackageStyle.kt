/*
 * Source-only annotation holding the item span sizes 6 and 4.
 */
package com.sysalor.material.bean

@Retention(AnnotationRetention.SOURCE)
annotation class ThemePackageStyle {

    companion object {
        const val MAX_SIZE_MATERIAL_ITEM = 6
        const val MEDIUM_SIZE_MATERIAL_ITEM = 4

    }
}
