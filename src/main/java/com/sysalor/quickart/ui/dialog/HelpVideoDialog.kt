/*
 * Shows a full-screen tutorial dialog whose ViewFlipper switches between a menu with two video
 * covers and a player page. Tapping a cover flips to the player page, sets the title and a back
 * icon, and prepares that cover's video URL in the one ExoPlayer built in initView. The close
 * button stops playback, then either flips back to the menu or dismisses the dialog. The player
 * lives from initView until onDestroyView, where it is released and cleared, so playVideo and the
 * click handlers can drive it only in between.
 */
package com.sysalor.quickart.ui.dialog

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.sysalor.common.util.AppUtil
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickarte.R
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import kotlinx.android.synthetic.main.dialog_video_help.*

/**
 * 视频教程目录
 */
class HelpVideoDialog : BaseDialogFragment() {
    // Null before initView and after onDestroyView; every use goes through a safe call, so taps at
    // those times leave playback alone.
    var player: ExoPlayer? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.dialog_video_help, container, false)

    override fun initView(rootView: View?) {
        iv_perspective_cover.setOnClickListener(HelpVideoDialogClickListener(0, this))
        iv_bend_cover.setOnClickListener(HelpVideoDialogClickListener(1, this))
        iv_close.setOnClickListener(HelpVideoDialogClickListener(2, this))

        // The local player is fully configured before it is published to the field at the end of
        // initView.
        val player = SimpleExoPlayer.Builder(requireContext(), DefaultRenderersFactory(requireContext()))
            .setTrackSelector(DefaultTrackSelector(requireContext())).setLoadControl(DefaultLoadControl()).build()

        pv_video_detail.player = player
        // With playWhenReady set, each video starts as soon as playVideo prepares it, with no
        // separate play call.
        player.playWhenReady = true
        player.seekTo(0)

        player.addListener(PlayerEventListener())

        this@HelpVideoDialog.player = player
    }

    fun playVideo(videoUrl: String) {
        val videoUri = Uri.parse(videoUrl)
        val dataSourceFactory: DataSource.Factory =
            DefaultDataSourceFactory(requireContext(),
                Util.getUserAgent(requireContext(), AppUtil.getAppName(context) ?: ""))
        val videoSource =
            ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(videoUri))
        // With resetPosition false and resetState true, the previous video's media and state are
        // dropped, so picking another cover replaces the video rather than queueing it.
        player?.prepare(videoSource, false, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // stop and release free the player's decoders and loaders. Nulling the field turns later
        // playVideo or close taps into no-ops instead of calls on a released player.
        player?.stop()
        player?.release()
        player = null
    }

    override fun onStart() {
        super.onStart()
        // The window is sized in onStart because the dialog's window exists by then; both
        // dimensions are stretched to fill the screen.
        dialog?.window!!.run {
            setLayout(ConstraintLayout.LayoutParams.MATCH_PARENT, ConstraintLayout.LayoutParams.MATCH_PARENT)
        }
    }

    // index picks the action: 0 plays the perspective video, 1 plays the bend video and 2 is the
    // close or back button.
    class HelpVideoDialogClickListener(
        private val index: Int,
        private val hvd: HelpVideoDialog
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            when (index) {
                0 -> {
                    hvd.view_flipper.showNext()

                    hvd.tv_title.text = hvd.getString(com.sysalor.common.R.string.font_perspective)
                    hvd.iv_close.setImageResource(R.drawable.e_back_icon)

                    hvd.playVideo(hvd.getString(R.string.text_editor_perspective_video_url))
                }
                1 -> {
                    hvd.view_flipper.showNext()

                    hvd.tv_title.text = hvd.getString(com.sysalor.common.R.string.font_bend)
                    hvd.iv_close.setImageResource(R.drawable.e_back_icon)

                    hvd.playVideo(hvd.getString(R.string.text_editor_bend_video_url))
                }
                2 -> {
                    hvd.player?.stop()

                    // Child 0 is the menu. From the player page, showNext wraps around after the
                    // last child, so with two pages it returns to the menu and restores the close
                    // icon and title. On the menu, the dialog is dismissed instead.
                    if (hvd.view_flipper.displayedChild != 0) {
                        hvd.iv_close.setImageResource(R.drawable.e_close_icon)
                        hvd.tv_title.text = hvd.getString(com.sysalor.common.R.string.Tutorial)
                        hvd.view_flipper.showNext()
                    } else {
                        hvd.dismiss()
                    }
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }

    // Every callback is empty, so adding this listener leaves playback unchanged.
    inner class PlayerEventListener : Player.EventListener {
        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
        }

        override fun onRepeatModeChanged(repeatMode: Int) {
        }

        override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        }

        override fun onPlayerError(error: ExoPlaybackException) {
        }

        override fun onLoadingChanged(isLoading: Boolean) {
        }

        override fun onPositionDiscontinuity(reason: Int) {
        }

        override fun onTimelineChanged(
            timeline: Timeline,
            manifest: Any?,
            reason: Int
        ) {
        }

        override fun onSeekProcessed() {
        }

        override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
        }

        override fun onTracksChanged(
            trackGroups: TrackGroupArray,
            trackSelections: TrackSelectionArray
        ) {
        }
    }
}
