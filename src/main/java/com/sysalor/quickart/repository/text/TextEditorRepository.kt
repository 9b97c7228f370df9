package com.sysalor.quickart.repository.text

import com.google.gson.Gson
import com.sysalor.common.util.FileUtil
import com.sysalor.material.bean.MaterialBean
import com.sysalor.quickart.util.MaterialUtil

/** The text editor's downloaded materials, read from the record that the download wrote. */
class TextEditorRepository private constructor() {
    object Holder {
        @JvmField
        val INSTANCE = TextEditorRepository()
    }

    /** The material's record (its folder's data.txt), or null when it isn't downloaded or can't be read. */
    fun getMaterialBean(id: String, type: String): MaterialBean? = try {
        FileUtil.readFile(MaterialUtil.getMaterialDir(id, type) + "data.txt", "UTF-8")
            ?.let { Gson().fromJson(it.toString(), MaterialBean::class.java) }
    } catch (e: Exception) {
        null
    }
}
