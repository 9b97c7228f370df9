/*
 * Starts a rewarded ad for a photo frame and acts on the result: a reward downloads the frame, and
 * VIP uses the frame if its package is already downloaded and downloads it otherwise.
 */
package com.sysalor.editor.fragment.clipboard

import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.util.materialRewardedAdInfoBean

class PhotoFrameDownloadRewardAction(
    private val fragment: ClipboardFragment,
    private val bean: MaterialDataItemBean,
    private val position: Int
) : Function0<Unit> {
    override fun invoke() {
        launchRewardedAd()
    }

    private fun launchRewardedAd() {
        fragment.rewardedAdLauncher?.launch(
            materialRewardedAdInfoBean(10091)
        ) {
            if (it.hasRewarded) {
                fragment.launch {
                    fragment.downloadPhotoFrame2(bean, position)
                }
            }
            if (it.isVip) {
                // A null package or a null flag counts as not downloaded.
                if (bean.materialPackageBean?.isDownload == true) {
                    fragment.usePhotoFrame(bean, position)
                } else {
                    fragment.downloadPhotoFrame2(bean, position)
                }
            }
        }
    }
}
