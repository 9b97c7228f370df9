/*
 * Handles the result of a rewarded flow. A VIP result removes the watermark layer and saves. A
 * rewarded result marks the activity as rewarded and saves. When a last source is known, it also
 * records a free date for that material on a background coroutine.
 */
package com.sysalor.editor.activity

import android.text.TextUtils

import androidx.activity.result.ActivityResultCallback

import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.material.data.local.MaterialLocalData

import kotlinx.coroutines.Dispatchers

class ReplaceBgRewardListener<O>(private val activity: ReplaceBgActivity) : ActivityResultCallback<RewardedResultBean> {
    override fun onActivityResult(result: RewardedResultBean) {
        if (result.isVip) {
            activity.removeWatermarkLayer()
            activity.save()
        }
        if (result.hasRewarded) {
            activity.hasRewarded = true
            if (!TextUtils.isEmpty(activity.lastSource)) {
                activity.launch(Dispatchers.IO) {
                    MaterialLocalData.getInstance()
                        .updateMaterialFreeDate(activity.lastSource, activity.lastTag)
                }
            }
            activity.save()
        }
    }
}
