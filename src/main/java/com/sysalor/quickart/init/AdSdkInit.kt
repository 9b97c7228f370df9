package com.sysalor.quickart.init

import android.content.Context

import com.sysalor.ad.AdConfigManager
import com.sysalor.common.util.LanguageUtil
import com.sysalor.quickart.ad.AdStrategyConfig
import com.sysalor.quickart.repositorys.AppDataTimeConfig

import common.ext.adLog

import core.shared.ad.config.AdPlacementConfig
import core.shared.ad.config.listener.AdListener
import core.shared.ad.config.listener.LanguageEntity
import core.shared.ad.util.FileUtil
import core.shared.app.startup.Initializer

import org.json.JSONObject

import v.a.a_2

class AdSdkInit : Initializer {
    override fun init(context: Context) {
        a_2.a("SDK Init")
            .b("广告AdManager 初始化")
        // Set first, because the asset read below takes the context back from AdConfigManager.
        AdConfigManager
            .getInstance()
            .context = context
        adLog("广告", "初始化广告模块")

        // Ads start disabled; nothing in this initializer turns them on.
        AdConfigManager
            .getInstance()
            .enabled = false

        AdConfigManager
            .getInstance()
            .debugMode = false

        AdConfigManager
            .getInstance()
            .config = AdStrategyConfig.getInstance()

        val gp = AdPlacementConfig.getInstance()
        // A missing or malformed GPAdConfig.json is only logged, and startup goes on without
        // placement config.
        try {
            gp.configJson =
                JSONObject(FileUtil.readAssetsTxt(AdConfigManager.getInstance().context, "ad/GPAdConfig.json"))
            adLog("广告配置", "初始化广告位配置成功")
        } catch (e: Exception) {
            adLog("广告配置", "初始化广告位配置失败")
            adLog("广告配置", e.message)
        }

        AdConfigManager
            .getInstance()
            .adSdk = object : LanguageEntity {
            override fun updateLanguage() {
                LanguageUtil.updateApplicationLanguage(context)
            }
        }

        AdConfigManager
            .getInstance()
            .adCallback = AdListener().apply {
            onAdShow {
                a_2.a("广告展示").b("广告位：${it.placement}")
                // Per-type show counts go to AppDataTimeConfig; rewarded videos are not counted
                // there, but every type is still counted per placement below.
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
                AdStrategyConfig.getInstance().putAdShowCount(it.placement)
            }
        }
    }
}
