/*
 * Groups ad placement key strings by ad format into nested objects that serve only as namespaces.
 * Several values are identical to those in EditorAdPlacementId, including the exit, store, lock,
 * VIP, back-home, watermark and banner keys.
 */
package com.sysalor.editor.ad

class AdPlacementId {
    object NativePlacementKey {
        /**
         * 素材库列表原生广告
         */
        const val MATERIAL_LIST_NATIVE = "material_list_native"

        /**
         * 主功能退出原生广告
         */
        const val MAIN_FUNCTION_EXIT_AD = "Mainfunction_exit_ad"
    }

    object InterstitialPlacementKey {

        /**
         * 进入素材主页插屏广告
         */
        const val ENTER_MATERIAL_STORE_AD_INTERSTITIAL = "EnterMaterialStore"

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
    }

    /**
     * SERVICE_MATERIAL_LOCK holds the same string as EditorAdPlacementId's
     * MATERIAL_UNLOCK_AD_REWARDED, even though the constant names differ.
     */
    object RewardedVideoPlacementKey {

        /**
         * 服务端素材锁激励广告
         */
        const val SERVICE_MATERIAL_LOCK = "materialunlock_ad_rewarded"

        /**
         * 服务端配置VIP功能激励广告
         */
        const val VIP_FUN_CONFIG_REWARDED = "vip_fun_config_rewarded"

        /**
         * 去水印激励
         */
        const val REMOVE_WATERMARK_AD_REWARDED_VIDEO = "remove_watermark_ad_rewarding"
    }

    /**
     * The string values are case-sensitive as written, for example "Main_interface_banner".
     */
    object BannerPlacementKey {

        /**
         * 首页Banner广告
         */
        const val MAIN_INTERFACE_BANNER = "Main_interface_banner"
    }
}
