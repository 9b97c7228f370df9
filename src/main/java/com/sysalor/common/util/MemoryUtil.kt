/*
 * Reads device memory figures from ActivityManager.MemoryInfo. getRamMemory converts the total to
 * megabytes. getMemoryInfo returns the raw byte counts.
 */
package com.sysalor.common.util

import android.app.ActivityManager
import android.content.Context

/**
 * 内存相关的工具类
 */
class MemoryUtil {
    companion object {

        /**
         * 获取RAM内存
         * @param context
         * @return 总内存大小
         * 单位MB
         */
        @JvmStatic
        fun getRamMemory(context: Context): Float {
            val am: ActivityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // For example, totalMem 4294967296 bytes / 1024 / 1024 gives 4096.0 MB. The 1f factor
            // makes the division floating-point.
            val info = ActivityManager.MemoryInfo()
            am.getMemoryInfo(info);
            //内存大小
            return (1f * info.totalMem / 1024 / 1024)
        }

        @JvmStatic
        fun getMemoryInfo(context: Context): LongArray {
            val activityManager =
                context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            val info = ActivityManager.MemoryInfo()
            activityManager.getMemoryInfo(info)
            // Array order is total, available and low-memory threshold, all in bytes.
            return longArrayOf(info.totalMem, info.availMem, info.threshold)
        }

        @JvmStatic
        fun isLowMemory(context: Context): Boolean {
            return false
        }
    }
}
