package com.sysalor.quickart.ui.activity.quickart

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/*
 * The cartoon screen's steps, each a class that CartoonActivity hands to RxJava or to the ratio
 * list: the request's 30-second timeout and the progress shown while the AI cartoon is made.
 */

/** Ticks (one each 100 ms) that fill the 30 seconds of the timeout. */
private const val TICKS_OF_THE_TIMEOUT = 300

/** Thirty seconds on and still processing: the wait ends and the controls come back. */
class TimeoutConsumer(private val activity: CartoonActivity) : Consumer<Long> {
    override fun accept(ignored: Long) {
        if (activity.layout_processing?.visibility == View.VISIBLE) {
            activity.hideLoading()
        }
    }
}

class TimeoutErrorConsumer private constructor() : Consumer<Throwable> {
    companion object {
        val instance = TimeoutErrorConsumer()
    }

    override fun accept(error: Throwable) = error.printStackTrace()
}

/** The progress text starts at 0 % as the ticks begin. */
class ProgressSubscribeConsumer(private val activity: CartoonActivity) : Consumer<Disposable> {
    override fun accept(ticks: Disposable) {
        activity.zoomText?.text = "0%"
        activity.zoomText?.visibility = View.VISIBLE
    }
}

/** Each tick moves the progress toward 99 % over the timeout; once processing is over it is hidden. */
class ProgressConsumer(private val activity: CartoonActivity) : Consumer<Long> {
    override fun accept(tick: Long) {
        if (activity.layout_processing?.visibility != View.VISIBLE) {
            activity.zoomText?.visibility = View.GONE
            return
        }
        val percent = minOf(99L, (tick + 1) * 100 / TICKS_OF_THE_TIMEOUT)
        activity.zoomText?.text = "$percent%"
    }
}

class ProgressErrorConsumer private constructor() : Consumer<Throwable> {
    companion object {
        val instance = ProgressErrorConsumer()
    }

    override fun accept(error: Throwable) = error.printStackTrace()
}

class ProgressCompleteAction private constructor() : Action {
    companion object {
        val instance = ProgressCompleteAction()
    }

    override fun run() {}
}

/** A tapped ratio becomes the only selected one and the crop frame takes its aspect ratio. */
class CartoonItemClickListener(private val activity: CartoonActivity) : OnItemClickListener {
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        val ratios = activity.cropRatioAdapter ?: return
        activity.cropList?.let { ratios.singleSelect(position, it) }
        activity.cropper?.setAspectRatio(ratios.getItem(position).getAspectRatio(true), 0)
    }
}
