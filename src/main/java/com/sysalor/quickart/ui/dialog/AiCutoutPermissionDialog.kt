/*
 * Dialog that asks the user to accept the cutout service before it is used. It shows a text with
 * two colored, linked phrases, and it enables continue only while the checkbox is ticked. Both of
 * its buttons use AiCutoutPermissionButtonListener. The continue listener writes the agreement
 * flag. When the dialog is later destroyed, it reads that flag back and passes it to
 * resultCallback.
 */
package com.sysalor.quickart.ui.dialog

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.sysalor.common.ui.span.IsBoldSpan
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.SPUtil
import com.sysalor.quickart.ui.base.BaseDialogFragment
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.layout_ai_cutout_image_permission.*

class AiCutoutPermissionDialog : BaseDialogFragment() {
    // Set by the caller before the dialog is shown; onDestroy passes it the stored agreement flag.
    var resultCallback: ((result: Boolean) -> Unit)? = null

    override fun createView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.layout_ai_cutout_image_permission, container, false)
    }

    override fun initView(rootView: View?) {
        // Outside taps do not close the dialog.
        dialog?.setCanceledOnTouchOutside(false)
        iv_close.setOnClickListener(AiCutoutPermissionButtonListener(0, this))
        checkbox.setOnCheckedChangeListener { _, isChecked ->
            tv_continue.isEnabled = isChecked
        }
        context?.analysis(R.string.anal_cutout_8)

        val appName = getString(R.string.app_name)
        val explainText = getString(R.string.privacy_policy)
        val privacyPolicyText = getString(R.string.terms_of_use)
        // explainText holds the privacy policy label and privacyPolicyText holds the terms of use
        // label; both must appear in the formatted string for the spans below to be placed.
        val allText = getString(R.string.a060, appName, appName, privacyPolicyText, explainText)

        val text = SpannableStringBuilder(allText)
        // indexOf finds the first match; for example, a 14-character label at index 40 gives the
        // range 40 to 54, with the end exclusive.
        val explainTextIndex = allText.indexOf(explainText)
        val explainTextStartIndex = explainTextIndex
        val explainTextEndIndex = explainTextIndex + explainText.length

        val privacyPolicyTextIndex = allText.indexOf(privacyPolicyText)
        val privacyPolicyTextStartIndex = privacyPolicyTextIndex
        val privacyPolicyTextEndIndex = privacyPolicyTextIndex + privacyPolicyText.length

        val colorSpan = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        // The second range needs a separate span object, since calling setSpan again with an
        // attached span moves it instead of adding a copy.
        val colorSpan2 = ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.colorAccent))
        text.setSpan(
            colorSpan,
            explainTextStartIndex,
            explainTextEndIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        text.setSpan(
            IsBoldSpan(this, getString(R.string.privacy_policy_url), getString(R.string.privacy_policy)),
            explainTextStartIndex,
            explainTextEndIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The replacement is the same string as the spanned text, so the length does not change
        // and the terms range computed earlier stays valid.
        text.replace(explainTextStartIndex, explainTextEndIndex, getString(R.string.privacy_policy))


        text.setSpan(
            colorSpan2,
            privacyPolicyTextStartIndex,
            privacyPolicyTextEndIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        text.setSpan(
            IsBoldSpan(
                this,
                getString(R.string.terms_of_service_url),
                getString(R.string.terms_of_use)
            ),
            privacyPolicyTextStartIndex,
            privacyPolicyTextEndIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        text.replace(
            privacyPolicyTextStartIndex,
            privacyPolicyTextEndIndex,
            getString(R.string.terms_of_use)
        )
        // Lets the text view pass taps on the text to any clickable spans in it.
        tv_content.movementMethod = LinkMovementMethod.getInstance()
        tv_content.text = text
        tv_continue.setOnClickListener(AiCutoutPermissionButtonListener(1, this))
        // The checkbox listener fires only on changes, so the starting state is copied here.
        tv_continue.isEnabled = checkbox.isChecked
    }

    // Runs on every destroy except one caused by a configuration change, including after the close
    // button. result is true only if the continue button has stored the flag, in this session or an
    // earlier one.
    override fun onDestroy() {
        super.onDestroy()
        if (activity?.isChangingConfigurations == true) {
            return
        }
        // Reports whether the user agreed to the cutout service before the dialog closed
        val result = SPUtil.getSP("sp_open_ai_cutout_service", false)
        if (!result) {
            context?.analysis(R.string.anal_cutout_10)
        }
        resultCallback?.invoke(result)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        setTransparentDialog()
    }
}
