/*
 * Gives material fragments a main-thread coroutine scope and an RxJava disposable container. It
 * calls the subclass's `init` each time a view is created, after replacing the job.
 */
package com.sysalor.material.ui.fragment.material.base

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

abstract class BaseMaterialFragment : Fragment, CoroutineScope {

    constructor() : super()

    constructor(@LayoutRes resLayoutId: Int) : super(resLayoutId)

    var compositeDisposable = CompositeDisposable()

    private var job = Job()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    abstract fun init()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Cancelling the old job stops coroutines started for a previous view. A fresh `Job` is
        // needed because a cancelled job cannot start new children.
        job.cancel()
        job = Job()
        init()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposables are released only when the fragment itself is destroyed, not when its view
        // is.
        compositeDisposable.dispose()
        try {
            job.cancel()
        } catch (e: Exception) {
        }
    }
}
