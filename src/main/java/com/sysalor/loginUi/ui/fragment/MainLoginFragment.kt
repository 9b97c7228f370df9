/*
 * Sets up the main login screen. When the view is created, it formats the privacy notice and turns
 * the terms-of-service and privacy-policy phrases into tappable links. Each link opens the
 * "/quickart/festivalWeb" route through ARouter, passing that link's URL and title. It also wires
 * the login button. The view model is scoped to the host activity, so other fragments using
 * activityViewModels share the same instance.
 */
package com.sysalor.loginUi.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.alibaba.android.arouter.launcher.ARouter
import com.sysalor.loginUi.R
import com.sysalor.loginUi.viewmodels.LoginViewModel
import io.reactivex.disposables.CompositeDisposable

class MainLoginFragment : Fragment(R.layout.login_fragment_main_login) {
    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) = MainLoginFragment().apply {
            arguments = Bundle().apply {
            }
        }
    }

    /**
     * Disposed in onDestroy, so subscriptions added here live until the fragment itself is
     * destroyed, not just its view.
     */
    var compositeDisposable: CompositeDisposable? = CompositeDisposable()

    private val loginViewModel by activityViewModels<LoginViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setPrivacyDesc()

        requireView().findViewById<AppCompatTextView>(R.id.tv_login).setOnClickListener {
            login()
        }
    }

    /**
     * Each call builds a new span holding its own title and URL, so the two links in the notice
     * navigate independently.
     */
    private fun getClickSpan(title: String, clickUrl: String) = object : ClickableSpan() {
        override fun onClick(widget: View) {
            ARouter.getInstance()
                .build("/quickart/festivalWeb")
                .withString("URL", clickUrl)
                .withString("TITLE", title)
                .navigation()
        }

        // Draws the link text black with no underline, so it looks like normal text;
        // requireContext throws if the fragment is detached while drawing.
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ContextCompat.getColor(requireContext(), android.R.color.black)
            ds.isUnderlineText = false
        }
    }

    private fun login() {
    }

    /**
     * Precondition: the formatted notice must contain both phrases, or indexOf returns -1 and
     * setSpan throws IndexOutOfBoundsException.
     */
    private fun setPrivacyDesc() {
        val terms = getString(R.string.login_terms_of_service)
        val privacy = getString(R.string.login_privacy_policy)
        val desc =
            getString(R.string.login_privacy_desc1, getString(R.string.login_app_name), terms, privacy)

        val span = SpannableStringBuilder(desc)
        // indexOf matches the first occurrence, so if the app name contained the phrase the link
        // would land there. Example: terms of length 16 at index 30 give the span 30..46.
        val start1 = desc.indexOf(terms)
        val end1 = start1 + terms.length
        // The privacy offsets are computed before any replace; they stay valid because each
        // replace puts back text of the same length.
        val start2 = desc.indexOf(privacy)
        val end2 = start2 + privacy.length
        span.setSpan(
            getClickSpan(
                getString(R.string.login_terms_of_service),
                getString(R.string.login_terms_of_service_url)
            ),
            start1,
            end1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        span.replace(
            start1,
            end1,
            getString(R.string.login_terms_of_service)
        )

        span.setSpan(
            getClickSpan(
                getString(R.string.login_privacy_policy),
                getString(R.string.login_privacy_policy_url)
            ),
            start2,
            end2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )

        span.replace(
            start2,
            end2,
            getString(R.string.login_privacy_policy)
        )

        // Transparent highlight stops the tapped link from flashing a background colour.
        requireView().findViewById<AppCompatTextView>(R.id.tv_privacy).setHighlightColor(Color.TRANSPARENT)
        // Without LinkMovementMethod the ClickableSpan onClick would never fire.
        requireView().findViewById<AppCompatTextView>(R.id.tv_privacy).movementMethod = LinkMovementMethod.getInstance()
        requireView().findViewById<AppCompatTextView>(R.id.tv_privacy).text = span
    }

    override fun onDestroy() {
        super.onDestroy()

        compositeDisposable?.dispose()
    }
}
