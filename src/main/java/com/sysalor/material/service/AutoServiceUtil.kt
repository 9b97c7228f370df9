/*
 * Returns the first implementation of a service interface that java.util.ServiceLoader finds, or
 * null if none is registered or loading throws.
 */
package com.sysalor.material.service

import java.util.ServiceLoader

object AutoServiceUtil {

    fun <S> load(clazz: Class<S>): S? {
        val serviceLoader = ServiceLoader.load(clazz)
        val iterator = serviceLoader.iterator()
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
