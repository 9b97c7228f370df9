package com.sysalor.quickart.adapter.video

import com.sysalor.component.bean.TutorialBean

/**
 * Marks the item as downloading; ShowDownloadedTutorialVideo clears the flag again.
 */
class MarkTutorialDownloading(private val item : TutorialBean) : () -> Unit {
    override fun invoke() {
        item.isDownloading = true
    }
}
