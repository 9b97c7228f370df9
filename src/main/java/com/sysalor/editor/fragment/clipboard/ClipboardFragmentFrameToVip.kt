/*
 * Runs after a VIP prompt for a photo frame. Only if the user is now VIP does it apply the frame:
 * directly if its package is downloaded, and through a download first otherwise.
 */
package com.sysalor.editor.fragment.clipboard

import com.sysalor.common.BaseContext
import com.sysalor.editor.bean.MaterialDataItemBean

private class ClipboardFragmentFrameToVip(private val fragment: ClipboardFragment, private val bean: MaterialDataItemBean?, private val position: Int) : (() -> Unit) {
    override fun invoke() {
        if (BaseContext.instance.isVip) {
            if (bean?.materialPackageBean?.isDownload == true) {
                fragment. usePhotoFrame(bean, position)
            } else {
                fragment.downloadPhotoFrame2(bean, position)
            }
        }
    }
}
