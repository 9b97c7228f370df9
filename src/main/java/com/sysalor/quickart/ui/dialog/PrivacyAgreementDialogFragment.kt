/*
 * Shows a bottom-anchored agreement dialog that ignores outside touches and whose body text holds
 * two tappable links, one to the privacy policy and one to the terms of service. initView builds
 * that text and wires the buttons. onStart sizes the window. onClick saves acceptance, or sends
 * refusal through the host activity's back handling. Child views come from getChildView, which
 * fills viewCache lazily; onDestroyView empties it so a recreated view never gets stale
 * references.
 */
package com.sysalor.quickart.ui.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.sysalor.quickart.ui.activity.MainActivity
import com.sysalor.quickart.ui.base.BaseFullScreenDialogFragment
import com.sysalor.quickarte.R
import com.sysalor.common.ui.span.WebLinkSpan
import com.sysalor.common.util.SpHelper

@Route(path = "/dialog/privacyAgreement")
class PrivacyAgreementDialogFragment : BaseFullScreenDialogFragment(), View.OnClickListener {
    override fun getLayoutId() = R.layout.fragment_privacy_agreement_dialog

    override fun initView(view: View?) {
        dialog?.setCanceledOnTouchOutside(false)
        // Back is handled only on key-up and passed to the activity, so it acts like the disagree
        // button rather than just closing the dialog; key-down and all other keys return false and
        // are not consumed.
        dialog!!.setOnKeyListener(object : DialogInterface.OnKeyListener {
            override fun onKey(dialogInterface: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event!!.action == KeyEvent.ACTION_UP) {
                        activity?.onBackPressed()
                        return true
                    }
                }
                return false
            }
        })

        (getChildView(R.id.btn_agree) as AppCompatButton).setOnClickListener(this)
        (getChildView(R.id.btn_disagree) as AppCompatButton).setOnClickListener(this)
        val privacyAgreementText = getString(R.string.privacy_agreement)
        val termsOfServiceText = getString(R.string.terms_of_service)
        val whole = getString(
            R.string.privacy_agreement_content,
            getString(R.string.app_name),
            privacyAgreementText,
            termsOfServiceText
        )

        val ssb = SpannableStringBuilder(whole)

        // Both labels must appear in the formatted text, because a missing one gives -1 here and
        // so a negative span start; only the first match is linked.
        val privacyAgreementStartIndex = whole.indexOf(privacyAgreementText)
        val privacyAgreementEndIndex = privacyAgreementStartIndex + privacyAgreementText.length

        val termsOfServiceStartIndex = whole.indexOf(termsOfServiceText)
        val termsOfServiceEndIndex = termsOfServiceStartIndex + termsOfServiceText.length

        //添加并设置超链接事件
        ssb.setSpan(
            WebLinkSpan(
                this,
                getString(R.string.privacy_policy_url),
                getString(R.string.privacy_agreement)
            ),
            privacyAgreementStartIndex,
            privacyAgreementEndIndex,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        // The replacement is the same string as the matched label, so the length stays the same
        // and the terms-of-service indices computed earlier still line up.
        ssb.replace(
            privacyAgreementStartIndex,
            privacyAgreementEndIndex,
            getString(R.string.privacy_agreement)
        )

        //添加并设置超链接事件
        ssb.setSpan(
            WebLinkSpan(
                this,
                getString(R.string.terms_of_service_url),
                getString(R.string.terms_of_service)
            ),
            termsOfServiceStartIndex,
            termsOfServiceEndIndex,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        ssb.replace(
            termsOfServiceStartIndex,
            termsOfServiceEndIndex,
            getString(R.string.terms_of_service)
        )

        (getChildView(R.id.tv_content) as AppCompatTextView).highlightColor = Color.TRANSPARENT
        (getChildView(R.id.tv_content) as AppCompatTextView).movementMethod = LinkMovementMethod.getInstance()
        (getChildView(R.id.tv_content) as AppCompatTextView).text = ssb
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_agree -> {
                // Acceptance is saved as true before the dialog closes, and then a MainActivity
                // host is told; other hosts get no notice.
                SpHelper.put("SP_SHOW_PRIVACY_AGREEMENT", true)
                dismiss()
                (activity as? MainActivity)?.onPrivacyAgreementAccepted()
            }
            R.id.btn_disagree -> {
                activity?.onBackPressed()
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the destroyed hierarchy.
        viewCache?.clear()
    }

    override fun onStart() {
        super.onStart()
        // Full width, content height, pinned to the bottom; this runs in onStart, when the dialog
        // window exists.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog?.window?.setGravity(Gravity.BOTTOM)
    }

    //按 id 缓存子视图
    var viewCache: HashMap<Int, View>? = null

    /**
     * Lookups that fail are not cached, so a call made before the view exists returns null and is
     * tried again next time.
     */
    fun getChildView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }

        var v = viewCache!![id]
        if (v == null) {
            v = view?.findViewById(id)
            if (v != null) {
                viewCache!![id] = v
            }
        }

        return v
    }
}
