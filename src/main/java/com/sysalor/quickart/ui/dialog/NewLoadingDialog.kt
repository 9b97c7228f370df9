/*
 * Shows a loading dialog that ARouter can open at "/dialog/loading"; whether tapping outside
 * cancels it comes from the "outSideCancel" argument.
 */
package com.sysalor.quickart.ui.dialog

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.facade.annotation.Route
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickarte.R

@Route(path = "/dialog/loading")
class NewLoadingDialog:BaseDialogFragment() {

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.dialog_loading_new,container,false)
    }

    override fun initView(save: View?) {
        arguments?.let {
            // Without arguments the dialog keeps its default outside-touch behaviour. If the
            // "outSideCancel" key is missing, getBoolean returns false, so outside taps do not
            // cancel.
            dialog?.setCanceledOnTouchOutside(it.getBoolean("outSideCancel"))
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
    }
}
