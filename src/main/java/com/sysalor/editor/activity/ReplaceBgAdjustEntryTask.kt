/*
 * Logs an analytics event, hides the soft keyboard, runs the activity's work on the IO dispatcher,
 * then after a fixed pause shows the adjust status back on the caller's context.
 */
package com.sysalor.editor.activity

import android.view.View

import androidx.appcompat.app.AppCompatDelegateImpl

import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.KeyboardUtil
import com.sysalor.editor.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

class ReplaceBgAdjustEntryTask(private val activity: ReplaceBgActivity) {
    suspend fun run() {
        analysis(
            activity,
            AnalyticsMap.from(activity.clickPos), resToString(R.string.anal_adjust_1)
        )
        KeyboardUtil().hideSoftKeyboard(activity)
        withContext(Dispatchers.IO) {
            activity.onClickWork()
        }
        // The one-second pause starts only after onClickWork has returned, so showAdjustStatus
        // never runs before that work ends.
        delay(1000)
        activity.showAdjustStatus()
        activity.findViewById<View>(R.id.view_loading)?.let { AppCompatDelegateImpl.e.e1(it, false) }
    }
}
