/*
 * Rewarded-ad gate for a shape item. It follows the pattern version but routes to useShapeMaterial
 * and the shape adapter. The ad result decides whether anything happens: a result that is neither
 * VIP nor rewarded leaves the item untouched.
 */
package com.sysalor.editor.fragment.photomask

import com.sysalor.common.extensions.resToString
import com.sysalor.editor.R
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.util.materialRewardedAdInfoBean

internal class ClickShapeRewardedAction(
    private val materialPackage: MaterialPackageBean?,
    private val fragment: PhotoMaskFragment,
    private val itemBean: MaterialDataItemBean,
    private val position: Int,
) : () -> Unit {
    override fun invoke() {
        // The launch is skipped silently when the fragment has no rewardedAdLauncher.
        fragment.rewardedAdLauncher?.launch(materialRewardedAdInfoBean(10107)) {
            if (it.isVip || it.hasRewarded) {
                if (materialPackage != null && materialPackage.isDownload) {
                    fragment.useShapeMaterial(itemBean, position)
                    // The free-use date is updated only after an already downloaded shape is
                    // applied, in a fragment coroutine.
                    fragment.launch {
                        fragment.viewModel.updateMaterialFreeDate(itemBean)
                    }
                } else {
                    fragment.downloadMaterial(
                        fragment.shapeAdapter,
                        itemBean,
                        R.string.anal_photo_mask_material_shape.resToString(),
                        position
                    )
                }
            }
        }
    }
}
