/*
 * Base for plain fragments: it calls the subclass's init from onViewCreated once the view exists,
 * offers launch on lifecycleScope, and disposes its RxJava disposables in onDestroy.
 */
package com.sysalor.quickart.ui.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import io.reactivex.disposables.CompositeDisposable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseFragment : Fragment {
    constructor() : super()

    /**
     * Passes layoutId to Fragment, which inflates that layout in its default onCreateView.
     */
    constructor(layoutId: Int) : super(layoutId)

    var disposables = CompositeDisposable()

    fun launch(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        // Tied to the fragment's lifecycle, not its view's, so jobs outlive a destroyed view until
        // the fragment itself is destroyed.
        return lifecycleScope.launch(context, start, block)
    }

    abstract fun init()

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // init runs after super.onViewCreated each time a view is created, so it runs again if the
        // view is recreated.
        init()
    }
}
