/*
 * Splits URL strings into parts: either the last path segment, or a base address plus a map of
 * query parameters held in a UrlEntity. Both functions work on the string alone, keep no state and
 * do no percent-decoding.
 */
package com.sysalor.common.util

import android.text.TextUtils

object UrlUtil {
    /**
     * Result of parse: baseUrl stays null when the input is null or blank, and params stays empty
     * when there is no '?'.
     */
    class UrlEntity {
        var baseUrl: String? = null
        var params = HashMap<String, String>()
    }

    /**
     * 获取url中的文件名
     */
    fun getUrlFileName(url: String): String? {
        if (!TextUtils.isEmpty(url)) {
            // Takes the text after the last '/': "a/b/c.mp4" gives "c.mp4", and a URL that ends in
            // '/' gives an empty string.
            val split = url.split("/").toTypedArray()
            return split[split.size - 1]
        }
        return ""
    }

    /**
     * 解析url
     */
    fun parse(url: String?): UrlEntity {
        val urlEntity = UrlEntity()
        if (url == null) {
            return urlEntity
        }
        var start = 0
        var end = url.length - 1
        var startFound = false
        // Trims characters <= ' ' from both ends by moving start past leading ones, then end back past
        // trailing ones: "  a?x=1 " becomes "a?x=1".
        while (start <= end) {
            val isSpace: Boolean = url[if (startFound) end else start] <= ' '
            if (!startFound) {
                if (!isSpace) {
                    startFound = true
                } else {
                    start++
                }
            } else {
                if (!isSpace) {
                    break
                }
                end--
            }
        }
        val strUrl = url.subSequence(start, end + 1).toString()
        if ("" == strUrl) {
            return urlEntity
        }
        // Splits on '?': for example, "a?x=1&y" gives baseUrl "a" and query "x=1&y".
        val urlSplit = strUrl.split("\\?".toRegex()).toTypedArray()
        urlEntity.baseUrl = urlSplit[0]
        if (urlSplit.size == 1) {
            return urlEntity
        }
        val strs = urlSplit[1].split("&".toRegex()).toTypedArray()
        urlEntity.params = HashMap()
        for (str in strs) {
            val strParam = str.split("=".toRegex()).toTypedArray()
            // A pair without '=' maps to an empty value, so "y" becomes y -> "". A repeated key
            // keeps its last value.
            urlEntity.params[strParam[0]] = strParam.getOrElse(1) { "" }
        }
        return urlEntity
    }
}
