/*
 * A runnable that reposts itself scrolls the list by STEP pixels on both axes every FRAME_MS while
 * running is true. start does nothing if the loop is already running. stop, which also runs on
 * detach, clears the flag and removes the pending post, so the loop ends.
 */
package com.sysalor.quickart.view.loopreyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView

/**
 * A list that scrolls itself slowly while started: a few pixels every frame, until [stop].
 */
class AutoPollRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : RecyclerView(context, attrs) {

    private var running = false

    private val poll = object : Runnable {
        override fun run() {
            if (!running) return
            // Scrolls both axes, and the layout manager moves only along the axis it can scroll.
            scrollBy(STEP, STEP)
            postDelayed(this, FRAME_MS)
        }
    }

    fun start() {
        if (running) return
        running = true
        postDelayed(poll, FRAME_MS)
    }

    fun stop() {
        running = false
        removeCallbacks(poll)
    }

    override fun onDetachedFromWindow() {
        stop()
        super.onDetachedFromWindow()
    }

    companion object {
        private const val STEP = 2
        private const val FRAME_MS = 16L
    }
}
