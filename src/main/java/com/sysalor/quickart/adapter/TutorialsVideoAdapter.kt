/*
 * Binds tutorial video rows whose items are pairs of description and video path: the first value
 * becomes the text and the second is played muted, starting as soon as the row is bound.
 */
package com.sysalor.quickart.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.view.texturevideoview.widget.TextureVideoView
import com.sysalor.quickarte.R

class TutorialsVideoAdapter(layoutResId: Int,
                            data: MutableList<Any>?,
                            aspectRatio: String = "850:1100") :
    BaseQuickAdapter<Any, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: Any) {
        // Any item that is not a Pair throws ClassCastException here.
        item as Pair<String, String>
        holder.setText(R.id.tv_video_desc, item.first)

        val textureVideoView = holder.getView<TextureVideoView>(R.id.vv_video)

        holder.adapterPosition
        textureVideoView.mute()
        textureVideoView.setVideoPath(item.second)
        textureVideoView.start()
    }
}
