/*
 * When the current user is VIP, removes the watermark layer and saves; otherwise does nothing.
 */
package com.sysalor.editor.activity

import com.sysalor.common.BaseContext

class ReplaceBgToVip(private val activity: ReplaceBgActivity) : Function0<Unit> {
    override fun invoke() {
        if (BaseContext.getInstance().isVip()) {
            activity.removeWatermarkLayer()
            activity.save()
        }
    }
}
