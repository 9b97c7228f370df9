package com.sysalor.ad.adbase.interfaces

import com.sysalor.baseadlibrary.AdBean

/** Events of one ad, from load to close. */
interface AdListener {
    fun onAdShow(adBean: AdBean)

    fun onAdClose(adBean: AdBean)

    fun onAdClick()

    fun onAdLoaded()

    fun onAdRewarded()

    fun onAdLoadedFail()

    fun onAdDisLike()

    fun onAdSkip()

    fun onTimeOver()

    fun onValue(placement: String, value: Double)
}
