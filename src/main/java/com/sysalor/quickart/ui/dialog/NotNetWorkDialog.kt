/*
 * Shows a no-network notice. The close icon dismisses it, and the "got it" text only passes its
 * view id to clickCallback.
 */
package com.sysalor.quickart.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.dialog_not_network.*

class NotNetWorkDialog :BaseDialogFragment() {
    // Receives the id of the clicked view. When null, tapping tv_got_it does nothing, and that tap
    // never dismisses the dialog.
    var clickCallback:((id:Int)->Unit)? = null

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): View {
        return inflater.inflate(R.layout.dialog_not_network, container, false)
    }

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart has shown the dialog, so its window already exists.
        setTransparentDialog()
    }

    override fun initView(save: View?) {
        tv_got_it.setOnClickListener { clickCallback?.invoke(it.id) }
        iv_close.setOnClickListener { dismiss() }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
