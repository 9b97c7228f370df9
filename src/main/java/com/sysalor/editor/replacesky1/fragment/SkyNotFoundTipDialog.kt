/*
 * Shows a dialog with a retry control and a close control. Retry passes the clicked view's id to
 * the registered callback, and close dismisses the dialog.
 */
package com.sysalor.editor.replacesky1.fragment

import android.view.View

import com.sysalor.editor.R
import com.sysalor.editor.dialog.BaseDialogFragment

import kotlinx.android.synthetic.main.e_dialog_sky_not_found.*

class SkyNotFoundTipDialog : BaseDialogFragment() {
    // Stays null until setOnClickListener is called; until then, retry clicks do nothing.
    private var listener: ((Int) -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.e_dialog_sky_not_found
    }

    override fun initView(rootView: View) {
        tv_retry.setOnClickListener {
            listener?.invoke(it.id)
        }
        iv_close.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        setTransparentDialog()
    }

    fun setOnClickListener(listener: (Int) -> Unit) {
        this.listener = listener
    }
}
