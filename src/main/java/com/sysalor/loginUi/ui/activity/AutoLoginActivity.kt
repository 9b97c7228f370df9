/*
 * Tries carrier one-key login and falls back to the phone-number login screen. On create it reads
 * the device's operator. For the three recognised operator names it styles the carrier
 * authorization page and posts a signed request through getOperator; for any other name it opens
 * /login/login at once. SDK results reach the ResultListener, which records the phone number,
 * opens the fallback screen or closes. A success token from the view model, or any result from the
 * fallback screen, is handed back to the caller before the activity finishes.
 */
package com.sysalor.loginUi.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.LanguageSPUtil
import com.sysalor.common.util.LanguageUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.login.R.color
import com.sysalor.login.R.dimen
import com.sysalor.login.R.id
import com.sysalor.login.R.layout
import com.sysalor.login.R.string
import com.sysalor.loginUi.LoginManager
import com.sysalor.loginUi.R
import com.sysalor.loginUi.api.ApiResponse
import com.sysalor.loginUi.api.ApiSuccessResponse
import com.sysalor.loginUi.bean.TokenBean
import com.sysalor.loginUi.viewmodels.LoginViewModel

import onekeylogin.carrier.AuthnHelper
import onekeylogin.carrier.UiConfig
import onekeylogin.sdk.AuthHelper
import onekeylogin.sdk.ClickListener
import onekeylogin.sdk.HttpClient
import onekeylogin.sdk.LoginCallback
import onekeylogin.sdk.LoginResult
import onekeylogin.sdk.OneKeyManager
import onekeylogin.sdk.PrivacyListener
import onekeylogin.sdk.ResponseCallback
import onekeylogin.sdk.ResultListener
import onekeylogin.sdk.SdkConfig
import onekeylogin.sdk.SdkInit
import onekeylogin.sdk.SdkUtil
import onekeylogin.sdk.SignUtil

import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.regex.Pattern

@Route(path = "/login/autoLogin")
class AutoLoginActivity : AppCompatActivity() {

    private val loginViewModel: LoginViewModel by viewModels()

    /**
     * Wraps the base context with the language code that LanguageSPUtil gives for the current
     * AppUtil language, so resources load in that language. newBase is forced non-null, so a null
     * context throws.
     */
    override fun attachBaseContext(newBase: Context?) {
        val language = AppUtil.getLanguage(newBase!!)
        val setLanguage = LanguageSPUtil.getLanguageCode(newBase, language)
        super.attachBaseContext(LanguageUtil.attachBaseContext(newBase, setLanguage))
    }

    /**
     * Request code shared by every navigation to /login/login; onActivityResult matches on it.
     */
    val REQUEST_MOBILE_CODE = 9887
    /**
     * Last known login state. It starts at "-1", becomes "20034433" when the user picks another
     * login method and becomes "000" after a carrier success. The "200020" branch reads it to
     * decide whether to close.
     */
    var currentStatus: String = "-1"

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fallback screen's result code and data are relayed unchanged to whoever started this
        // activity, which then closes.
        if (requestCode == REQUEST_MOBILE_CODE) {
            setResult(resultCode, data)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.login_activity_auto_login)
        LanguageUtil.changeAppLanguage(
            this,
            LanguageSPUtil.getLanguageCode(this, AppUtil.getLanguage(this))
        )
        // The SDK must be initialised and the app code set before any listener, UI config or
        // request below uses them.
        SdkInit.init(this)

        val authHelper: AuthHelper = AuthHelper.getInstance()
        SdkConfig.appCode = "YOUR_APP_CODE"

        //点击其他登录按钮回调
        val clickListener: ClickListener =
            object : ClickListener {
                // The status is set before navigating, so a later "200020" result does not finish
                // this activity, which must stay open to relay the fallback screen's result.
                override fun onClick(i: Int) {
                    currentStatus =
                        "20034433"
                    ARouter.getInstance().build("/login/login").navigation(
                        this@AutoLoginActivity,
                        REQUEST_MOBILE_CODE
                    )
                }
            }
        //回调监听登录结果
        val listener: ResultListener<LoginResult> =
            object : ResultListener<LoginResult> {
                override fun onResult(result: LoginResult) {
                    // "200020" finishes the activity only when neither a success nor a switch has
                    // been recorded. With currentStatus still "-1", the activity closes without
                    // setting a result; after "000" it stays open to wait for the token.
                    when (result.code) {
                        "200020" -> if (!currentStatus.equals("000") &&
                            !currentStatus.equals("20034433")
                        ) {
                            finish()
                        }
                        "000" -> {
                            currentStatus = result.code
                            // The phone number is kept in the view model, and the token observer
                            // reads it back to return it alongside the token.
                            loginViewModel.phoneNumberLiveData.value = result.phone
                        }
                        else -> ARouter.getInstance().build("/login/login").navigation(
                            this@AutoLoginActivity,
                            REQUEST_MOBILE_CODE
                        )
                    }
                }
            }

