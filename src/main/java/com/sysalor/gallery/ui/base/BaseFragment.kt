/*
 * Base fragment that inflates getLayoutId() once and reuses that view each time the view is
 * recreated. After the view is created it calls initView, then calls loadData 100 ms later.
 * Subscriptions added to disposables are cleared when the view is destroyed, not disposed, so the
 * fragment can keep using them.
 */
package com.sysalor.gallery.ui.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import io.reactivex.disposables.CompositeDisposable

abstract class BaseFragment : Fragment() {
    private var contentView: View? = null
    abstract fun getLayoutId(): Int
    abstract fun initView(rootView: View)
    abstract fun loadData()

    val disposables = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // A layout id of zero or less falls back to the default Fragment view.
        return if (getLayoutId() > 0) {
            if (contentView == null) {
                contentView = inflater.inflate(getLayoutId(), container, false)
            }
            // The cached view may still be attached to a previous container
            val parent = contentView!!.parent as ViewGroup?
            parent?.removeView(contentView)
            contentView
        } else {
            super.onCreateView(inflater, container, savedInstanceState)
        }
    }

    /**
     * clear() rather than dispose(), so subscriptions added after the view is recreated still run.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view)
        // loadData runs through the view's message queue 100 ms later, after initView has
        // returned.
        view.postDelayed({ loadData() }, 100)
    }
}
