/*
 * Builds the rewarded-ad request used to unlock materials, pairing two fixed placement keys with
 * ids read from string resources.
 */
package com.sysalor.editor.util

import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.editor.EditorLib
import com.sysalor.editor.R

/**
 * 素材解锁的激励广告信息
 */
fun materialRewardedAdInfoBean(clickPos: Int): RewardedAdInfoBean {
    val placementIdRewarded: String = EditorLib.getContext().getString(R.string.a028)
    val placementIdInterstitial: String = EditorLib.getContext().getString(R.string.a030)

    // clickPos is passed through unchanged as the last field.
    return RewardedAdInfoBean(
        "materialunlock_ad_rewarded",
        "service_material_lock_interstitial",
        placementIdRewarded,
        placementIdInterstitial,
        clickPos
    )
}
