package com.sysalor.quickart.util

import com.sysalor.common.api.NetApi
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/** Puts the app's common request values (NetApi's) into a request's parameters. */
fun addCommonParams(map: MutableMap<String, Any?>) {
    val params = HashMap<String, String>()
    NetApi.addDefaultNetParams(params)
    map.putAll(params)
}

/** Ends this subscription with [disposables]. */
fun Disposable.addTo(disposables: CompositeDisposable): Disposable {
    disposables.add(this)
    return this
}
