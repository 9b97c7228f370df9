/*
 * Holds login state for a screen and passes each login request to the LoginRepository singleton
 * with the application context. It returns the repository's LiveData unchanged. Setting
 * phoneNumberLiveData drives token, while sendMessageCode and verificationMsgCode are called
 * directly and each returns its own LiveData for the caller to observe.
 */
package com.sysalor.loginUi.viewmodels

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import com.sysalor.common.bean.BaseResponse
import com.sysalor.loginUi.api.ApiResponse
import com.sysalor.loginUi.bean.TokenBean
import com.sysalor.loginUi.repositorys.LoginRepository

class LoginViewModel(application: Application) : AndroidViewModel(application) {

    var phoneNumberLiveData: MutableLiveData<String> =
        MutableLiveData()
    var countLiveData: MutableLiveData<Int> = MutableLiveData()

    // Requests a new token whenever the phone number changes
    internal var token = Transformations.switchMap(
        phoneNumberLiveData
    ) {
        // switchMap calls getToken only while token has an active observer. Each new phone number
        // replaces the earlier source, so results for an older number stop reaching observers.
        getToken(it)
    }

    internal fun getToken(phoneNumber: String): LiveData<ApiResponse<TokenBean>> {
        return LoginRepository.getInstance().getToken(getApplication(), phoneNumber)
    }

    internal fun sendMessageCode(phoneNumber: String): LiveData<ApiResponse<BaseResponse<String>>> {
        return LoginRepository.getInstance().sendMsgCode(getApplication(), phoneNumber)
    }

    internal fun verificationMsgCode(
        phoneNumber: String,
        verificationCode: String
    ): LiveData<ApiResponse<BaseResponse<String>>> {
        return LoginRepository.getInstance()
            .verificationMsgCode(getApplication(), phoneNumber, verificationCode)
    }

}