        //判断设备的操作商类型
        val deviceInfo: Map<String, String?> = SdkUtil.getDeviceInfo(this)
        // The authorization page is styled only for the three operator names handled here. Other
        // devices skip this and are sent to the fallback screen further down.
        when (deviceInfo["operator"]) {
            "移动", "联通", "电信" -> {
                val oneKeyManager: OneKeyManager = OneKeyManager.getInstance()
                oneKeyManager.authnHelper = AuthnHelper.getInstance(applicationContext)
                oneKeyManager.authnHelper.setPageInListener(OneKeyManager::onPageIn)
                //自定义布局设置代码
                val relativeLayout = RelativeLayout(this)
                val layLayoutParamRl = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
                relativeLayout.setLayoutParams(layLayoutParamRl)
                relativeLayout.setGravity(Gravity.CENTER_HORIZONTAL)
                // Full-size container, centred horizontally, that the custom login layout is
                // inflated into before it is passed to the builder as its custom view.
                val inflate: View = View.inflate(
                    this,
                    layout.layout_login,
                    relativeLayout
                )
                // The switch link in the custom layout is routed to OneKeyManager, not to the
                // clickListener defined above.
                val tv_switch = inflate.findViewById<View>(id.tv_switch)
                tv_switch.setOnClickListener { oneKeyManager.onSwitchClick(it) }

                // Sizes taken from dimension resources are in pixels and are converted with
                // SdkUtil.px2dp before reaching the builder.
                val builder = UiConfig.Builder()
                builder.setNavColor(resources.getColor(color.white)) //导航栏颜色
                    .setNavHidden(true)
                    .setCustomView(inflate) //自定义导航栏
                    .setNavReturnImgId(-1) // 设置导航栏返回图标， 设置后显示，不设置不显示
                    .setNavTitleLayoutId(layout.layout_title) // 设置自定义导航栏布局
                    .setNavTitleColor(-0xff7a30) //设置导航栏标题颜色
                    .setNavTitleSize(20) //设置导航栏标题字号
                    .setNumberColor(-0xcccccd) //设置手机号字体颜色
                    .setNumberSize(22) //设置手机号字号
                    .setNumberTopMargin(SdkUtil.px2dp(this, resources.getDimension(dimen.y250))) //设置手机号字离顶部的距离
                    .setNumberLeftMargin(0) //设置手机号字离左边的距离
                    .setLogoWidth(SdkUtil.px2dp(this, resources.getDimension(dimen.x265))) //自定义logo
                    .setLogoHeight(SdkUtil.px2dp(this, resources.getDimension(dimen.y35))) //自定义logo
                val sloganTxt =
                    resources.getString(string.one_key_login)
                // The slogan is set only when the resource text is non-empty and not made up only
                // of whitespace; for example, "  \n" matches the pattern and is skipped.
                if (!TextUtils.isEmpty(sloganTxt) && !Pattern.compile("^\\s*\\n*$")
                        .matcher(sloganTxt)
                        .matches()
                ) {
                    builder.setSloganText(sloganTxt) //slogan
                }
                builder.setSloganColor(-0x1)
                    .setLoginButtonText(" ") //一键登录按钮文字
                    .setLoginButtonBg("bg_login_btn") //一键登录按钮背景
                    .setLoginBtnTextColor(-1) //一键登录按钮文字颜色
                    .setLoginBtnTextSize(20) //一键登录按钮文字大小
                    .setLoginBtnTop(
                        SdkUtil.px2dp(
                            this,
                            resources.getDimension(dimen.y350)
                        )
                    ) //一键登录按钮y轴偏移
                    .setLoginBtnLeft(0) //一键登录按钮x轴偏移
                    .setPrivacyWidth(30)
                    .setPrivacyHeight(30)
                    .setPrivacyListener(PrivacyListener(oneKeyManager)) //隐私条款点击事件
                    .setCheckedImgPath("ic_check") //选中图标
                    .setUnCheckedImgPath("ic_un_check") //未选中图标
                    .setCheckedImgWidth(12)
                    .setCheckedImgHeight(12)
                    .setCheckedImgDefault(true)
                    .setPrivacyTextSize(10)
                    .setPrivacyColor(0xff666666.toInt(), 0xff0085d0.toInt()) //隐私条款文案，普通文字颜色，协议文字颜色
                    .isCheckBoxDefault(false) //默认是否勾选隐私条款
                    .setPrivacyColor(
                        0xff666666.toInt(),
                        0xff0085d0.toInt()
                    ) //隐私条款文案，普通文字颜色，协议文字颜色
                    .setPrivacyPaddingLeft(20)
                    .setPrivacyPaddingRight(20)
                    .setPrivacyPaddingTop(10)
                    .setPrivacyPaddingBottom(0)
                    .setPrivacyPaddingBottom(10)
                    .setPrivacyPaddingTop(0)
                // The config goes to the AuthnHelper assigned to oneKeyManager above, so it must
                // come after that assignment.
                val authnHelper = oneKeyManager.authnHelper
                authnHelper.setUiConfig(builder.build())
            }
        }

