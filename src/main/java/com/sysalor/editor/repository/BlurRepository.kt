/*
 * Provides the three blur-tool entries by pairing each title with the icon at the same index,
 * through a lazily created shared instance. Each call returns new beans with only the first one
 * selected.
 */
package com.sysalor.editor.repository

import com.sysalor.editor.R
import com.sysalor.editor.bean.BlurFunBean

class BlurRepository {
    companion object {
        @JvmStatic
        private var instance: BlurRepository? = null

        @JvmStatic
        fun getInstance() = instance ?: synchronized(this) {
            instance ?: BlurRepository().also { instance = it }
        }
    }

    private val titles = intArrayOf(
        R.string.e_smart,
        R.string.circle,
        R.string.line,
    )

    private val icons = intArrayOf(
        R.drawable.e_ic_smart,
        R.drawable.e_ic_circle,
        R.drawable.e_ic_line,
    )

    fun getFunList() = mutableListOf<BlurFunBean>().apply {
        titles.forEachIndexed { i, _ ->
            add(BlurFunBean().apply {
                isSelect = i == 0
                name = titles[i]
                icon = icons[i]
            })
        }
    }
}
