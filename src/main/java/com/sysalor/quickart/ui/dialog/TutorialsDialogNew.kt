/*
 * A full-screen dialog fragment lists the tutorial entries passed in its arguments, either as
 * auto-playing videos or as selectable items. Scroll tracking keeps currentPosition pointing at
 * the item that should play. onScrolled stops the current video once it is more than half out of
 * view and records the scroll direction. Once scrolling settles, onScrollStateChanged steps
 * currentPosition in that direction, keeps it within the list, and resumes that item's video while
 * fading out its first-frame image. Without autoplay, a tap selects one item at a time and reports
 * analytics, and the got-it and close buttons dismiss the dialog.
 */
package com.sysalor.quickart.ui.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.analytics.analysis
import com.sysalor.common.analytics.withAnalytics
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.VideoUtil
import com.sysalor.common.view.texturevideoview.widget.TextureVideoView
import com.sysalor.component.bean.TutorialBean
import com.sysalor.quickart.App
import com.sysalor.quickart.adapter.TutorialsVideoAdapterNew
import com.sysalor.quickart.repositorys.video.AppResourceServiceRepository
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.dialog_tutorials_new.*
import timber.log.Timber
import com.sysalor.quickart.adapter.provider.TutorialItemProvider2

open class TutorialsDialogNew : BaseDialogFragment() {

    /**
     * Index of the item treated as the playing video; the scroll listener moves and clamps it.
     */
    var currentPosition = 0
    var adapter: TutorialsVideoAdapterNew? = null
    /**
     * When false, both scroll callbacks return early, so currentPosition and scrollDirection stay
     * fixed.
     */
    var trackScroll = true
    // 0：停止，1：下滑，2：上滑
    var scrollDirection = 0
    /**
     * Chooses the adapter mode, and decides whether got-it analytics fire, whether taps select,
     * and whether videos resume after scrolling.
     */
    var autoPlayVideo = true

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(R.layout.dialog_tutorials_new, container, false)

