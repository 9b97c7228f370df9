/*
 * Holds one rewarded-ad request as a serializable value; only the video placement ID is required,
 * and the other fields default to empty or zero.
 */
package com.sysalor.component.bean.rewarded

import java.io.Serializable

data class RewardedAdInfoBean(var rewardedVideoPlacementId: String,
                              var rewardedInterstitialPlacementId: String = "",
                              var message: String = "",
                              var tips: String = "",
                              var clickPos: Int = 0) : Serializable
