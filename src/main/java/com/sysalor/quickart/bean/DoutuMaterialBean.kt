/*
 * Describes one material entry by type, image path and an optional Material, where type takes one
 * of the companion constants.
 */
package com.sysalor.quickart.bean

import com.sysalor.quickart.interfaces.material.Material

data class DoutuMaterialBean(
    var type: Int = 0,
    var imagePath: String = "",
    var material: Material?
) {
    /**
     * The default type of 0 equals TYPE_SELECT_PHOTO.
     */
    companion object {
        const val TYPE_SELECT_PHOTO = 0
        const val TYPE_LOCAL_IMAGE = 1
        const val TYPE_BY_SERVICES = 2
    }
}
