/*
 * Kotlin extension shortcuts over GsonUtil, with the same failure handling.
 */
package com.sysalor.editor.util

fun <T> String?.toBean(t: Class<T>): T? {
    return GsonUtil.fromJson(this, t)
}

fun <T> String?.toBeanList(t: Class<T>): List<T> {
    return GsonUtil.fromJsonToList(this, t)
}
