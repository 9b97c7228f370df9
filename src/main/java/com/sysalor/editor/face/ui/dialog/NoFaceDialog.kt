/*
 * Full-screen dialog shown when no face is found. Its only button dismisses it, and TAG is the
 * name used to show it.
 */
package com.sysalor.editor.face.ui.dialog

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.sysalor.editor.R
import com.sysalor.editor.dialog.BaseDialogFragment

class NoFaceDialog : BaseDialogFragment() {
    companion object {
        fun newInstance(): NoFaceDialog {
            return NoFaceDialog()
        }

        const val TAG = "NoFaceDialog"
    }

    override fun getLayoutId() = R.layout.e_dialog_no_face

    override fun initView(rootView: View) {
        rootView.findViewById<AppCompatButton>(R.id.btn_got).setOnClickListener {
            dismiss()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style has to be set in onCreate, before the dialog window is built, or the
        // full-screen theme has no effect.
        setStyle(STYLE_NORMAL, R.style.e_Dialog_FullScreen)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
