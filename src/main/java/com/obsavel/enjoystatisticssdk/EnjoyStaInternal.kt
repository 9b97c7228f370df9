package com.obsavel.enjoystatisticssdk

import android.util.Log

/**
 * The statistics SDK's entry point (minimal: only what the start calls). The statistics server,
 * which hands out the device uuid and takes the events, is not part of this code: the uuid stays
 * empty and the events go to the log.
 */
class EnjoyStaInternal private constructor() {
    private val uuid = ""

    fun getUuid(create: Boolean): String = uuid

    fun eventReportActiveDevice() {
        Log.d(TAG, "active device")
    }

    fun eventReportNormal(event: String) {
        Log.d(TAG, event)
    }

    companion object {
        private const val TAG = "EnjoySta"
        private val INSTANCE = EnjoyStaInternal()

        @JvmStatic
        fun getInstance(): EnjoyStaInternal = INSTANCE
    }
}
