/*
 * Receives a Boolean activity result and exports the image only when it is true. A false or null
 * result does nothing.
 */
package com.sysalor.editor.replacesky.activity

import androidx.activity.result.ActivityResultCallback

class VipResultCallback(private val activity: ReplaceSkyActivity) : ActivityResultCallback<Boolean> {
    override fun onActivityResult(result: Boolean?) {
        result?.let {
            if (it) {
                activity.exportImage()
            }
        }
    }
}
