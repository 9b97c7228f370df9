/*
 * Tip dialog with a single continue button that reports TYPE_DEFAULT to listener. It neither
 * dismisses itself nor changes cancelability, so the code that sets the listener decides whether
 * it closes.
 */
package com.sysalor.quickart.ui.dialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.dialog_sky_not_found.*

class SkyNotFoundTipDialog : BaseDialogFragment() {

    companion object {

        /**
         * This is the only value the dialog ever sends to the listener.
         */
        const val TYPE_DEFAULT = 0
    }

    /** Told when the user taps "continue" (with [TYPE_DEFAULT]). */
    var listener: ((Int) -> Unit)? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.dialog_sky_not_found, container, false)
    }

    override fun initView(rootView: View?) {
        tv_continue.setOnClickListener {
            listener?.invoke(TYPE_DEFAULT)
        }
    }
}
