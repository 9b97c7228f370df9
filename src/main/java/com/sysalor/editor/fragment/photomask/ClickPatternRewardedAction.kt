/*
 * Click handler for a pattern item behind a rewarded ad. It starts the fragment's ad flow. Only
 * when the result shows the user is VIP or has earned the reward does it apply or download the
 * pattern, the same way the plain pattern click does.
 */
package com.sysalor.editor.fragment.photomask

import com.sysalor.common.extensions.resToString
import com.sysalor.editor.R
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.util.materialRewardedAdInfoBean

internal class ClickPatternRewardedAction(
    private val materialPackage: MaterialPackageBean?,
    private val fragment: PhotoMaskFragment,
    private val position: Int,
    private val itemBean: MaterialDataItemBean,
) : () -> Unit {
    override fun invoke() {
        // If rewardedAdLauncher is null, nothing happens at all: no ad, no apply and no download.
        fragment.rewardedAdLauncher?.launch(materialRewardedAdInfoBean(10107)) {
            if (it.isVip || it.hasRewarded) {
                if (materialPackage != null && materialPackage.isDownload) {
                    fragment.usePatternMaterial(itemBean, position)
                    // Only the apply path records the free-use date, inside a coroutine started
                    // from the fragment. The download path never calls updateMaterialFreeDate
                    // here.
                    fragment.launch {
                        fragment.viewModel.updateMaterialFreeDate(itemBean)
                    }
                } else {
                    fragment.downloadMaterial(
                        fragment.patternAdapter,
                        itemBean,
                        R.string.anal_photo_mask_material_pattern.resToString(),
                        position
                    )
                }
            }
        }
    }
}
