/*
 * Callable task that adds one to today's interstitial show count and saves the row back through
 * the config.
 */
package com.sysalor.quickart.repositorys

import com.sysalor.common.extensions.runOnIoThread
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AddShowInterstitialCount(private val config: AppDataTimeConfig) : () -> Unit {
    override fun invoke() {
        config.queryTodayData().apply {
            if (this != null) {
                showInterstitialCount = ++showInterstitialCount
                config.saveAppDataInfo(this)
            }
        }.also {
            if (it == null) {
                // With no row for today, a coroutine inserts one, then queues a fresh task to
                // count again.
                GlobalScope.launch {
                    config.insertTodayData()
                    runOnIoThread(AddShowInterstitialCount(config))
                }
            }
        }
    }
}
