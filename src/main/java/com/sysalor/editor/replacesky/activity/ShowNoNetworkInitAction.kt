/*
 * Retries sky setup by passing the activity's source bitmap to initSkyBitmap. It does nothing when
 * no bitmap is set.
 */
package com.sysalor.editor.replacesky.activity

class ShowNoNetworkInitAction(private val activity: ReplaceSkyActivity) : () -> Unit {
    override fun invoke() {
        activity.sourceBitmap?.let { sourceBitmap ->
            activity.initSkyBitmap(sourceBitmap)
        }
    }
}
