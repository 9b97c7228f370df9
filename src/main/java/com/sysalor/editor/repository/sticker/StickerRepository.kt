/*
 * Supplies the fixed list of sticker editing tools, built fresh on each call. Each entry pairs a
 * string resource, an icon, a number and a flag.
 */
package com.sysalor.editor.repository.sticker

import com.sysalor.editor.R
import com.sysalor.editor.bean.sticker.StickerFunBean

class StickerRepository {
    companion object {
        private var instance: StickerRepository? = null

        @JvmStatic
        fun getInstance(): StickerRepository =
            instance ?: synchronized(this) {
                instance ?: StickerRepository().also { instance = it }
            }
    }

    /**
     * The third argument runs from 1 to 6 in list order, and the fourth is false for every entry.
     * Reordering the entries changes the display order but not those numbers.
     */
    fun getFunList(): List<StickerFunBean> = listOf(
        StickerFunBean(
            R.string.e_sticker_sticker,
            R.drawable.e_ic_stickers,
            1,
            false
        ),
        StickerFunBean(
            R.string.e_sticker_blend,
            R.drawable.e_ic_text_blend,
            2,
            false
        ),
        StickerFunBean(
            R.string.e_deform,
            R.drawable.e_ic_text_convert,
            3,
            false
        ),
        StickerFunBean(
            R.string.e_flip_horizontal,
            R.drawable.e_crop_flip_horizontal,
            4,
            false
        ),
        StickerFunBean(
            R.string.e_flip_vertical,
            R.drawable.e_crop_flip_vertically,
            5,
            false
        ),
        StickerFunBean(
            R.string.e_rotation,
            R.drawable.e_crop_spin,
            6,
            false
        )
    )

}
