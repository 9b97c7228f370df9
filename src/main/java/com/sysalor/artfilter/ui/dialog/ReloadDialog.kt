/*
 * Dialog with retry and close buttons over a transparent window. Each button gets a
 * ReloadDialogClickListener whose type code picks the action: 0 for retry, 1 for close.
 */
package com.sysalor.artfilter.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.sysalor.artfilter.R
import kotlinx.android.synthetic.main.art_filter_reload_dialog.*

class ReloadDialog : DialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A transparent window background lets the inflated layout define the dialog's visible
        // shape.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.art_filter_reload_dialog, container, false)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listeners are attached here because the synthetic view lookups only work once
        // onCreateView has returned a view.
        btn_retry.setOnClickListener(ReloadDialogClickListener(0, this))
        iv_close.setOnClickListener(ReloadDialogClickListener(1, this))
    }
}
