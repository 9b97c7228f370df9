/*
 * Finds a service implementation through Java's ServiceLoader and returns the first provider
 * found, or null if none is found.
 */
package com.sysalor.component.service

import java.util.ServiceLoader

/**
 * 通过 [ServiceLoader] 获取第一个实现类，调用 [load] 即可
 */
object AutoServiceUtil {
    fun <S> load(clazz: Class<S>): S? {
        val iterator = ServiceLoader.load(clazz).iterator()
        // An Exception thrown while iterating is printed and yields null.
        try {
            if (iterator.hasNext()) {
                return iterator.next()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }
}
