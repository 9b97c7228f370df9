/*
 * Launches a rewarded ad for a graffiti item and applies the item based on the result. A VIP
 * result applies it straight away. A rewarded result first updates the item's data through the
 * view model in a coroutine and then applies it.
 */
package com.sysalor.editor.fragment.graffiti

import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.util.materialRewardedAdInfoBean

/** Unlocks a paid item through a rewarded ad. */
internal class RewardedMaterialAction(
    private val fragment: GraffitiFragment,
    private val position: Int,
    private val bean: MaterialDataItemBean
) : () -> Unit {
    override fun invoke() {
        // With no rewardedAdLauncher the call is skipped and nothing is applied.
        fragment.rewardedAdLauncher?.launch(materialRewardedAdInfoBean(10118)) { result ->
            if (result.isVip) {
                fragment.clickUseGraffitiMaterial(true, position, bean)
            }
            // A result that is both VIP and rewarded calls clickUseGraffitiMaterial twice.
            if (result.hasRewarded) {
                // Both updates finish in order before clickUseGraffitiMaterial runs, so the item's
                // data is already updated when it is applied.
                fragment.launch {
                    fragment.viewModel.updatePhotoFrameData(bean)
                    fragment.viewModel.updateListMaterialDataFreeDate(fragment.graffitiAdapter?.data, bean)
                    fragment.clickUseGraffitiMaterial(true, position, bean)
                }
            }
        }
    }
}
