/*
 * Base for the app's dialogs: subclasses build the view in createView and wire it up in initView,
 * which runs from onViewCreated. It adds a coroutine helper on lifecycleScope, window helpers for
 * full-screen size and a transparent background, and an RxJava CompositeDisposable cleared in
 * onDestroy. Its show and dismiss versions print exceptions instead of throwing them.
 */
package com.sysalor.quickart.ui.base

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
import com.sysalor.ad.AdCacheManager
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

abstract class BaseDialogFragment : DialogFragment() {
    /**
     * Used as the fragment tag by show(manager).
     */
    val simpleName: String = javaClass.simpleName

    /**
     * Disposed in onDestroy; RxJava disposes at once anything added to an already disposed
     * CompositeDisposable.
     */
    var disposables = CompositeDisposable()

    /**
     * Starts block on lifecycleScope, so it is cancelled when the dialog fragment is destroyed.
     */
    fun launch(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        return lifecycleScope.launch(context, start, block)
    }

    /**
     * Takes effect only once the dialog and its window exist; before that the null checks make it
     * do nothing.
     */
    fun setFullScreenLayout() {
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    fun setTransparentDialog() {
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        disposables.dispose()

        super.onDestroy()
    }

    abstract fun createView(inflater: LayoutInflater, container: ViewGroup?): View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The no-title feature has to be requested before content is added to the window, so it
        // runs before createView builds the view.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)

        return createView(inflater, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        initView(view)
    }

    abstract fun initView(rootView: View?)

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Removes this fragment and then adds it again under simpleName, each in its own transaction;
     * commitAllowingStateLoss avoids the exception a plain commit throws after the host has saved
     * its state.
     */
    fun show(manager: FragmentManager) {
        try {
            val ft = manager.beginTransaction()
            ft.remove(this)
            ft.commitAllowingStateLoss()

            val ft2 = manager.beginTransaction()
            ft2.add(this, simpleName)
            ft2.commitAllowingStateLoss()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Same remove-then-add sequence as show(manager), but under the caller's tag.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.remove(this)
            ft.commitAllowingStateLoss()

            val ft2 = manager.beginTransaction()
            ft2.add(this, tag)
            ft2.commitAllowingStateLoss()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The preload runs on lifecycleScope and is cancelled if the fragment is destroyed first.
     */
    fun preloadAd(adPlacementId: String) {
        lifecycleScope.launch {
            AdCacheManager.getInstance().preloadAd(adPlacementId)
        }
    }
}
