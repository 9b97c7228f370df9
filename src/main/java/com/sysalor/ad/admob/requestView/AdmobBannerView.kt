package com.sysalor.ad.admob.requestView

import android.view.View
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdResult
import com.google.android.gms.ads.AdView

class AdmobBannerView {
    /** The loaded banner is itself the view to show. */
    fun getAdView(adResult: AdResult.SuccessAdResult, adContentView: AdContentView): View? =
        adResult.adObject as? AdView
}
