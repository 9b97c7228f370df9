/*
 * Hosts the login screen, applies the stored language, and returns the login result to the caller.
 * The language is applied twice: once to the base context before attach and again in onCreate.
 * Token responses observed from LoginViewModel finish the activity with the token and phone number
 * as the result. startCountdown feeds a per-second countdown into the view model's countLiveData,
 * and onDestroy cancels the countdown's job.
 */
package com.sysalor.loginUi.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.alibaba.android.arouter.facade.annotation.Route
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.LanguageSPUtil
import com.sysalor.common.util.LanguageUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.loginUi.LoginManager
import com.sysalor.loginUi.R
import com.sysalor.loginUi.api.ApiResponse
import com.sysalor.loginUi.api.ApiSuccessResponse
import com.sysalor.loginUi.bean.TokenBean
import com.sysalor.loginUi.viewmodels.LoginViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch

@Route(path = "/login/login")
class LoginActivity : AppCompatActivity() {
    private val loginViewModel: LoginViewModel by viewModels()

    private var job: Job? = null

    override fun attachBaseContext(newBase: Context?) {
        // A null newBase throws here; the language code is then looked up from stored preferences
        // for the current app language.
        val language = AppUtil.getLanguage(newBase!!)
        val languageCode = LanguageSPUtil.getLanguageCode(newBase, language)
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, languageCode))
    }

    override fun onBackPressed() {
        super.onBackPressed()
        setResult(Activity.RESULT_CANCELED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_login)
        val languageCode = LanguageSPUtil.getLanguageCode(this, AppUtil.getLanguage(this))
        LanguageUtil.changeAppLanguage(this, languageCode)

        // Only success responses with code 200 are acted on; any other response leaves the
        // activity open.
        loginViewModel.token.observe(this, Observer<ApiResponse<TokenBean>> {response->
            if (response is ApiSuccessResponse && response.body.code == "200") {
                // The phone number is read at the moment of success and may be null.
                val phoneNumber: String? = loginViewModel.phoneNumberLiveData.value
                // The token is null when the body has no date, and that null is still put into the
                // result.
                val token = response.body.date?.token
                ToastUtil.longBottom(this@LoginActivity, R.string.login_success)
                val intent = Intent().apply {
                    putExtra(LoginManager.REQUEST_TOKEN, token)
                    putExtra(LoginManager.REQUEST_PHONE_NUMBER, phoneNumber)
                }
                // The caller reads the token and phone number under the LoginManager keys.
                setResult(Activity.RESULT_OK, intent)
                finish()
            }
        })

    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job stops the countdown and triggers onCompletion, which resets count to
        // 60.
        job?.cancel()
    }

    /**
     * Holds the last emitted countdown value; 60 means no countdown is in progress.
     */
    var count = 60
    fun startCountdown() {
        // Starts only when count holds its reset value of 60 and no countdown job is running;
        // onCompletion puts 60 back after the last value or when the job is cancelled.
        if (count!=60 || job?.isActive == true){
            return
        }
        // The job runs in GlobalScope, so it is tied to the activity only through the cancel in
        // onDestroy.
        job = GlobalScope.launch {
            flow {
                // Each value waits one second, so 60 arrives after 1s and 0 after 61s.
                for (i in 60 downTo 0) {
                    delay(1000)
                    emit(i)
                }
            }.flowOn(Dispatchers.Main)
                .onStart {
                }
                // Reset once the countdown ends so it can be started again
                .onCompletion { count = 60 }
                .collect {
                    count = it
                    // flowOn affects only the upstream, so collection runs on GlobalScope's
                    // default dispatcher, which is why postValue is used.
                    loginViewModel.countLiveData.postValue(it)
                }
        }
    }
}
