package com.sysalor.ad.ad.requestAd

import android.content.Context
import com.sysalor.ad.adbase.IdleTaskExecutor
import com.sysalor.baseadlibrary.AdBean
import com.sysalor.ad.adbase.interfaces.AdLoadCallBack

/**
 * One request for one ad type. The suspending load reports to loadCallBack; the other load to the
 * callBack it is given.
 */
abstract class AdRequest {
    var loadCallBack: AdLoadCallBack? = null

    abstract suspend fun load(context: Context, adBean: AdBean)

    abstract fun load(context: Context, adBean: AdBean, callBack: AdLoadCallBack?)

    /** Runs the block once the main thread is idle, so a request does not hold up a screen's start. */
    fun runOnIdleUiThread(block: () -> Unit) {
        IdleTaskExecutor.executeWhenIdle(block)
    }
}
