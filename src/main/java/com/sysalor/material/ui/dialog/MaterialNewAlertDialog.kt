/*
 * A two-button alert dialog whose title, message and button labels come from its arguments. Both
 * newInstance overloads end in the String version, which writes the four texts into the bundle.
 * initView runs from onViewCreated: it makes the dialog non-cancelable, fills in the texts, shows
 * or hides the message, and wires each button to dismiss and then run its callback. The callbacks
 * are plain properties, so callers set them on the instance after creating it.
 */
package com.sysalor.material.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.core.view.isVisible
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.sysalor.material.R

class MaterialNewAlertDialog : DialogFragment() {

    /**
     * These are not in the arguments, so they are null after the fragment is recreated, and the
     * buttons then only close the dialog.
     */
    var onPositiveClickListener: (() -> Unit)? = null
    var onNegativeClickListener: (() -> Unit)? = null

    companion object {
        private const val EXTRA_TITLE = "extra_title"
        private const val EXTRA_MSG = "extra_msg"
        private const val EXTRA_POSITIVE_BTN_STR = "extra_positive_btn_str"
        private const val EXTRA_NEGATIVE_BTN_STR = "extra_negative_btn_str"

        const val TAG = "RatingFilterDialog"

        /**
         * A resource id of 0 means no text. For example, title = 0 stores "" under EXTRA_TITLE,
         * and tv_title is later set to blank.
         */
        fun newInstance(
            context: Context,
            @StringRes title: Int,
            @StringRes msg: Int,
            @StringRes positiveBtnStr: Int,
            @StringRes negativeBtnStr: Int,
        ): MaterialNewAlertDialog = newInstance(
            if (title != 0) context.getString(title) else "",
            if (msg != 0) context.getString(msg) else "",
            if (positiveBtnStr != 0) context.getString(positiveBtnStr) else "",
            if (negativeBtnStr != 0) context.getString(negativeBtnStr) else "",
        )

        fun newInstance(
            title: String,
            msg: String,
            positiveBtnStr: String,
            negativeBtnStr: String
        ): MaterialNewAlertDialog {
            val dialog = MaterialNewAlertDialog()
            val bundle = Bundle()
            bundle.putString(EXTRA_TITLE, title)
            bundle.putString(EXTRA_MSG, msg)
            bundle.putString(EXTRA_POSITIVE_BTN_STR, positiveBtnStr)
            bundle.putString(EXTRA_NEGATIVE_BTN_STR, negativeBtnStr)
            dialog.arguments = bundle
            return dialog
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.material_dialog_new_alert_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    fun initView(rootView: View) {
        // dialog is null when the fragment is not shown as a dialog, and these window settings are
        // then skipped. Otherwise the back key and outside touches no longer close it.
        dialog?.let { dialog ->
            dialog.setCancelable(false)
            dialog.setCanceledOnTouchOutside(false)
            dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val msg = arguments?.getString(EXTRA_MSG)
        val positiveBtnStr = arguments?.getString(EXTRA_POSITIVE_BTN_STR)
        val negativeBtnStr = arguments?.getString(EXTRA_NEGATIVE_BTN_STR)
        val title = arguments?.getString(EXTRA_TITLE)

        // Null only when the argument is missing. An empty string is still applied and blanks the
        // label.
        title?.let {
            requireView().findViewById<AppCompatTextView>(R.id.tv_title).text = title
        }

        positiveBtnStr?.let {
            requireView().findViewById<AppCompatTextView>(R.id.tv_positive).text = positiveBtnStr
        }

        negativeBtnStr?.let {
            requireView().findViewById<AppCompatTextView>(R.id.tv_negative).text = negativeBtnStr
        }

        // A null message leaves tv_message's visibility as the layout set it, while "" hides the
        // view.
        msg?.let {
            if (it.isNotEmpty()) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_message)?.text = msg
                requireView().findViewById<AppCompatTextView>(R.id.tv_message)?.let { view ->
                    view.isVisible = true
                }
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_message)?.let { view ->
                    view.isVisible = false
                }
            }
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_negative).setOnClickListener {
            // The dialog is dismissed first and the callback runs afterwards; a null callback just
            // closes it.
            dismiss()
            onNegativeClickListener?.invoke()
        }

        requireView().findViewById<AppCompatTextView>(R.id.tv_positive).setOnClickListener {
            dismiss()
            onPositiveClickListener?.invoke()
        }

    }
}
