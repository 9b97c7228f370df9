/*
 * Collects material usage records in memory and sends them later as analytics events. Callers
 * queue records with addMaterialAnal, optionally dropping earlier ones of the same type.
 * applyMaterialAnalytics then reports each queued key in insertion order and empties the list,
 * while the clear methods discard records without sending them. The shared instance is created
 * lazily on first access, and the list is a plain ArrayList with no locking.
 */
package com.sysalor.common.analytics

import com.sysalor.common.BaseContext
import timber.log.Timber

class AnalyticsCache {
    /**
     * Each pair holds the caller's typeName and the finished event key; typeName is used only to
     * filter records, never sent.
     */
    private var analList: MutableList<Pair<String, String>> = ArrayList()

    companion object {
        val instance: AnalyticsCache by lazy {
            AnalyticsCache()
        }
    }

    fun clearAllMaterialAnalRecord() {
        analList.clear()
    }

    fun clearMaterialAnalRecord(typeName: String) {
        analList = analList.filterNot {
            it.first == typeName
        }
                .toMutableList()
    }

    fun addMaterialAnal(typeName: String, categoryId: Int, themeId: String, replaceRecord: Boolean = false) {
        try {
            if (themeId.isEmpty()) {
                return
            }
            // The key takes the first 10 characters of themeId and the category, e.g. themeId
            // "abcdefghijkl" with categoryId 5 gives the prefix, then "abcdefghij_5_", then the
            // suffix. A themeId shorter than 10 characters makes substring throw, and the empty
            // catch drops the record.
            val key = "素材数据_" + themeId.substring(0, 10) + "_" +
                    "$categoryId" + "_" +
                    "导出成功"
            // With replaceRecord, earlier records of this typeName are removed first, so that type
            // keeps only the newest key.
            if (replaceRecord) {
                analList = analList.filterNot {
                            it.first == typeName
                        }
                        .toMutableList()
            }
            Timber.tag("素材使用日志").d("添加：$key")
            analList.add(Pair(typeName, key))
        } catch (e: Exception) {
        }
    }

    fun applyMaterialAnalytics() {
        Timber.tag("素材使用日志").d("开始上传 ----------->")
        analList.forEach {
            Timber.tag("素材使用日志").d("上传：${it.second}")
            BaseContext.instance.context.analysis(it.second)
        }
        Timber.tag("素材使用日志").d("上传完成 <-----------")
        // Cleared after sending so that a second apply does not report the same records again.
        analList.clear()
    }
}
