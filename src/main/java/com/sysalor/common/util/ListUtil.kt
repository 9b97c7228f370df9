/*
 * Tests whether a collection is missing or empty.
 */
package com.sysalor.common.util

object ListUtil {

    /**
     * A null list counts as empty.
     */
    @JvmStatic
    fun isEmpty(list: Collection<*>?): Boolean = list == null || list.isEmpty()
}
