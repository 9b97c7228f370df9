package com.sysalor.ad.ad.requestAd

import android.content.Context
import com.sysalor.ad.adbase.AdResult
import com.sysalor.baseadlibrary.AdBean
import com.sysalor.ad.adbase.interfaces.AdLoadCallBack

/** The request for an ad type that no loader knows: it answers with no ad. */
class EmptyAd : AdRequest() {
    override suspend fun load(context: Context, adBean: AdBean) {
        loadCallBack?.callback(empty(adBean))
    }

    override fun load(context: Context, adBean: AdBean, callBack: AdLoadCallBack?) {
        callBack?.callback(empty(adBean))
    }

    private fun empty(adBean: AdBean) = AdResult.EmptyAdResult(adBean, 2, "unknown ad type: ${adBean.adType}")
}
