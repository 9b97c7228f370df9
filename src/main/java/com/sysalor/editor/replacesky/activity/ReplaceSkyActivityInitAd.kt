/*
 * Loads a banner ad into the ad container and preloads one more ad by its key.
 */
package com.sysalor.editor.replacesky.activity

import androidx.appcompat.widget.LinearLayoutCompat
import com.sysalor.editor.R

internal fun ReplaceSkyActivity.initAdContent() {
    // 初始化广告区域
    loadBannerAd(findViewById<LinearLayoutCompat>(R.id.ll_ad_content))
    preloadAd("materialunlock_ad_rewarded")
}
