package com.sysalor.quickart.data

import com.sysalor.material.bean.MaterialBean
import io.reactivex.functions.BiFunction

/** The filter list: the built-in items, then the downloaded ones. */
object FilterListZipper :
    BiFunction<MutableList<MaterialBean>, List<MaterialBean>, MutableList<MaterialBean>> {
    override fun apply(local: MutableList<MaterialBean>, downloaded: List<MaterialBean>): MutableList<MaterialBean> {
        val items = ArrayList(local)
        items.addAll(downloaded)
        return items
    }
}
