package com.sysalor.material

/** Switches of the material module that the app may set. */
object MaterialConfig {
    /** Shows every material unlocked (lock code 0). */
    var closeVipIconShow = false

    /** Shows the VIP card in the multiple-type material center. */
    var showVipCard = true

    var materialPlaceholder = MaterialPlaceholder()

    class MaterialPlaceholder(val placeholderResIdCorner5: Int = R.drawable.material_placeholder_corner5)
}