        //授权页面点击其他登录方式回调
        authHelper.setClickListener(clickListener)

        //根据操作商类型进行一键登录
        val map: Map<String, String?> = SdkUtil.getDeviceInfo(this)
        // Device info is read again here and passed to getOperator, which takes operator, imei,
        // imsi and client_ip from it.
        when (map["operator"]) {
            "移动", "联通", "电信" -> getOperator(
                authHelper,
                OneKeyManager.getInstance(),
                map,
                listener
            )
            else -> {
                ARouter.getInstance().build("/login/login").navigation(
                    this@AutoLoginActivity,
                    REQUEST_MOBILE_CODE
                )
            }
        }

        // Only a success response whose body code is "200" ends the flow. Error responses and
        // other codes are ignored, and the activity stays open.
        loginViewModel.token.observe(this, object : Observer<ApiResponse<TokenBean>> {
            override fun onChanged(response: ApiResponse<TokenBean>) {
                when (response) {
                    is ApiSuccessResponse -> {
                        if (response.body.code != "200") return
                        val phoneNumber = loginViewModel.phoneNumberLiveData.value
                        val token = response.body.date.token
                        ToastUtil.longBottom(this@AutoLoginActivity, R.string.login_success)
                        // The token and the phone number from the carrier result go back to the
                        // caller under LoginManager's keys.
                        this@AutoLoginActivity.setResult(Activity.RESULT_OK, Intent().apply {
                            putExtra(LoginManager.REQUEST_TOKEN, token)
                            putExtra(LoginManager.REQUEST_PHONE_NUMBER, phoneNumber)
                        })
                        finish()
                    }
                    else -> {
                    }
                }
            }
        })
    }

    /**
     * Builds and posts the signed carrier login request. Its reply goes to ResponseCallback, which
     * holds authHelper and a LoginCallback wrapping the activity's result listener.
     */
    private fun getOperator(
        authHelper: AuthHelper, oneKeyManager: OneKeyManager, map: Map<String, String?>,
        resultListener: ResultListener<LoginResult>
    ) {
        val listener: ResultListener<LoginResult> = LoginCallback(
            oneKeyManager, this, resultListener
        )
        // The timestamp has 17 digits, from year down to milliseconds. The signature covers the
        // app code followed directly by this timestamp, with no separator.
        val time = SimpleDateFormat("yyyyMMddHHmmssSSS")
            .format(System.currentTimeMillis())
        val sign = SignUtil.sign(SdkConfig.appCode + time)
        val params: MutableMap<String, String?> =
            HashMap()
        params["app_code"] = SdkConfig.appCode
        params["time"] = time
        params["sign"] = sign
        params["sdk_id"] = "1"
        params["type"] = "1"
        // The operator names map to "1", "2" and "3" in the order listed. Any other name would
        // leave the operator key unset, but the caller passes only these three.
        when (map["operator"]) {
            "移动" -> {
                params["operator"] = "1"
            }
            "联通" -> {
                params["operator"] = "2"
            }
            "电信" -> {
                params["operator"] = "3"
            }
        }
        // Device fields missing from the map are stored as null, and client_ip is sent under the
        // key ip.
        params["imei"] = map["imei"]
        params["imsi"] = map["imsi"]
        params["ip"] = map["client_ip"]
        // The params are serialised to JSON and posted to SdkConfig.url together with
        // SdkConfig.secret.
        HttpClient().post(
            SdkConfig.url, SdkUtil.toJson(params),
            ResponseCallback(authHelper, listener), SdkConfig.secret
        )
    }
}
