/*
 * Base for the dialog fragments: a subclass supplies a layout id, which is inflated, and then
 * initView on that view. It adds a lifecycle-bound launch helper and an Rx disposable bag cleared
 * with the view. Its show and dismiss calls swallow exceptions, and both show variants remove this
 * instance from the manager before adding it again under a tag.
 */
package com.sysalor.editor.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import io.reactivex.disposables.CompositeDisposable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseDialogFragment : DialogFragment() {
    /**
     * Tag used by show(manager); it defaults to the runtime subclass's simple name and can be
     * changed through setTAG.
     */
    private var TAG: String? = javaClass.simpleName
    var compositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    abstract fun getLayoutId(): Int

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initView(view)
    }

    abstract fun initView(rootView: View)

    fun launch(context: CoroutineContext = EmptyCoroutineContext,
                         start: CoroutineStart = CoroutineStart.DEFAULT,
                         block: suspend CoroutineScope.() -> Unit): Job {
        // Coroutines run in the fragment's lifecycleScope, so they are cancelled when the fragment
        // is destroyed, not when only its view is.
        return lifecycleScope.launch(context, start, block)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes the current subscriptions but keeps the container usable, so a
        // recreated view can add to it again.
        compositeDisposable.clear()
    }

    fun setTransparentDialog() {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getTAG(): String? {
        return TAG
    }

    fun setTAG(TAG: String?) {
        this.TAG = TAG
    }

    open fun show(manager: FragmentManager) {
        try {
            val ft1 = manager.beginTransaction()
            // Queuing a removal before the add lets the same instance be shown again while it is
            // still attached; container id 0 puts it in no layout view, so it appears only as a
            // dialog window.
            ft1.remove(this)
            ft1.commit()
            val ft = manager.beginTransaction()
            ft.add(0, this, TAG)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft1 = manager.beginTransaction()
            ft1.remove(this)
            ft1.commit()
            val ft = manager.beginTransaction()
            ft.add(0, this, tag)
            ft.commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
