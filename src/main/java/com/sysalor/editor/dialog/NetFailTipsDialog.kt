/*
 * Dialog telling the user that a network step failed, with retry and close. Message and button
 * text come from the arguments and fall back to string resources. The two callbacks are stored in
 * fields, set by the companion factory or by setListener before showing. Retry and the close icon
 * dismiss first and then call their callback, while the back key only calls close.
 */
package com.sysalor.editor.dialog

import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentManager
import com.sysalor.editor.R

class NetFailTipsDialog : BaseDialogFragment() {
    private var retryListener: (() -> Unit)? = null
    private var closeListener: (() -> Unit)? = null

    override fun getLayoutId(): Int {
        return R.layout.e_layout_no_network_tips_view
    }

    override fun initView(rootView: View) {
        // The default applies when the key is absent, and the elvis covers a missing arguments
        // bundle; the factory never sets EXTRA_BTN_TEXT, so its dialogs show the default button
        // text.
        val message = arguments?.getString(EXTRA_MESSAGE, getString(R.string.a110)) ?: getString(R.string.a110)
        val btnText = arguments?.getString(EXTRA_BTN_TEXT, getString(R.string.a111)) ?: getString(R.string.a111)

        requireView().findViewById<AppCompatTextView>(R.id.tv_title).text = message
        requireView().findViewById<AppCompatButton>(R.id.btn_retry).text = btnText
        dialog?.setOnKeyListener { dialog, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Only the key-up of back is consumed and reported, so close fires once per press;
                // the dialog is not dismissed here, which is left to the close callback.
                if (event.action == KeyEvent.ACTION_UP) {
                    closeListener?.invoke()
                    true
                } else {
                    false
                }
            } else {
                false
            }
        }
        requireView().findViewById<AppCompatButton>(R.id.btn_retry).setOnClickListener {
            dismiss()
            retryListener?.invoke()
        }
        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
            closeListener?.invoke()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Taps outside no longer close the dialog; this is set in onStart, once the dialog exists.
        dialog?.setCanceledOnTouchOutside(false)
    }

    fun setListener(retryListener: () -> Unit, closeListener: () -> Unit) {
        this.retryListener = retryListener
        this.closeListener = closeListener
    }

    companion object {
        const val EXTRA_MESSAGE = "extra_message"
        const val EXTRA_BTN_TEXT = "extra_btn_text"

        fun showFailTipsDialog(
            fragmentManager: FragmentManager,
            message: String,
            retryListener: () -> Unit,
            closeListener: () -> Unit
        ) {
            NetFailTipsDialog().apply {
                arguments = Bundle().apply {
                    putString(EXTRA_MESSAGE, message)
                }
                this.retryListener = retryListener
                this.closeListener = closeListener
            }.show(fragmentManager)
        }
    }
}
