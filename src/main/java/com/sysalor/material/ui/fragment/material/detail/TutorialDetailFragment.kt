/*
 * Plays a downloaded tutorial video for one material package on the material-center detail screen.
 * The package arrives serialized in the fragment arguments. init() observes the stored theme and
 * either starts the video from its first material's pic path or downloads the package and starts
 * it when the download completes. play() toggles between pause and resume. While the video plays,
 * a Handler ticks every 500 ms to refresh the elapsed-time label and seek bar and to record the
 * position that onResume seeks back to.
 */
package com.sysalor.material.ui.fragment.material.detail

import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.VideoView

import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout

import com.sysalor.material.R
import com.sysalor.material.anal.analysis
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterDetailFragment
import com.sysalor.material.util.log
import com.sysalor.material.view.TextProgressBar

import java.util.concurrent.TimeUnit

class TutorialDetailFragment : BaseMaterialCenterDetailFragment(), MediaPlayer.OnPreparedListener,
    MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
    MediaPlayer.OnVideoSizeChangedListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Assigned in onCreate from the "materialPackageBean" argument that newInstance writes;
     * reading it before onCreate, or when that argument is absent, throws
     * UninitializedPropertyAccessException.
     */
    lateinit var materialPackageBean: MaterialPackageBean
    private var videoView: VideoView? = null
    /**
     * Last playback position in milliseconds, saved on each 500 ms tick, so it can trail the real
     * position by up to one tick.
     */
    private var videoPosition: Int = 0

    val UPDATE_TIME = 1
    /**
     * Starts true and is set back to true on completion, so the "start playing" analytics event
     * fires once per run through the video, not on every resume.
     */
    private var videoPlayComplete: Boolean = true

    /**
     * Limits the favorMaterial request to the first play of this fragment instance.
     */
    private var hasFavorMaterial = false

    // Refreshes the playback time and progress while the video is playing
    private var mHandler: Handler? = object : Handler(Looper.myLooper()!!) {
        // Each UPDATE_TIME message refreshes the UI and schedules the next one, so the loop runs
        // until videoPause or onDestroy removes the pending message.
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                UPDATE_TIME -> {
                    updateTime()
                    sendUpdateTime()
                }
            }
        }
    }

    companion object {
        fun newInstance(materialPackageBean: MaterialPackageBean): TutorialDetailFragment {
            val fragment = TutorialDetailFragment()
            val bundle = Bundle()
            // The key must match the one onCreate reads back.
            bundle.putSerializable("materialPackageBean", materialPackageBean)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * A null path leaves the view untouched. The listeners send preparation, completion and taps
     * back to this fragment, and play() runs right after the URI is set.
     */
    private fun initVideoView(videoPath: String?) {
        videoPath?.let {
            videoView?.let {
                it.setVideoURI(Uri.parse(videoPath))
                it.seekTo(1)
                it.requestFocus()
                it.setOnPreparedListener(this)
                it.setOnCompletionListener(this)
                it.setOnClickListener(this)
                // Logs each info code and returns true, marking the info as handled.
                it.setOnInfoListener { _, i, _ ->
                    "视频".log(i.toString())
                    true
                }
            }
            play()
        }
    }

    /**
     * Formats milliseconds as mm:ss. For 125000 ms, toMinutes gives 2 and toSeconds gives 125, so
     * seconds are 125 - 120 = 5 and the result is "02:05". Minutes are not capped, so 3900000 ms
     * gives "65:00". stuff must be non-null, because the !! throws otherwise.
     */
    private fun msToTime(stuff: Int?): String? {
        return String.format(
            "%02d:%02d",
            TimeUnit.MILLISECONDS.toMinutes(stuff!!.toLong()),
            TimeUnit.MILLISECONDS.toSeconds(stuff.toLong()) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toMinutes(stuff.toLong())
            ),
            TimeUnit.MILLISECONDS.toSeconds(stuff.toLong()) - TimeUnit.MINUTES.toSeconds(
                TimeUnit.MILLISECONDS.toSeconds(stuff.toLong())
            )
        )
    }

    private fun play() {
        if (videoView?.isPlaying == true) {
            videoPause()
        } else {
            if (!hasFavorMaterial) {
                viewModel?.favorMaterial(materialPackageBean.themeId)
                hasFavorMaterial = true
            }
            var description: List<String>? = null
            if (videoPlayComplete) {
                videoPlayComplete = false
                // split always returns at least one element, so the event fires whenever the first
                // material has a themeDescription, using the part before the first '#' as its
                // label.
                description = materialPackageBean.materialBeans?.get(0)?.themeDescription
                    ?.split("#")
            }

            if (description?.isNotEmpty() == true) {
                context?.let { it.analysis("灵感", description[0], "开始播放") }
            }

            videoResume()
        }
    }

    private fun sendUpdateTime() {
        mHandler?.sendEmptyMessageDelayed(UPDATE_TIME, 500)
    }

    private fun updateTime() {
        val currentPosition = videoView?.currentPosition
        view?.findViewById<TextView>(R.id.tv_start_time)?.text =
            msToTime(currentPosition)
        videoPosition = if (currentPosition == null) {
            0
        } else {
            currentPosition
        }
        // Progress is in milliseconds, matching the max set in onPrepared. onProgressChanged
        // ignores this change because fromUser is false.
        view?.findViewById<SeekBar>(R.id.progess)?.progress = currentPosition ?: 0
    }

    private fun videoPause() {
        videoView?.pause()
        view?.findViewById<ImageView>(R.id.playOrPause)
            ?.setImageResource(R.drawable.material_ic_video_pause)
        // Removing the pending tick stops the update loop until videoResume schedules a new one.
        mHandler?.removeMessages(UPDATE_TIME)
    }

    private fun videoResume() {
        view?.findViewById<ImageView>(R.id.playOrPause)
            ?.setImageResource(R.drawable.material_ic_video_resume)
        videoView?.start()
        mHandler?.sendEmptyMessageDelayed(UPDATE_TIME, 500)
    }

    /**
     * The loading overlay is shown on subscribe and hidden on error or completion. On completion
     * the video path is then read from themeListLiveData. The subscription is tracked in compositeDisposable.
     */
    override fun download(materialPackageBean: MaterialPackageBean) {
        // The onNext handler is empty; only the error and completion events change the UI.
        viewModel?.downloadMaterial(materialPackageBean)
            ?.doOnSubscribe {
                requireView().findViewById<ConstraintLayout>(R.id.cl_loading).visibility = View.VISIBLE
            }
            ?.subscribe({
            }, {
                view?.findViewById<ConstraintLayout>(R.id.cl_loading)?.visibility = View.GONE
            }, {
                requireView().findViewById<ConstraintLayout>(R.id.cl_loading).visibility = View.GONE
                // The path is read from themeListLiveData, not from the materialPackageBean
                // parameter.
                val pic = themeListLiveData.value?.materialBeans?.get(0)?.pic
                initVideoView(pic)
            })
            ?.let {
                compositeDisposable.add(it)
            }
    }

    override fun getContentView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.material_layout_material_detail_tutorial_video, null)

        view.findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            activity?.onBackPressed()
        }

        videoView = view.findViewById(R.id.video_view)

        return view
    }

    override fun init() {
        super.init()
        requireView().findViewById<ConstraintLayout>(R.id.cl_top).visibility = View.GONE
        requireView().findViewById<TextProgressBar>(R.id.text_progress_bar).visibility = View.GONE
        requireView().findViewById<ImageView>(R.id.playOrPause).setOnClickListener(this)
        requireView().findViewById<SeekBar>(R.id.progess).setOnSeekBarChangeListener(this)

        // A non-null stored theme means the package is already available, so the loading overlay
        // is hidden and the video starts. A null value triggers download, and its completion
        // starts the video instead.
        viewModel?.getMaterialByThemeIdLiveData(materialPackageBean.themeId)
            ?.observe(viewLifecycleOwner, {
                if (it != null) {
                    val pic = it.materialBeans?.get(0)?.pic
                    requireView().findViewById<ConstraintLayout>(R.id.cl_loading).visibility = View.GONE
                    initVideoView(pic)
                } else {
                    download(materialPackageBean)
                }
            })
    }

    override fun materialPackageBean(): MaterialPackageBean {
        return materialPackageBean!!
    }

    override fun onClick(v: View?) {
        // Taps on the video surface and on the play button both toggle playback; every other view
        // goes to the base class.
        if (v?.id == R.id.video_view || v?.id == R.id.playOrPause) {
            play()
        } else {
            super.onClick(v)
        }
    }

    /**
     * Sets videoPlayComplete so the next play() counts as a fresh start, and reports completion
     * with the same description label that play() uses.
     */
    override fun onCompletion(mp: MediaPlayer?) {
        view?.findViewById<ImageView>(R.id.playOrPause)
            ?.setImageResource(R.drawable.material_ic_video_pause)
        videoPlayComplete = true

        val description = materialPackageBean.materialBeans?.get(0)?.themeDescription
            ?.split("#")
        if (description?.isNotEmpty() == true) {
            context?.let { it.analysis("灵感", description[0], "播放完成") }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getSerializable("materialPackageBean")?.let {
            materialPackageBean = it as MaterialPackageBean
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Setting mHandler to null afterwards makes any later sendUpdateTime or removeMessages
        // call do nothing.
        videoView?.stopPlayback()
        mHandler?.removeMessages(UPDATE_TIME)
        mHandler = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Pausing also stops the tick loop, so videoPosition keeps the last recorded position for
        // onResume.
        videoPause()
    }

    override fun onPrepared(mp: MediaPlayer?) {
        val currentPosition = videoView?.currentPosition
        view?.findViewById<TextView>(R.id.tv_start_time)?.text =
            msToTime(currentPosition)

        view?.findViewById<TextView>(R.id.tv_end_time)?.text =
            msToTime(videoView?.duration)

        // The seek bar's max is the duration in milliseconds, so progress and seekTo use the same
        // units. The max is 0 if videoView is null.
        view?.findViewById<SeekBar>(R.id.progess)?.max = videoView?.duration ?: 0

        view?.findViewById<SeekBar>(R.id.progess)?.progress = currentPosition ?: 0
    }

    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        // The fromUser check skips the programmatic updates from updateTime, which would otherwise
        // seek to the position that was just read on every tick.
        if (fromUser) {
            videoView?.seekTo(progress)
        }
    }

    override fun onResume() {
        super.onResume()
        // Only seeks; playback does not restart here and waits for a tap on the video or the play
        // button.
        videoView?.seekTo(videoPosition)
    }

    override fun onSeekComplete(mp: MediaPlayer?) {

    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onVideoSizeChanged(mp: MediaPlayer?, width: Int, height: Int) {

    }
}
