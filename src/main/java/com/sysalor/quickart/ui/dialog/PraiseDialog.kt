/*
 * Asks the user to rate the app with five score icons beside an animated GIF. Scores one to four
 * open FeedbackWebActivity, and score five opens the app's Google Play page through GotoUtil.
 * Every score sets "sp_praise_dialog_switch" to false and then dismisses the dialog.
 */
package com.sysalor.quickart.ui.dialog

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.sysalor.common.util.GotoUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.quickart.ui.activity.FeedbackWebActivity
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.dialog_praise.*

/**
 * 好评等级视图
 */
class PraiseDialog : BaseDialogFragment(), View.OnClickListener {
    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        // The window background is made transparent before inflation. The force-unwraps mean the
        // fragment must be shown as a dialog.
        dialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return inflater.inflate(R.layout.dialog_praise, container, false)
    }

    override fun initView(save: View?) {
        // Puts the app name from the com.hilyfux.gles resources into the thank-you title.
        tv_title.text = getString(com.sysalor.common.R.string.thank_you_use,
                getString(com.hilyfux.gles.R.string.app_name))
        // All five icons share onClick, which branches on view id.
        iv_1_score.setOnClickListener(this)
        iv_2_score.setOnClickListener(this)
        iv_3_score.setOnClickListener(this)
        iv_4_score.setOnClickListener(this)
        iv_5_score.setOnClickListener(this)

        // Binding Glide to this fragment stops the GIF load when the fragment is destroyed.
        Glide
                .with(this)
                .asGif()
                .load(R.drawable.gif_score)
                .into(iv_gif)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // For example, tapping the third icon leads to feedback, not the store. Clicks from
            // any other view are ignored.
            R.id.iv_1_score, R.id.iv_2_score, R.id.iv_3_score, R.id.iv_4_score -> {
                SPUtil.setSP("sp_praise_dialog_switch", false)
                val context = context
                // Throws if the fragment has been detached from its context.
                context!!.startActivity(Intent(context, FeedbackWebActivity::class.java))
                dismiss()
            }
            R.id.iv_5_score -> {
                SPUtil.setSP("sp_praise_dialog_switch", false)
                // Also passes the no_activity_found string resource.
                GotoUtil.gotoGooglePlay(context, context?.packageName, com.sysalor.common.R.string.no_activity_found)
                dismiss()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
