/*
 * Describes one sticker tab: icon, VIP and ad-lock flags, theme package details and a stickerType
 * drawn from the companion constants.
 */
package com.sysalor.editor.bean.sticker

import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.bean.StatusEntity

import java.io.Serializable

data class StickerTabBean(
        @Transient
        val tabIcon: MaterialLoadSealed?,
        var isVipTab: Boolean = false,
        var apiType: String? = "",
        override var isSelect: Boolean = false,

        @Transient
        override var cornerType: CornerType = CornerType.NONE,
        var themePackageDescription: String? = "",
        var themePackageMainPic: String? = "",
        var localExists: Boolean = false,
        var themeId: String = "",
        var adLock: Int = 0,
        var stickerType: Int
) : StatusEntity, Serializable {

    companion object {
        const val STICKER_TYPE_GALLERY = 1
        const val STICKER_TYPE_EMOJI = 2
        const val STICKER_TYPE_MATERIAL = 3
    }
}
