package com.sysalor.ad

import android.content.Context
import com.sysalor.ad.adbase.interfaces.AdLoader
import com.sysalor.ad.admob.AdMobLoader
import com.sysalor.ad.util.FileUtil
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import org.json.JSONArray

object Utils {
    private val adMobLoader by lazy { AdMobLoader() }

    /** The loader of an advertiser named in the ad config; null for one that the app has no loader for. */
    fun getAdLoader(advertiser: String?): AdLoader? =
        if ("admob".equals(advertiser, ignoreCase = true)) adMobLoader else null

    /** Marks the devices listed in an assets JSON array as test devices. */
    fun addTestDevicesId(context: Context, assetsPath: String) {
        val array = JSONArray(FileUtil.getAssetsFile(context, assetsPath))
        val ids = List(array.length()) { array.getString(it) }
        MobileAds.setRequestConfiguration(RequestConfiguration.Builder().setTestDeviceIds(ids).build())
    }
}
