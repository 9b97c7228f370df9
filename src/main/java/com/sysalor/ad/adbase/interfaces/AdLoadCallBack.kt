package com.sysalor.ad.adbase.interfaces

import com.sysalor.ad.adbase.AdResult

/** Receives the one result of an ad request. */
interface AdLoadCallBack {
    fun callback(result: AdResult)
}

class AdLoadCallBackImpl(private val callBack: ((AdResult) -> Unit)?) : AdLoadCallBack {
    override fun callback(result: AdResult) {
        callBack?.invoke(result)
    }
}
