/*
 * Holds the placement key strings, grouped by ad format, that the editor passes to AdCacheManager.
 * showRemoveWatermarkAd reads the interstitial watermark key first and falls back to the
 * rewarded-video one. Changing a string here changes which cache entry is read.
 */
package com.sysalor.editor.ad

class EditorAdPlacementId {
    object NativePlacementKey {
        /**
         * 主功能退出原生广告
         */
        const val MAIN_FUNCTION_EXIT_AD = "Mainfunction_exit_ad"
    }

    /**
     * MAINFUNCTION_AD and SHARE_AD_INTERSTITIAL exist only in this set, not in AdPlacementId.
     */
    object InterstitialPlacementKey {

        /**
         * 进入素材主页插屏广告
         */
        const val ENTER_MATERIAL_STORE_INTERSTITIAL = "EnterMaterialStore"

        /**
         * 服务端素材锁插屏广告
         */
        const val SERVICE_MATERIAL_LOCK_INTERSTITIAL = "service_material_lock_interstitial"

        /**
         * 服务端配置VIP功能插屏广告
         */
        const val VIP_FUN_CONFIG_INTERSTITIAL = "vip_fun_config_interstitial"

        /**
         * 返回首页广告
         */
        const val BACK_HOME = "back_home"

        /**
         * 去水印广告插屏
         */
        const val REMOVE_WATERMARK_AD_INTERSTITIAL = "remove_watermark_ad_interstitial"

        /**
         * 主功能插屏
         */
        const val MAINFUNCTION_AD = "Mainfunction_ad"

        /**
         * 分享广告
         */
        const val SHARE_AD_INTERSTITIAL = "share_ad_Interstitial"
    }

    object RewardedVideoPlacementKey {

        /**
         * 素材解锁激励广告
         */
        const val MATERIAL_UNLOCK_AD_REWARDED = "materialunlock_ad_rewarded"

        /**
         * 服务端配置VIP功能激励广告
         */
        const val VIP_FUN_CONFIG_REWARDED = "vip_fun_config_rewarded"

        /**
         * 去水印激励
         */
        const val REMOVE_WATERMARK_AD_REWARDED_VIDEO = "remove_watermark_ad_rewarding"
    }

    object BannerPlacementKey {

        /**
         * 首页Banner广告
         */
        const val MAIN_INTERFACE_BANNER = "Main_interface_banner"
    }
}
