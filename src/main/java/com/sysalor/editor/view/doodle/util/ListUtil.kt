/*
 * Treats a null list the same as an empty one.
 */
package com.sysalor.editor.view.doodle.util

class ListUtil {
    companion object {
        @JvmStatic
        fun <T> isEmpty(list: List<T>?): Boolean {
            return list == null || list.isEmpty()
        }
    }
}
