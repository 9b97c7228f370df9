/*
 * Dialog pinned to the top of the screen at full width, with a transparent background and the
 * dialog_animate window animation, all applied in onStart once the window exists. Its share text
 * is formatted with a fixed hashtag, and the submit button, debounced over one second, calls
 * submitCallback and then dismisses.
 */
package com.sysalor.quickart.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import com.sysalor.common.util.ClickUtil
import com.sysalor.editor.dialog.BaseDialogFragment
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.dialog_submit_competition.*

class SubmitCompetitionDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.dialog_submit_competition
    }

    override fun initView(rootView: View) {
        tv_share.text = String.format(resources.getString(com.sysalor.common.R.string.z109), "#QuickArtBattle")
        tv_submit.setOnClickListener {
            // Returns early when ClickUtil reports a repeat click on tv_submit inside the 1000 ms
            // window.
            if (ClickUtil.isFastDoubleClick(R.id.tv_submit, 1000L)) return@setOnClickListener

            submitCallback?.invoke()
            dismissAllowingStateLoss()
        }
    }

    var submitCallback: (() -> Unit)? = null

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        val window = dialog?.window
        // The attributes are changed in place and then assigned back to the window, and that
        // assignment is what applies them.
        val params = window?.attributes
        params?.gravity = Gravity.TOP
        params?.width = ViewGroup.LayoutParams.MATCH_PARENT
        window?.attributes = params
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window?.setWindowAnimations(R.style.dialog_animate)
    }
}
