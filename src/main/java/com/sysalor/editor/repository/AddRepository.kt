/*
 * Builds the entries of the add-function menu by pairing each title string id with the icon id at
 * the same index, and is reached through one lazily created shared instance.
 */
package com.sysalor.editor.repository

import com.sysalor.editor.R
import com.sysalor.editor.bean.AddFunBean

class AddRepository {
    companion object {
        @JvmStatic
        private var instance: AddRepository? = null

        @JvmStatic
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: AddRepository().also { instance = it }
        }
    }

    private val titles = intArrayOf(
        R.string.e_image_crop,
        R.string.e_as,
        R.string.e_er,
        R.string.e_text_blend,
        R.string.e_sticker_convert,
    )

    private val icons = intArrayOf(
        R.drawable.e_ic_add_crop,
        R.drawable.e_ic_add_adjust,
        R.drawable.e_ic_add_filter,
        R.drawable.e_ic_add_fusion,
        R.drawable.e_ic_add_convert,
    )

    fun getFunList(): MutableList<AddFunBean> {
        val funList = mutableListOf<AddFunBean>()
        // The loop runs over the titles' indices, so icons needs at least as many entries; a new
        // list of new beans is built on every call.
        titles.forEachIndexed { i, _ ->
            val addFunBean = AddFunBean()
            addFunBean.name = titles[i]
            addFunBean.icon = icons[i]
            funList.add(addFunBean)
        }
        return funList
    }
}
