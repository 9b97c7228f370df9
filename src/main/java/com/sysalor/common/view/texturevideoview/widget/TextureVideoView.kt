/*
 * The fields hold the uri to play, the current player, the surface once the texture exists,
 * whether the player is prepared, and whether it should play when preparation ends. setVideoURI
 * releases any player and opens a new one that prepares asynchronously. Its prepared listener
 * starts playback only if start asked for it and pause or stop hasn't cleared that. Surface and
 * player can arrive in either order, so each attaches to the other when it comes. Errors, stop and
 * detaching release the player but keep the uri.
 */
package com.sysalor.common.view.texturevideoview.widget

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.util.AttributeSet
import android.view.Surface
import android.view.TextureView
import timber.log.Timber

/**
 * A TextureView that plays one video through android.media.MediaPlayer, over and over. The player
 * is made when a video is set and draws on the view's surface once it is there.
 */
class TextureVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr), TextureView.SurfaceTextureListener {

    private var uri: Uri? = null
    private var player: MediaPlayer? = null
    private var surface: Surface? = null
    private var prepared = false
    private var playWhenPrepared = false
    private var muted = false

    val isPlaying: Boolean
        get() = prepared && player?.isPlaying == true

    init {
        surfaceTextureListener = this
    }

    fun setVideoPath(path: String) {
        setVideoURI(Uri.parse(path))
    }

    fun setVideoURI(uri: Uri) {
        release()
        this.uri = uri
        open()
    }

    /** Plays without sound, from now on. */
    fun mute() {
        muted = true
        player?.setVolume(0f, 0f)
    }

    fun start() {
        playWhenPrepared = true
        // With no player (after stop, an error or a detach) start reopens the uri and playback
        // begins once prepared. Before preparation it only records the wish.
        if (player == null) open() else if (prepared) player?.start()
    }

    /** Goes on where pause left off; after stop it opens the video again. */
    fun resume() {
        start()
    }

    fun pause() {
        playWhenPrepared = false
        if (prepared) player?.pause()
    }

    /** Stops and lets the player go; the video stays set for start or resume. */
    fun stop() {
        playWhenPrepared = false
        release()
    }

    private fun open() {
        val videoUri = uri ?: return
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            mediaPlayer.setDataSource(context, videoUri)
            surface?.let { mediaPlayer.setSurface(it) }
            mediaPlayer.isLooping = true
            // A mute set before this player existed is applied here.
            if (muted) mediaPlayer.setVolume(0f, 0f)
            mediaPlayer.setOnPreparedListener {
                prepared = true
                if (playWhenPrepared) it.start()
            }
            // Returning true marks the error as handled. The player is released, so the next start
            // opens the video again.
            mediaPlayer.setOnErrorListener { _, what, extra ->
                Timber.d("video error $what/$extra: $videoUri")
                release()
                true
            }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            Timber.d(e, "video can't be opened: $videoUri")
            release()
        }
    }

    private fun release() {
        prepared = false
        player?.release()
        player = null
    }

    override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
        surface = Surface(surfaceTexture)
        player?.setSurface(surface)
    }

    override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
    }

    /**
     * Returning true lets the view release the texture; the player is told to stop drawing on the
     * surface first.
     */
    override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
        player?.setSurface(null)
        surface?.release()
        surface = null
        return true
    }

    override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        release()
    }
}