    override fun initView(rootView: View?) {
        // Registers the repository singleton as an observer of this dialog's lifecycle.
        this.lifecycle.addObserver(AppResourceServiceRepository.getInstance())
        val list = arguments?.getParcelableArrayList<TutorialBean>("tutorial_list")
        arguments?.run {
            // getBoolean yields false for a missing key, so a bundle without this key turns
            // autoplay off, while null arguments leave it true.
            autoPlayVideo = getBoolean("auto_play_video")
        }
        adapter = TutorialsVideoAdapterNew(autoPlayVideo)
        adapter?.setNewInstance(list?.toMutableList())
        // Only these two child ids are routed to the click listener below.
        adapter?.addChildClickViewIds(R.id.btn_got_it, R.id.top_view)
        adapter?.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.btn_got_it -> {
                    if (!autoPlayVideo) {
                        context?.analysis(com.sysalor.common.R.string.anal_look_for_inspiration_got_it_click)
                    }
                    dismiss()
                }
                R.id.top_view -> {
                    //只有非自动播放的时候需要勾选
                    if (!autoPlayVideo) {
                        // Exclusive toggle: the tapped item flips and all others are cleared, so
                        // at most one is selected; tapping position 2 twice selects and then
                        // deselects it. The cast assumes every data item is a TutorialBean.
                        this.adapter?.data?.forEachIndexed { index, any ->
                            (any as TutorialBean).apply {
                                isClick = if (index == position) {
                                    !this.isClick
                                } else {
                                    false
                                }
                            }
                        }
                        // The lambda parameter named adapter shadows the field; a full refresh is
                        // used because two rows can change at once.
                        adapter.notifyDataSetChanged()

                        (adapter.getItem(position) as? TutorialBean)?.let { tutorialBean ->
                            if (tutorialBean.isClick) {
                                // Analytics fire only when the tap left the item selected, not
                                // when it deselected it.
                                context?.analysis("灵感_" + tutorialBean.videoTitle + "_点击")
                                withAnalytics()
                                    .setEvent(com.sysalor.common.R.string.anal_look_for_inspiration_video_name.resToString())
                                    .addParams("mingcheng", tutorialBean.videoTitle)
                                    .apply(App.getApp())
                            }
                        }
                    }
                }
            }
        }

        val linearLayoutManager = LinearLayoutManager(context)
        rv_tutorials.run {
            layoutManager = linearLayoutManager
            // The qualifier is needed because inside run, adapter would resolve to the
            // RecyclerView's own property.
            adapter = this@TutorialsDialogNew.adapter
        }
        rv_tutorials.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Acts once per settle, using the direction that onScrolled recorded during the
                // drag.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && trackScroll) {//停止滑动
                    val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager?
                    when (scrollDirection) {
                        // With direction 1, current 3 and last visible 3, the result is 2; if last
                        // visible is 4, the result is 3. Direction 2 mirrors this: first visible 3
                        // with current 3 gives 4, and first visible 2 gives 3.
                        1 -> {
                            val end = linearLayoutManager!!.findLastVisibleItemPosition()
                            currentPosition = if (end == currentPosition) {
                                currentPosition - 1
                            } else {
                                end - 1
                            }
                        }
                        2 -> {
                            val first = linearLayoutManager!!.findFirstVisibleItemPosition()
                            currentPosition = if (first == currentPosition) {
                                currentPosition + 1
                            } else {
                                first + 1
                            }
                        }
                    }
                    // Keeps the index inside the adapter's data range before it is used to look up
                    // views.
                    if (currentPosition < 0) {
                        currentPosition = 0
                    } else if (currentPosition >= (adapter?.data?.size ?: 1)) {
                        currentPosition = (adapter?.data?.size ?: 1) - 1
                    }
                    Timber.d("滑动停止：播放:$currentPosition")
                    //停止滑动后，刷新播放逻辑
                    if (autoPlayVideo) {
                        adapter?.let { videoAdapter ->
                            val position = currentPosition
                            // In autoplay mode provider type 1 is requested; only a
                            // TutorialItemProvider2 exposes the views needed to resume playback.
                            val itemProvider = videoAdapter.getItemProvider(if (videoAdapter.autoPlayVideo) 1 else 2)
                            if (itemProvider is TutorialItemProvider2) {
                                val textureVideoView = itemProvider.tutorialAdapter
                                    ?.getViewByPosition(position, R.id.texture_video) as? TextureVideoView
                                val firstFrameView = itemProvider.tutorialAdapter
                                    ?.getViewByPosition(position, R.id.iv_video_first_frame) as? AppCompatImageView
                                // The video is made visible underneath before the first-frame
                                // image fades away.
                                textureVideoView?.alpha = 1f
                                if (firstFrameView != null) {
                                    // Cancels any running fade on this image so the new one-second
                                    // animation starts cleanly; itemProvider receives the
                                    // animation callbacks.
                                    ViewCompat.animate(firstFrameView).cancel()
                                }
                                // 首帧图片淡出，露出视频
                                if (firstFrameView != null) {
                                    ViewCompat.animate(firstFrameView)
                                        .setDuration(1000L)
                                        .setListener(itemProvider)
                                        .alpha(0f)
                                }
                                // Errors thrown by resume are swallowed, so a playback failure
                                // cannot break scroll handling.
                                try {
                                    if (textureVideoView != null && !textureVideoView.isPlaying) {
                                        textureVideoView.resume()
                                    }
                                } catch (e: Exception) {
                                }
                            }
                        }
                    }
                    // Reset so that a later settle with no threshold crossing leaves
                    // currentPosition unchanged.
                    scrollDirection = 0
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (!trackScroll) {
                    return
                }
                val linearLayoutManager = recyclerView.layoutManager as LinearLayoutManager
                // If the current item is not laid out, for example scrolled far off screen,
                // nothing is checked.
                val view = linearLayoutManager.findViewByPosition(currentPosition) ?: return

                //当前播放视频 所在RecyclerView的位置
                val viewScreenLocation = VideoUtil.getViewScreenLocation(view)
                val recyclerViewScreenLocation = VideoUtil.getViewScreenLocation(rv_tutorials)
                // y1 and y2 are the RecyclerView's top and bottom in screen coordinates; they are
                // compared with the item's top and bottom.
                val y1 = recyclerViewScreenLocation[1]
                val y2 = y1 + rv_tutorials.height
                val currentViewLocationScreenY = viewScreenLocation[1]
                val currentViewBottom = currentViewLocationScreenY + view.height

                // For an item 600 pixels tall, playback stops once its top lies more than 300
                // pixels above the RecyclerView's top.
                if (dy > 0) {//上滑
                    //如果y1的位置已经超过当前播放视频的currentViewLocationScreenY位置,并且超过的距离大于当前播放视频的一半高度,则当前视频停止播放
                    if (y1 > currentViewLocationScreenY && (y1 - currentViewLocationScreenY) > view.height * 1F / 2) {
                        Timber.d("上滑：停止播放:$currentPosition")
                        // This can run on many consecutive scroll events while the item stays past
                        // the threshold; scrollDirection is simply set again each time.
                        adapter?.updateVideoState(currentPosition)
                        scrollDirection = 2
                    }
                } else if (dy < 0) {//下滑
                    //如果currentViewBottom已经超过y2,并且超过的距离大于当前播放视频的一半高度,则当前视频停止播放
                    if (currentViewBottom > y2 && (currentViewBottom - y2) > view.height * 1F / 2) {
                        Timber.d("下滑：停止播放:$currentPosition")
                        // Direction 1 makes the idle handler step currentPosition toward the item
                        // above.
                        adapter?.updateVideoState(currentPosition)
                        scrollDirection = 1
                    }
                }
            }
        })

        // The close icon dismisses the dialog in both modes.
        iv_close.setOnClickListener {
            dismiss()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses a titleless, transparent dialog theme with an alpha animation.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.AppTheme_Dialog_TransparentDialog_AlphaAnimation)
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // -1 is MATCH_PARENT, so the window fills the screen in both dimensions.
            setLayout(-1, -1)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
