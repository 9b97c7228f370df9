package com.sysalor.quickart.ui.base

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/** A dialog that fills the screen, its content inflated from getLayoutId(). */
abstract class BaseFullScreenDialogFragment : BaseDialogFragment() {
    abstract fun getLayoutId(): Int

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View =
        inflater.inflate(getLayoutId(), container, false)

    override fun onStart() {
        super.onStart()
        setFullScreenLayout()
    }
}
