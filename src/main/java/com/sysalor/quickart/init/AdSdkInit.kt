/*
 * Sets up the ad SDK's shared AdConfigManager at startup. It stores the context, turns ads and
 * debug mode off, installs AdStrategyConfig as the strategy source, and loads placement
 * definitions from a JSON file in assets. It then registers a language-update hook and a show
 * listener. After each shown ad, the listener raises a per-type counter in AppDataTimeConfig and a
 * per-placement count in AdStrategyConfig.
 */
package com.sysalor.quickart.init

import android.content.Context

import com.sysalor.ad.AdConfigManager
import com.sysalor.ad.adbase.AdPlacement
import com.sysalor.ad.adbase.interfaces.AdResource
import com.sysalor.ad.adbase.interfaces.NormalAdListener
import com.sysalor.ad.util.FileUtil
import com.sysalor.ad.util.adLog
import com.sysalor.common.util.LanguageUtil
import com.sysalor.quickart.ad.AdStrategyConfig
import com.sysalor.quickart.repositorys.AppDataTimeConfig

import timber.log.Timber

class AdSdkInit : Initializer {
    override fun init(context: Context) {
        Timber.tag("SDK Init")
            .d("广告AdManager 初始化")
        // The context must be set first because the placement load below reads it back from the
        // manager.
        AdConfigManager
            .getInstance()
            .context = context
        adLog("广告", "初始化广告模块")

        AdConfigManager
            .getInstance()
            .enabled = false

        AdConfigManager
            .getInstance()
            .debugMode = false

        AdConfigManager
            .getInstance()
            .config = AdStrategyConfig.instance

        // A missing or malformed placement file is only logged, and initialisation carries on with
        // the steps below.
        try {
            AdPlacement.setPlacement(FileUtil.getAssetsFile(AdConfigManager.getInstance().context, "ad/GPAdConfig.json"))
            adLog("广告配置", "初始化广告位配置成功")
        } catch (e: Exception) {
            adLog("广告配置", "初始化广告位配置失败")
            adLog("广告配置", e.message)
        }

        AdConfigManager
            .getInstance()
            .adSdk = object : AdResource {
            override fun updateLanguage() {
                LanguageUtil.updateApplicationLanguage(context)
            }
        }

        AdConfigManager
            .getInstance()
            .adCallback = NormalAdListener().apply {
            onAdShow {
                Timber.tag("广告展示").d("广告位：${it.placement}")
                // Rewardedvideo and any unlisted type change no type counter, but the placement
                // count below still rises.
                when (it.adType) {
                    "interstitial" -> {
                        AppDataTimeConfig.getInstance().addShowInterstitialCount()
                    }

                    "native" -> {
                        AppDataTimeConfig.getInstance().addShowNativeAdCount()
                    }

                    "rewardedvideo" -> {

                    }

                    "banner" -> {
                        AppDataTimeConfig.getInstance().addShowBannerAdCount()
                    }

                }
                AdStrategyConfig.instance.putAdShowCount(it.placement)
            }
        }
    }
}
