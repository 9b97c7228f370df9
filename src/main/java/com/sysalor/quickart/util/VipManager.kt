/*
 * Keeps one shared instance that answers VIP questions. `isVip` asks the pay manager on the IO
 * dispatcher. `refreshVipInfo` wraps that call for Rx and pushes the answer into the app's status.
 * `observeVip` stores a bean that `getVIPData` later emits.
 */
package com.sysalor.quickart.util

import android.os.Environment
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.VIPDataBean
import com.sysalor.quickart.pay.GooglePayManager
import io.reactivex.Observable
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class VipManager private constructor() {

    companion object {

        val SDCARD_PATH: String

        init {
            // Computed once, when the companion is first loaded.
            SDCARD_PATH = Environment.getExternalStorageDirectory().absolutePath + File.separator
        }

        val instance: VipManager
            get() = Holder.instance
    }

    /**
     * JVM class initialization creates the instance once, on the first read of `instance`.
     */
    private object Holder {
        val instance = VipManager()
    }

    val vipObservable: Observable<VIPDataBean> = Observable.empty()


    suspend fun isVip(): Boolean {
        return withContext(Dispatchers.IO) {
            return@withContext GooglePayManager.getInstance().queryIsVip()
        }
    }

    fun observeVip(vipDataBean: VIPDataBean): Observable<Boolean> {
        vipData = vipDataBean
        // Completes without emitting, so callers only get the side effect of storing the bean.
        return Observable.empty()
    }

    /** The signed-in account's VIP data, as last handed to [observeVip]. */
    private var vipData = VIPDataBean()

    /**
     * fromCallable reads vipData at subscription, so a later `observeVip` call changes what new
     * subscribers get.
     */
    fun getVIPData(): Observable<VIPDataBean> = Observable.fromCallable { vipData }

    /** Asks the store again whether the user is VIP and keeps the answer in the app's status. */
    fun refreshVipInfo(): Observable<Boolean> = Observable.fromCallable {
        // runBlocking holds the subscribing thread until the IO query returns.
        runBlocking { isVip() }.also { App.getApp().updateVipStatus(it) }
    }


}
