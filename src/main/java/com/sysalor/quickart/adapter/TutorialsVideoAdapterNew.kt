/*
 * Hosts tutorial video rows through two item providers, and getItemType gives every row the same
 * type, 1 when autoPlayVideo is set and 2 otherwise, so one provider binds the whole list.
 * updateVideoState returns the row at a position to its still state. It looks up the provider for
 * that same type, finds the row's views through that provider's tutorialAdapter, hides the video
 * and shows the first-frame image. When a view isn't found, the safe calls skip that step.
 */
package com.sysalor.quickart.adapter

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.core.view.isVisible

import com.chad.library.adapter.base.BaseProviderMultiAdapter
import com.chad.library.adapter.base.provider.BaseItemProvider
import com.sysalor.common.view.texturevideoview.widget.TextureVideoView
import com.sysalor.component.bean.TutorialBean
import com.sysalor.quickart.adapter.provider.TutorialCardItemProvider
import com.sysalor.quickart.adapter.provider.TutorialItemProvider2
import com.sysalor.quickarte.R

class TutorialsVideoAdapterNew(var autoPlayVideo: Boolean) :
    BaseProviderMultiAdapter<TutorialBean>() {

    init {
        addItemProvider(TutorialItemProvider2(autoPlayVideo, this))
        addItemProvider(TutorialCardItemProvider(this))
    }

    fun updateVideoState(position: Int) {
        // The provider is picked by type, not by row, and the branch matches on its class; a
        // provider of neither class leaves the row unchanged.
        when (val itemProvider = getItemProvider(if (autoPlayVideo) 1 else 2)) {
            is TutorialItemProvider2 -> {
                val ivVideoFirstFrame =
                    itemProvider.tutorialAdapter?.getViewByPosition(
                        position,
                        R.id.iv_video_first_frame
                    ) as? AppCompatImageView
                val textureVideo =
                    itemProvider.tutorialAdapter?.getViewByPosition(position, R.id.texture_video) as?
                            TextureVideoView
                // A running fade on the first frame is cancelled so it cannot move the image's
                // alpha after it is set to 1 below.
                ivVideoFirstFrame?.animate()?.cancel()
                // A failure while pausing is swallowed, so the alpha and visibility resets that
                // follow still run.
                try {
                    if (textureVideo?.isPlaying == true) {
                        textureVideo.pause()
                    }
                } catch (e: Exception) {
                }
                textureVideo?.alpha = 0f
                ivVideoFirstFrame?.alpha = 1f
                ivVideoFirstFrame?.let { it.isVisible = true }
            }
            is TutorialCardItemProvider -> {
                val cardView = itemProvider.tutorialAdapter.getViewByPosition(position, R.id.card_view) as?
                        CardView
                val textureVideo = itemProvider.tutorialAdapter.getViewByPosition(
                    position,
                    R.id.texture_video
                ) as? TextureVideoView
                val ivVideoFirstFrame =
                    itemProvider.tutorialAdapter.getViewByPosition(
                        position,
                        R.id.iv_video_first_frame
                    ) as? AppCompatImageView
                // This branch stops the video instead of pausing it, and also fades the card to 0.
                ivVideoFirstFrame?.let { it.isVisible = true }
                textureVideo?.alpha = 0f
                cardView?.alpha = 0f
                textureVideo?.stop()
            }
        }
    }

    /** The provider of a type, for the dialog that starts the rows' videos. */
    public override fun getItemProvider(viewType: Int): BaseItemProvider<TutorialBean>? =
        super.getItemProvider(viewType)

    override fun getItemType(data: List<TutorialBean>, position: Int): Int {
        return if (autoPlayVideo) 1 else 2
    }
}
