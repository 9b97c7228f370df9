/*
 * Parses JSON into beans with a new Gson for each call, turning any failure into null or an empty
 * list instead of an exception.
 */
package com.sysalor.editor.util

import androidx.annotation.Nullable
import com.google.gson.Gson
import com.google.gson.JsonParser

/**
 * gson工具类
 */
object GsonUtil {

    /**
     * 将json数据解析成为对应的bean对象
     */
    @JvmStatic
    fun <T> fromJson(@Nullable json: String?, clazz: Class<T>): T? {
        return try {
            Gson().fromJson(json, clazz)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 将json数据解析成为对应的bean对象列表
     */
    @JvmStatic
    fun <T> fromJsonToList(@Nullable json: String?, cls: Class<T>): List<T> {
        return try {
            val gson = Gson()
            val mList = ArrayList<T>()
            // JSON that is not an array throws here and yields an empty list.
            val array = JsonParser().parse(json).asJsonArray
            for (elem in array) {
                // One malformed element discards the whole list, because the catch returns a new
                // empty list rather than mList.
                mList.add(gson.fromJson(elem, cls))
            }
            mList
        } catch (e: Exception) {
            emptyList<T>()
        }
    }
}
