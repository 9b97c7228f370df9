/*
 * Exports the image only when the shared BaseContext reports a VIP user.
 */
package com.sysalor.editor.replacesky.activity

import com.sysalor.common.BaseContext

class VipCheckAction(private val activity: ReplaceSkyActivity) : () -> Unit {
    override fun invoke() {
        if (BaseContext.getInstance().isVip) {
            activity.exportImage()
        }
    }
}
