package com.sysalor.artfilter.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

/** The art filter's fragments: init() runs once the layout's view is made; work ends with the view. */
abstract class BaseArtFilterFragment(@LayoutRes layoutId: Int) : Fragment(layoutId), CoroutineScope {
    private var job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    val disposables = CompositeDisposable()
    val compositeDisposable get() = disposables

    abstract fun init()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (job.isCancelled) job = SupervisorJob()
        init()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
        job.cancel()
    }
}
