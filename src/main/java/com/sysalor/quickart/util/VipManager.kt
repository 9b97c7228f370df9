package com.sysalor.quickart.util

import android.os.Environment
import com.sysalor.quickart.bean.VIPDataBean
import com.sysalor.quickart.pay.GooglePayManager
import io.reactivex.Observable
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class VipManager private constructor() {

    companion object {

        val SDCARD_PATH: String

        init {
            SDCARD_PATH = Environment.getExternalStorageDirectory().absolutePath + File.separator
        }

        val instance: VipManager
            get() = Holder.instance
    }

    /**
     * Holder loads only on the first read of instance, giving one lazily created VipManager.
     */
    private object Holder {
        val instance = VipManager()
    }

    val vipObservable: Observable<VIPDataBean> = Observable.empty()


    suspend fun isVip(): Boolean {
        // queryIsVip runs on the IO dispatcher, so callers can suspend here from the main thread.
        return withContext(Dispatchers.IO) {
            return@withContext GooglePayManager.getInstance().queryIsVip()
        }
    }

    fun observeVip(vipDataBean: VIPDataBean): Observable<Boolean> {
        return Observable.empty()
    }


}
