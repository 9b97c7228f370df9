package com.sysalor.quickart.util

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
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
    ): Disposable = request(permission, activity).map { it.granted }.subscribe(onResult, onError, onComplete)

    /** The request's one result: granted or not, and whether the system would still ask again. */
    @JvmStatic
    fun request(permission: String, activity: FragmentActivity): Observable<PermissionResult> =
        Observable.create { emitter ->
            val answer = { granted: Boolean, askAgain: Boolean ->
                emitter.onNext(PermissionResult(permission, granted, askAgain))
                emitter.onComplete()
            }
            activity.requestPermission(permission, { answer(true, false) }, { answer(false, true) }, { answer(false, false) })
        }

    @JvmStatic
    fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
