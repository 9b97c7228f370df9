/*
 * Reward-result callback that starts downloading the held material after the user earns the reward
 * or is a VIP.
 */
package com.sysalor.editor.fragment.doubleexposure

import androidx.activity.result.ActivityResultCallback

import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.editor.bean.MaterialDataItemBean

internal class ClickMaterialAndUseRewardListener(
    private val material: MaterialDataItemBean,
    private val fragment: DoubleExposureFragment,
    private val position: Int,
    material1: MaterialDataItemBean,
) : ActivityResultCallback<RewardedResultBean> {
    override fun onActivityResult(result: RewardedResultBean) {
        // Either flag alone is enough to start the download; when both are false, nothing happens.
        if (result.hasRewarded || result.isVip) {
            fragment.downloadMaterial(material)
        }
    }
}
