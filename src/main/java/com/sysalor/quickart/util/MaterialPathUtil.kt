package com.sysalor.quickart.util

/** Names of material files. */
object MaterialPathUtil {
    /** The LUT's name from a resource name ("pkg:drawable/name") or a file name ("name.webp"). */
    @JvmStatic
    fun getLutName(resName: String): String = getFileName(resName).substringBeforeLast(".webp")

    /** The last part of a path or of a resource name ("pkg:drawable/name"). */
    @JvmStatic
    fun getFileName(path: String): String = path.substringAfterLast('/')
}
