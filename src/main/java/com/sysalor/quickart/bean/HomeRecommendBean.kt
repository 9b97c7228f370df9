/*
 * Wraps a list of Clz entries and asks each to parse its item type.
 */
package com.sysalor.quickart.bean

import java.io.Serializable

data class HomeRecommendBean(
    var clz: List<Clz>
) : Serializable {

    fun parseListItemType() {
        clz.forEach {
            it.parseItemType()
        }
    }
}
