/*
 * String keys naming ad placements, grouped by ad format; only the banner and native groups define
 * keys so far.
 */
package com.sysalor.material.ad

/**
 * 广告PlaceId
 * 请通过配置Placement变量，String值定义"广告类型_模块名_广告描述（可选，按需添加）"
 */
object MaterialAdPlacementId {

    /**
     * 广告位置Key
     */
    object BannerPlacementKey {
        /**
         * Key for the single banner placement.
         */
        const val MD_AD_BANNER = "md_ad_banner"        //横幅广告
    }

    object InterstitialPlacementKey {

    }

    object RewardedVideoPlacementKey {

    }

    object NativePlacementKey {
        //列表Native广告
        const val MATERIAL_LIST_NATIVE = "material_list_native"

        const val MATERIAL_DOWNLOAD_AD_NATIVE = "materialdownload_ad_native"//下载详情广告
    }
}
