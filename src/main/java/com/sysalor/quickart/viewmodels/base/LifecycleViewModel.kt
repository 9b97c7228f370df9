/*
 * Clears the inherited compositeDisposable when an observed lifecycle owner reaches ON_DESTROY,
 * stopping subscriptions that subclasses added to it.
 */
package com.sysalor.quickart.viewmodels.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

open class LifecycleViewModel : BaseViewModel(), LifecycleObserver {

    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        compositeDisposable.clear()
    }
}
