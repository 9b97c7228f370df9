/*
 * Handles the phone-number entry step of login. The continue button is enabled only while
 * StringUtil.compPhone accepts the typed text. Tapping it shows a progress overlay, navigates to
 * the verification fragment with the number, and starts the countdown on the host LoginActivity.
 */
package com.sysalor.loginUi.ui.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.NavHostFragment
import com.sysalor.common.util.StringUtil
import com.sysalor.common.util.addTextChangeListener
import com.sysalor.loginUi.R
import com.sysalor.loginUi.ui.activity.LoginActivity
import com.sysalor.loginUi.viewmodels.LoginViewModel

class MobileLoginFragment : Fragment(R.layout.login_fragment_mobile_login) {

    private val loginViewModel by activityViewModels<LoginViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            activity?.onBackPressed()
        }

        // Rechecked on every edit, so the button's enabled state always tracks the current text.
        requireView().findViewById<AppCompatEditText>(R.id.et_phone_number).addTextChangeListener { s, start, before, count ->
            requireView().findViewById<AppCompatTextView>(R.id.tv_continue).isEnabled =
                StringUtil.compPhone(s.toString())
        }


        requireView().findViewById<AppCompatTextView>(R.id.tv_continue).setOnClickListener {
            val etPhoneNumber = requireView().findViewById<AppCompatEditText>(R.id.et_phone_number)
            sendVerificationCode(etPhoneNumber.text.toString())
        }
    }

    private fun sendVerificationCode(phoneNumber: String) {
        // Made visible here and not hidden anywhere in this fragment.
        requireView().findViewById<LinearLayout>(R.id.ll_progress_bar).visibility = View.VISIBLE
        // Safe Args direction carrying the phone number as the verification screen's argument.
        val action = MobileLoginFragmentDirections.loginActionLoginMobileloginfragmentToLoginVerificationloginfragment(
            phoneNumber
        )
        // The `as` cast throws ClassCastException unless the host activity is a LoginActivity.
        NavHostFragment.findNavController(this).navigate(action)

        (activity as LoginActivity).startCountdown()
    }
}
