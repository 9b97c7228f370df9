package com.sysalor.quickart.ui.dialog

import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.dialog_copyright.*

class CopyRightDialog : BaseDialogFragment() {

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.dialog_copyright, container, false)
    }

    override fun initView(rootView: View?) {
        iv_close.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        dialog?.apply {
            // A fully transparent background, so only the inflated layout is visible.
            window?.setBackgroundDrawable(ColorDrawable(0x00000000))
            setCanceledOnTouchOutside(false)
            // Neither the back key nor an outside tap dismisses it, which leaves the close icon to
            // do so.
            setCancelable(false)
        }
    }
}
