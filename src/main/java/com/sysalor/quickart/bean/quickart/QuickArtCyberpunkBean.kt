/*
 * Holds one selectable filter style option with its title, preview image resource, style constant
 * and an intensity that defaults to 100.
 */
package com.sysalor.quickart.bean.quickart

import java.io.Serializable

data class QuickArtCyberpunkBean(
    var isSelect: Boolean = false,
    var title: String = "",//效果图标题
    var image: Int = 0,//效果图
    var styleType: Int = STYLE_CYBERPUNK,//风格
    var intensity: Int = 100,//强度

    ) : Serializable {
    companion object {
        const val STYLE_CYBERPUNK = 0
        const val STYLE_BLACK_GOLD = 1
        const val STYLE_BLACK_ORANGE = 2
        const val STYLE_GREEN_ORANGE = 3

    }

    /**
     * Equality covers all five properties, so the selected and unselected copies of one style are
     * different.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is QuickArtCyberpunkBean) {
            return false
        }
        return isSelect == other.isSelect && title == other.title && image == other.image && styleType == other.styleType && intensity == other.intensity
    }
}
