package com.sysalor.quickart.ui.fragment.home

import io.reactivex.functions.Consumer
import timber.log.Timber

/** A failed load of the recommend list leaves the list as it is; the failure goes to the log. */
object RecommendErrorConsumer : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        Timber.tag("HomeRecommend").e(error)
    }
}
