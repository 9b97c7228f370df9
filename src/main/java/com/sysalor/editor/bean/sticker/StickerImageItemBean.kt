/*
 * Holds one sticker image list entry; itemType selects the kind of entry, and materialLoadSealed
 * may be null.
 */
package com.sysalor.editor.bean.sticker

import com.sysalor.common.bean.MaterialLoadSealed

import java.io.Serializable

data class StickerImageItemBean(var itemType: Int,
                                var title: String = "",
                                var themeId: String = "",
                                var materialLoadSealed: MaterialLoadSealed?): Serializable{

    /**
     * Values for itemType; nothing in the class checks that itemType is one of them.
     */
    companion object {
        const val ITEM_TYPE_GALLERY = 0
        const val ITEM_TYPE_URI_IMAGE = 1
        const val ITEM_TYPE_TITLE = 2
        const val ITEM_TYPE_URL_IMAGE = 3
    }
}
