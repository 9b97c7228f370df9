/*
 * Callback that stores the downloaded video path on the item and then asks the
 * TutorialItemProvider2 to show that video in the held view holder.
 */
package com.sysalor.quickart.adapter.video

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.component.bean.TutorialBean
import com.sysalor.quickart.adapter.provider.TutorialItemProvider2

class ShowDownloadedAutoPlayVideo(private val provider: TutorialItemProvider2,private val item: TutorialBean,private val helper: BaseViewHolder) : (String) -> Unit {
    override fun invoke(it: String) {
        item.videoLocalPath = it
        provider.showVideo(helper, item)
    }
}
