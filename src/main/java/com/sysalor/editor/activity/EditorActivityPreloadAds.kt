/*
 * Asks the shared ad cache to preload ads under two placement keys.
 */
package com.sysalor.editor.activity

import com.sysalor.ad.AdCacheManager

private suspend fun EditorActivity.preloadAds() {
    val instance = AdCacheManager.getInstance()
    instance.preloadAd(
        "EnterMaterialStore",
        "share_ad_Interstitial",
    )
}
