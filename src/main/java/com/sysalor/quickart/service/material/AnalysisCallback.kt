package com.sysalor.quickart.service.material

import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import timber.log.Timber

/** The answer of a material use report (MCAnalysisServiceImpl): logged, nothing else waits on it. */
object AnalysisCallback : Observer<ResponseBody> {
    override fun onSubscribe(d: Disposable) {}

    override fun onNext(t: ResponseBody) {
        t.close()
        Timber.tag("统计素材").d("reported")
    }

    override fun onError(e: Throwable) {
        Timber.tag("统计素材").d(e)
    }

    override fun onComplete() {}
}
