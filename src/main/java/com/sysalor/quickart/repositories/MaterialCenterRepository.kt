package com.sysalor.quickart.repositories

import com.sysalor.quickarte.R

/** The material center's pages. */
class MaterialCenterRepository private constructor() {

    /**
     * The pages of the "shop_hot" center, in tab order: the tab's title (a string resource) and the
     * material server's list type that the page shows (the lists that the editors open).
     */
    fun getMaterialCenterTabs(): Map<Int, String> = linkedMapOf(
        R.string.materials_tab_filter to "lvjingNEW",
        R.string.materials_tab_texture to "wenliNEW",
        R.string.materials_tab_template to "haibaomobanNEW",
        R.string.materials_tab_font to "font_newtype"
    )

    companion object {
        private val instance = MaterialCenterRepository()

        @JvmStatic
        fun getInstance() = instance
    }
}
