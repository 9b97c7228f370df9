/*
 * Starts a rewarded ad for a photo frame; a reward updates the frame's data in the view model and
 * then applies it, while VIP applies a downloaded frame or downloads a missing one.
 */
package com.sysalor.editor.fragment.clipboard

import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.util.materialRewardedAdInfoBean

class PhotoFrameRewardAction(
    private val fragment: ClipboardFragment,
    private val bean: MaterialDataItemBean,
    private val position: Int
) : Function0<Unit> {
    override fun invoke() {
        launchRewardedAd()
    }

    private fun launchRewardedAd() {
        // Nothing happens when the fragment has no launcher.
        fragment.rewardedAdLauncher?.launch(
            materialRewardedAdInfoBean(10091)
        ) {
            if (it.hasRewarded) {
                // The update completes before usePhotoFrame in the same coroutine.
                fragment.launch {
                    fragment.viewModel.updatePhotoFrameData(bean)
                    fragment.usePhotoFrame(bean, position)
                }
            }
            if (it.isVip) {
                if (bean.materialPackageBean?.isDownload == true) {
                    fragment.usePhotoFrame(bean, position)
                } else {
                    fragment.downloadPhotoFrame2(bean, position)
                }
            }
        }
    }
}
