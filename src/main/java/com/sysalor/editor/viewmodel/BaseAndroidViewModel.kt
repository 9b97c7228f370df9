/*
 * Holds a CompositeDisposable for subclasses and disposes it on ON_DESTROY. This happens only when
 * the view model has been added as an observer to a lifecycle.
 */
package com.sysalor.editor.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import io.reactivex.disposables.CompositeDisposable

abstract class BaseAndroidViewModel(application: Application) : AndroidViewModel(application),
    LifecycleObserver {
    var compositeDisposable = CompositeDisposable()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // After dispose, RxJava's CompositeDisposable disposes anything added to it at once.
        compositeDisposable.dispose()
    }
}
