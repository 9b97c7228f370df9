/*
 * Drops the activity's network-failure dialog reference, then finishes the activity.
 */
package com.sysalor.editor.replacesky.activity

class ShowNoNetworkFinishAction(private val activity: ReplaceSkyActivity) : () -> Unit {
    override fun invoke() {
        activity.netFailTipsDialog = null
        activity.finish()
    }
}
