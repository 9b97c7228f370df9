package com.sysalor.quickart.util

import androidx.fragment.app.FragmentActivity
import com.sysalor.common.extensions.requestPermission
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer

/**
 * One runtime-permission request as a subscription: onResult hears whether it was granted, then
 * onComplete runs.
 */
object PermissionHelper {
    @JvmStatic
    fun requestPermission(
        activity: FragmentActivity,
        permission: String,
        onResult: Consumer<Boolean>,
        onError: Consumer<Throwable>,
        onComplete: Action
    ): Disposable = Observable.create<Boolean> { emitter ->
        val answer = { granted: Boolean ->
            emitter.onNext(granted)
            emitter.onComplete()
        }
        activity.requestPermission(permission, { answer(true) }, { answer(false) }, { answer(false) })
    }.subscribe(onResult, onError, onComplete)
}
