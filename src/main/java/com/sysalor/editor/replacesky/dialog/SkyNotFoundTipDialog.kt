/*
 * Tip dialog with a retry text. Tapping it passes the tapped view's id to the listener registered
 * through setOnClickListener. onDestroyView clears that listener, so it has to be set again if the
 * view is rebuilt.
 */
package com.sysalor.editor.replacesky.dialog

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.sysalor.editor.R
import com.sysalor.editor.dialog.BaseDialogFragment

class SkyNotFoundTipDialog : BaseDialogFragment() {

    private var clickListener: ((Int) -> Unit)? = null

    override fun getLayoutId() = R.layout.e_dialog_sky_not_found

    override fun initView(rootView: View) {
        requireView().findViewById<AppCompatTextView>(R.id.tv_retry).setOnClickListener {
            clickListener?.invoke(it.id)
        }
    }

    override fun onDestroyView() {
        clickListener = null
        super.onDestroyView()
    }

    /**
     * Replaces any earlier listener, so only the latest one receives clicks.
     */
    fun setOnClickListener(listener: (Int) -> Unit) {
        clickListener = listener
    }
}
