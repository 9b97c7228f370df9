package com.sysalor.quickart.adapter.provider

import androidx.appcompat.widget.AppCompatImageView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.util.VideoUtil
import com.sysalor.common.view.texturevideoview.widget.TextureVideoView
import com.sysalor.component.bean.TutorialBean
import com.sysalor.quickart.adapter.TutorialsVideoAdapterNew
import com.sysalor.quickart.adapter.video.MarkTutorialDownloading
import com.sysalor.quickart.adapter.video.ShowDownloadedTutorialVideo
import com.sysalor.quickart.repositorys.video.AppResourceServiceRepository
import com.sysalor.quickarte.R

/**
 * A tutorial row that plays when the user picks it (type 2): its title row shows whether the
 * video is on the device; the picked row opens its card and plays the video.
 */
class TutorialCardItemProvider(val tutorialAdapter: TutorialsVideoAdapterNew) :
    BaseItemProvider<TutorialBean>() {

    override val itemViewType: Int get() = 2

    override val layoutId: Int get() = R.layout.rv_item_tutorial_video

    override fun convert(helper: BaseViewHolder, item: TutorialBean) {
        helper.setText(R.id.tv_title, item.videoTitle)
        helper.setText(R.id.tv_desc, item.videoDesc)
        helper.getView<android.view.View>(R.id.top_view).isSelected = item.isClick
        helper.setGone(R.id.card_view, !item.isClick)
        helper.setGone(R.id.iv_download, true)
        AppResourceServiceRepository.getInstance().download(
            item.videoName ?: "",
            item.videoUrl,
            MarkTutorialDownloading(item),
            ShowDownloadedTutorialVideo(this, item, helper)
        )
        helper.setGone(R.id.progress_bar, !item.isDownloading)
    }

    /** The downloaded video's first frame, and the video set to play. */
    fun showVideo(helper: BaseViewHolder, item: TutorialBean) {
        helper.setGone(R.id.progress_bar, true)
        val path = item.videoLocalPath ?: return
        helper.getView<AppCompatImageView>(R.id.iv_video_first_frame)
            .setImageBitmap(VideoUtil.getVideoFirstFrameBitmap(path))
        helper.getView<TextureVideoView>(R.id.texture_video).setVideoPath(path)
    }

    fun playVideo(helper: BaseViewHolder, item: TutorialBean) {
        helper.getView<android.view.View>(R.id.card_view).alpha = 1f
        helper.setGone(R.id.iv_video_first_frame, true)
        helper.getView<TextureVideoView>(R.id.texture_video).apply {
            alpha = 1f
            start()
        }
    }

    /** The video is on the device: picking the row plays it. */
    fun showDownloadIcon(helper: BaseViewHolder) {
        helper.setGone(R.id.iv_download, false)
    }
}
