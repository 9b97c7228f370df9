/*
 * Offers two copy actions, one for the id passed in and one for the report email text, both placed
 * on the system clipboard. newInstance stores the id and email in the arguments, and onViewCreated
 * reads them and looks up the clipboard service. Each button either shows a failure toast and
 * keeps the dialog open, or copies, shows a success toast and dismisses. The email argument only
 * decides whether the email action may run. The text that is copied is the material_email_report
 * string.
 */
package com.sysalor.material.ui.dialog

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.sysalor.material.R
import com.sysalor.material.util.ToastUtil

class MaterialCopyDialog : DialogFragment() {
    /**
     * Either value can be null when newInstance received null.
     */
    private var copyId: String? = null
    private var email: String? = null
    var clipboardManager: ClipboardManager? = null

    companion object {
        fun newInstance(id: String?, email: String?): MaterialCopyDialog {
            val args = Bundle()

            val fragment = MaterialCopyDialog()
            args.putString("id", id)
            args.putString("email", email)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.material_dialog_copy, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        copyId = arguments?.getString("id")
        email = arguments?.getString("email")

        if (context != null) {
            // If the service lookup gives null, clipboardManager stays null, and both click
            // handlers treat that as a failure.
            clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        }

        requireView().findViewById<View>(R.id.tv_id_copy).setOnClickListener {
            val clip = ClipData.newPlainText("Copy ID", copyId)
            // TextUtils.isEmpty is true for both null and "". A null id therefore shows the
            // dialog_14 toast and leaves the dialog open.
            if (TextUtils.isEmpty(copyId) || clipboardManager == null || clip == null) {
                ToastUtil.shortCenter(context, R.string.dialog_14)
                return@setOnClickListener
            }
            // The null check above guarantees a non-null manager here.
            clipboardManager!!.setPrimaryClip(clip)
            ToastUtil.shortCenter(context, R.string.dialog_12)
            dismiss()
        }

        requireView().findViewById<View>(R.id.tv_email_copy).setOnClickListener {
            val clip = ClipData.newPlainText("Copy EMAIL", getString(R.string.material_email_report))
            if (TextUtils.isEmpty(email) || clipboardManager == null || clip == null) {
                ToastUtil.shortCenter(context, R.string.dialog_15)
                return@setOnClickListener
            }
            clipboardManager!!.setPrimaryClip(clip)
            ToastUtil.shortCenter(context, R.string.dialog_13)
            dismiss()
        }
    }
}
