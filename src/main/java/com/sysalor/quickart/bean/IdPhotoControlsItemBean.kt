/*
 * An ID photo editor control item: an id, a drawable and a title.
 */
package com.sysalor.quickart.bean

import androidx.annotation.DrawableRes

data class IdPhotoControlsItemBean(
    var id: Int = 0,
    @DrawableRes
    var imageResId: Int = 0,
    var title: String = ""
) {
    /**
     * Values for id: -1 for normal, 0 to 6 for tools; the default id 0 equals
     * CONTROLS_BACKGROUND_COLOR.
     */
    companion object {
        const val CONTROLS_NORMAL = -1
        const val CONTROLS_BACKGROUND_COLOR = 0
        const val CONTROLS_PHOTO_SIZE = 1
        const val CONTROLS_FORMAL_WEAR = 2
        const val CONTROLS_ADJUST_AVATAR = 3
        const val CONTROLS_BEAUTY = 4
        const val CONTROLS_STROKE = 5
        const val CONTROLS_PARAMS = 6
    }
}
