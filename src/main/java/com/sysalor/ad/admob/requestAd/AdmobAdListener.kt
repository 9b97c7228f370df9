package com.sysalor.ad.admob.requestAd

import com.google.android.gms.ads.AdListener

/** A banner's listener that does nothing: it replaces the working one when the banner is destroyed. */
class AdmobAdListener : AdListener()
