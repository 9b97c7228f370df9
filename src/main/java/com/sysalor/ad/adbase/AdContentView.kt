package com.sysalor.ad.adbase

import com.sysalor.ad.adbase.interfaces.AdListener

/** Where a banner or native ad is shown: the native ad's slots, and who hears that it showed. */
open class AdContentView(
    var nativeAdContentView: NativeAdContentView = NativeAdContentView(),
    var adListener: AdListener? = null
)
