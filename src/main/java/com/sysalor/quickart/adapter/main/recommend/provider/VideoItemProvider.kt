package com.sysalor.quickart.adapter.main.recommend.provider

import android.widget.VideoView
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.quickart.bean.Clz
import com.sysalor.quickarte.R

/** A video row of the recommend list: plays the row's video without sound, over and over. */
class VideoItemProvider : BaseItemProvider<Clz>() {
    /** The last video row bound; the home fragment stops it on pause and restarts it on resume. */
    var videoView: VideoView? = null

    override val itemViewType: Int get() = Clz.TYPE_VIDEO

    override val layoutId: Int get() = R.layout.rv_item_home_main_recommend_video

    override fun convert(helper: BaseViewHolder, item: Clz) {
        helper.setText(R.id.tv_title, item.title)
        videoView = helper.getView(R.id.video_view)
        refresh(item)
    }

    /** Starts the row's video again from its start. */
    fun refresh(item: Clz) {
        videoView?.apply {
            setOnPreparedListener { player ->
                player.isLooping = true
                player.setVolume(0f, 0f)
            }
            setVideoPath(item.video)
            start()
        }
    }
}
