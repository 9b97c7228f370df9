/*
 * Full-screen loading dialog that takes its outside-tap behaviour from an argument and notifies
 * one optional dismiss listener however it closes, whether cancelled by the user or dismissed in
 * code.
 */
package com.sysalor.editor.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import com.sysalor.editor.R
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class NewLoadingDialog : BaseDialogFragment() {
    override fun getLayoutId(): Int = R.layout.e_dialog_loading_new
    private var dismissListener: DialogInterface.OnDismissListener? = null
    private var cancelReported = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set in onCreate, before the dialog is built, for the full-screen theme
        // to apply.
        setStyle(STYLE_NORMAL, R.style.e_Dialog_FullScreen)
    }

    override fun initView(rootView: View) {
        // getBoolean yields false when the key is missing, so outSideCancel is null only when
        // there is no arguments bundle, and then the dialog keeps its default.
        val outSideCancel = arguments?.getBoolean("outSideCancel")
        if (outSideCancel != null) {
            dialog?.apply {
                setCanceledOnTouchOutside(outSideCancel)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        if (cancelReported) {
            // Resetting the flag lets a later cancel and dismiss of a reused instance be handled
            // the same way.
            cancelReported = false
        } else {
            dismissListener?.onDismiss(dialog)
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // A cancel is reported to the listener here, and the following onDismiss does not
        // report it again.
        cancelReported = true
        dismissListener?.onDismiss(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun setDismissListener(dismissListener: DialogInterface.OnDismissListener) {
        this.dismissListener = dismissListener
    }

    companion object {
        const val TAG = "NewLoadingDialog"

        @JvmStatic
        @JvmOverloads
        fun newInstance(outSideCancel: Boolean = true) =
            NewLoadingDialog().apply {
                arguments = Bundle().apply {
                    // Read back in initView; calling newInstance() with no argument lets outside
                    // taps cancel.
                    putBoolean("outSideCancel", outSideCancel)
                }
            }
    }
}
