package com.sysalor.quickart.adapter.provider

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.core.view.ViewPropertyAnimatorListener
import androidx.core.view.isVisible
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.util.VideoUtil
import com.sysalor.common.view.texturevideoview.widget.TextureVideoView
import com.sysalor.component.bean.TutorialBean
import com.sysalor.quickart.adapter.TutorialsVideoAdapterNew
import com.sysalor.quickart.adapter.video.ShowDownloadedAutoPlayVideo
import com.sysalor.quickart.repositorys.video.AppResourceServiceRepository
import com.sysalor.quickarte.R

/**
 * A tutorial row whose video plays by itself (type 1): the video is fetched when the row is bound,
 * and the first row's starts at once, muted; the tutorial dialog starts the others as they scroll
 * in, fading the first frame out with this provider as the fade's listener.
 */
class TutorialItemProvider2(
    private val autoPlayVideo: Boolean,
    var tutorialAdapter: TutorialsVideoAdapterNew?
) : BaseItemProvider<TutorialBean>(), ViewPropertyAnimatorListener {

    override val itemViewType: Int get() = 1

    override val layoutId: Int get() = R.layout.rv_item_tutorial_video

    override fun convert(helper: BaseViewHolder, item: TutorialBean) {
        helper.setText(R.id.tv_title, item.videoTitle)
        helper.setText(R.id.tv_desc, item.videoDesc)
        AppResourceServiceRepository.getInstance().download(
            item.videoName ?: "",
            item.videoUrl,
            complete = ShowDownloadedAutoPlayVideo(this, item, helper)
        )
    }

    /** The downloaded video's first frame, and the video set to play. */
    fun showVideo(helper: BaseViewHolder, item: TutorialBean) {
        val path = item.videoLocalPath ?: return
        val firstFrame = helper.getView<AppCompatImageView>(R.id.iv_video_first_frame)
        firstFrame.setImageBitmap(VideoUtil.getVideoFirstFrameBitmap(path))
        val textureVideo = helper.getView<TextureVideoView>(R.id.texture_video)
        textureVideo.mute()
        textureVideo.setVideoPath(path)
        if (autoPlayVideo && helper.adapterPosition == 0) {
            textureVideo.alpha = 1f
            textureVideo.start()
            ViewCompat.animate(firstFrame).setDuration(1000L).setListener(this).alpha(0f)
        }
    }

    override fun onAnimationStart(view: View) {
    }

    /** The first frame has faded out: the video shows. */
    override fun onAnimationEnd(view: View) {
        view.isVisible = false
    }

    override fun onAnimationCancel(view: View) {
    }
}
