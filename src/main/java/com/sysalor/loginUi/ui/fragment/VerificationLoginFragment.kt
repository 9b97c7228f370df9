/*
 * Drives the SMS-code login screen for a phone number taken from the fragment arguments. State is
 * shared through the activity-scoped LoginViewModel. Tapping resend asks LoginActivity to start a
 * countdown. Each countLiveData value of 60 sends a new code through sendMsg, and later values
 * update the resend button. Submitting the typed code observes the LiveData from
 * verificationMsgCode and, on a "200" body code, publishes the phone number to
 * phoneNumberLiveData.
 */
package com.sysalor.loginUi.ui.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.sysalor.common.util.KeyboardUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.common.util.addTextChangeListener
import com.sysalor.loginUi.R
import com.sysalor.loginUi.api.ApiSuccessResponse
import com.sysalor.loginUi.ui.activity.LoginActivity
import com.sysalor.loginUi.viewmodels.LoginViewModel
import kotlinx.android.synthetic.main.login_fragment_verification_login.*
import kotlinx.coroutines.Job

class VerificationLoginFragment : Fragment(R.layout.login_fragment_verification_login) {
    private val loginViewModel by activityViewModels<LoginViewModel>()
    private var phoneNumber: String? = null
    private var job: Job? = null
    private var count = 60
    /**
     * Counts sends of the code; it is raised each time the countdown reaches 60 and read by the
     * resend tap.
     */
    private var sendCount = 1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        phoneNumber = arguments?.getString("phoneNumber", "")
        Log.e("Login", "手机号码:$phoneNumber")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setTips()

        tv_time.setOnClickListener {
            // Starting from 1, if each countdown comes from a tap, three taps raise the count to
            // 2, 3 and 4. The fourth tap then shows the toast and resets it to 0, so four more
            // sends pass before the next refusal.
            if (sendCount > 3) {
                ToastUtil.longBottom(context, R.string.login_replace_phone_number)
                sendCount = 0
                return@setOnClickListener
            }
            (activity as LoginActivity).startCountdown()
        }

        // The submit button follows the field and is enabled only while it holds text.
        et_verification_code.addTextChangeListener { s, start, before, count ->
            tv_login.isEnabled = !TextUtils.isEmpty(s)
        }

        tv_login.setOnClickListener {
            KeyboardUtil().hideSoftKeyboard(activity)
            ll_progress_bar.visibility = View.VISIBLE
            phoneNumber?.let {
                // Each tap observes a fresh LiveData tied to the view lifecycle; the progress bar
                // shown above is hidden on any reply, success or not.
                loginViewModel.verificationMsgCode(it, et_verification_code.text.toString())
                    .observe(viewLifecycleOwner) { response ->
                        tv_login.isEnabled = true
                        if (response is ApiSuccessResponse) {
                            when (response.body.code) {
                                "200" -> {
                                    // Only a "200" body code hands the phone number to the shared
                                    // view model; "501" shows the wrong-code toast and other codes
                                    // are dropped.
                                    loginViewModel.phoneNumberLiveData.value = it
                                }
                                "501" -> {
                                    ToastUtil.longBottom(
                                        context,
                                        R.string.login_verification_error
                                    )
                                }
                            }
                        }
                        ll_progress_bar.visibility = View.GONE
                    }
            }

        }

        iv_back.setOnClickListener {
            activity?.onBackPressed()
        }

        // 60 marks the start of a countdown, 0 its end, and any other value is a tick shown as
        // seconds; for example, 42 shows "42 s".
        loginViewModel.countLiveData.observe(viewLifecycleOwner) {
            when (it) {
                60 -> {
                    Log.e("验证码", "开始倒计时")
                    tv_time?.isEnabled = false
                    phoneNumber?.apply {
                        sendCount++
                    }
                    sendMsg()
                }
                0 -> {
                    Log.e("验证码", "倒计时完成")
                    tv_time?.isEnabled = true
                    tv_time?.text = getString(R.string.login_retry)
                }
                else -> {
                    Log.e("验证码", "$it s")
                    tv_time?.text = "$it s"
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun setTips() {
        phoneNumber?.let {
            val string = getString(R.string.login_verification_tips, it)
            val spannableStringBuilder = SpannableStringBuilder(string)
            // Highlight the phone number inside the tip text
            val start = string.indexOf(it)
            val end = it.length + start
            spannableStringBuilder.replace(start, end, it)
            // INCLUSIVE_EXCLUSIVE extends the color to text inserted at the start of the range but
            // not at its end.
            spannableStringBuilder.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        requireContext(),
                        R.color.login_btn_normal_color
                    )
                ),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            tv_tips.highlightColor = Color.TRANSPARENT
            tv_tips.text = spannableStringBuilder
        }

    }

    private fun sendMsg() {
        phoneNumber?.let {
            loginViewModel.sendMessageCode(it)
                .observe(viewLifecycleOwner) { response ->
                    if (response is ApiSuccessResponse) {
                        // Each countdown start observes a new request; "405" shows the timing
                        // error toast, while other codes and non-success replies show nothing.
                        when (response.body.code) {
                            "200" -> {
                                ToastUtil.longBottom(context, R.string.login_sent_successfully)
                            }
                            "405" -> {
                                ToastUtil.longBottom(requireContext(), R.string.login_time_error)
                            }
                        }
                    }
                }
        }
    }
}
