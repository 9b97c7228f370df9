/*
 * Reward-result callback for a material. After a reward, it first updates the material's free date
 * through the view model, and RewardedUseConsumer then applies the material. A VIP applies it at
 * once. The fields are public so RewardedUseConsumer can read them.
 */
package com.sysalor.editor.fragment.doubleexposure

import androidx.activity.result.ActivityResultCallback

import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.editor.bean.MaterialDataItemBean

internal class ClickMaterialRewardListener(
    val fragment: DoubleExposureFragment,
    val position:Int,
    val material: MaterialDataItemBean,
) : ActivityResultCallback<RewardedResultBean> {
    override fun onActivityResult(result: RewardedResultBean) {
        if(result.hasRewarded){
            // The subscription is kept in the fragment's composite disposable. Errors go to
            // IgnoreClickMaterialErrorConsumer, so when the update fails the material is not
            // applied.
            fragment.compositeDisposable.add(
                fragment.viewModel.updateMaterialFreeDate(material)
                    .subscribe(
                        RewardedUseConsumer(this),
                        IgnoreClickMaterialErrorConsumer
                    )
            )
        }
        // VIP users use it directly, without the free-date update.
        if (result.isVip) {
            fragment.clickMaterialAndUse(material, position)
        }
    }
}
