package com.sysalor.quickart.adapter.video

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.component.bean.TutorialBean
import com.sysalor.quickart.adapter.provider.TutorialCardItemProvider

class ShowDownloadedTutorialVideo(private val provider: TutorialCardItemProvider,private val item: TutorialBean,private val helper: BaseViewHolder) : (String) -> Unit {
    override fun invoke(it: String) {
        // Clears the flag set by MarkTutorialDownloading; the path is stored before showVideo
        // reads the item.
        item.isDownloading = false
        item.videoLocalPath = it
        provider.showVideo(helper, item)
        // Clicked items play at once, others only show the download icon.
        if (item.isClick) {
            provider.playVideo(helper, item)
        } else {
            provider.showDownloadIcon(helper)
        }
    }
}
