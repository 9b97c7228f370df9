/*
 * Shows a report message built from a theme id, with a confirm button that closes the dialog.
 * onCreate applies a no-title style and theme. onViewCreated reads the theme id and the report
 * email string, fills tv_content through the community_2 format string, and makes a long press on
 * that text open MaterialCopyDialog with both values.
 */
package com.sysalor.material.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment
import com.sysalor.material.R

class MaterialReportDialog : DialogFragment() {
    private var themeId: String? = null
    private var email: String? = null

    companion object {
        fun newInstance(themeId: String): MaterialReportDialog {
            val args = Bundle()

            val fragment = MaterialReportDialog()
            args.putString("themeId", themeId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.material_dialog_report, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle only takes effect before the dialog is created, which is why it runs here and
        // not in onViewCreated.
        setStyle(STYLE_NO_TITLE, R.style.MaterialAppTheme_LightDialog)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        themeId = arguments?.getString("themeId")
        email = getString(R.string.material_email_report)

        if (arguments != null) {
            // When the key is absent, the "" default is formatted into the message.
            val id = arguments?.getString("themeId", "")
            requireView().findViewById<AppCompatTextView>(R.id.tv_content)?.text =
                String.format(getString(R.string.community_2), id)
        }

        requireView().findViewById<View>(R.id.tv_content).setOnLongClickListener {
            // Showing it through childFragmentManager ties the copy dialog to this fragment, so it
            // is destroyed along with it.
            MaterialCopyDialog.newInstance(
                themeId,
                email
            ).show(childFragmentManager, "dialog_copy")
            // Returning false reports the long press as not consumed.
            false
        }

        requireView().findViewById<View>(R.id.tv_confirm).setOnClickListener {
            dismiss()
        }
    }
}
