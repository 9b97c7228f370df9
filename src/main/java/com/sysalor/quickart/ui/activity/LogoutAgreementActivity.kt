/*
 * Shows the account cancellation agreement in a WebView and enables confirming only while the
 * agreement box is ticked. Confirming shows a loading dialog, fetches VIP data, and sends a
 * cancellation request built from the phone number and the current time. A "200" reply then
 * triggers the pay manager's sign-out, which closes the screen on success. Any other code shows
 * the server message. Every subscription is added to disposables.
 */
package com.sysalor.quickart.ui.activity

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import android.webkit.WebSettings

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.sysalor.common.bean.BaseResponse
import com.sysalor.common.util.BlowfishManager
import com.sysalor.common.util.DateUtil
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.ToastUtil
import com.sysalor.photolab.R as PhotoLabR
import com.sysalor.quickart.api.getQuickartApiService
import com.sysalor.quickart.bean.VIPDataBean
import com.sysalor.quickart.pay.impl.PayManagerImpl
import com.sysalor.quickart.rx.RxObservableTransformer.applySchedulers
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.util.VipManager
import com.sysalor.quickart.util.addCommonParams
import com.sysalor.quickart.util.addTo
import com.sysalor.quickarte.R

import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

import java.util.HashMap
import java.util.Locale

import kotlinx.android.synthetic.main.activity_logout_agreement.*

@Route(path = "/quickart/logoutAgreement")
class LogoutAgreementActivity : BaseActivity(), View.OnClickListener {
    // This is the source of truth for the agreement box. The click listener flips it and copies it
    // to the radio's checked state and to the confirm button.
    private var agreementChecked = false

    override fun setupContentView() {
        setContentView(R.layout.activity_logout_agreement)
    }

    override fun init() {
        iv_back.setOnClickListener(this)
        tv_give_up.setOnClickListener(this)
        tv_confirm.setOnClickListener(this)

        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.displayZoomControls = false
        settings.allowFileAccess = false
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.loadsImagesAutomatically = true
        settings.defaultTextEncodingName = "utf-8"
        settings.domStorageEnabled = true
        settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING
        settings.supportZoom()
        // 不使用缓存
        settings.setAppCacheEnabled(false)
        // The agreement page URL comes from a string resource.
        webView.loadUrl(R.string.cancellation_agreement_url.resToString())

        val agreement = getString(R.string.quickart_cancellation_agreement)
        val disclaimerSpanned = getString(
            R.string.I_have_read_and_agree_agreement,
            agreement
        )
        val spannableStringBuilder = SpannableStringBuilder(disclaimerSpanned)
        // Finds the agreement name inside the formatted sentence so only that range is coloured.
        // For example, a name of length 8 at index 24 gives a span of 24..32. If the name is
        // absent, indexOf gives -1.
        val agreementIndex = disclaimerSpanned.indexOf(agreement)
        val agreementEndIndex = agreementIndex + agreement.length
        spannableStringBuilder.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, PhotoLabR.color.colorAccent)),
            agreementIndex,
            agreementEndIndex,
            Spannable.SPAN_INCLUSIVE_EXCLUSIVE
        )
        spannableStringBuilder.replace(agreementIndex, agreementEndIndex, getString(R.string.quickart_cancellation_agreement))

        radio_agreement.text = spannableStringBuilder
        radio_agreement.setOnClickListener {
            agreementChecked = !agreementChecked
            radio_agreement.isChecked = agreementChecked
            tv_confirm.isEnabled = agreementChecked
        }
        // Confirm starts disabled until the box is ticked.
        tv_confirm.isEnabled = false
    }

    override fun pageName(): Int = R.string.logout_activity

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_back,
            R.id.tv_give_up ->{
                onBackPressed()
            }
            R.id.tv_confirm ->{
                // This guard means a click never sends the request while the agreement is
                // unticked.
                if (!tv_confirm.isEnabled){
                    return
                }
                // The loading dialog is resolved by route. The safe cast leaves it null if the
                // route yields no DialogFragment, and the later dismiss calls tolerate that.
                val dialog = ARouter.getInstance()
                    .build("/dialog/loading")
                    .navigation() as? DialogFragment
                dialog?.show(supportFragmentManager, "dialog")
                // flatMap runs SignedPhoneRequest only after the VIP data arrives. Schedulers are
                // applied once to the whole chain.
                VipManager.instance.getVIPData().flatMap(SignedPhoneRequest)
                    .compose { applySchedulers(it) }
                    .subscribe({
                        // Server codes are strings. Only "200" proceeds to sign-out; any other
                        // code shows the message in a long toast.
                        when (it.code) {
                            "200" -> {
                                PayManagerImpl.getInstance()
                                    .signLogOutOnAliPay()
                                    .compose { applySchedulers(it) }
                                    .subscribe({
                                        // The screen closes only when sign-out succeeds. Sign-out
                                        // errors go to the empty handler and leave the screen
                                        // open.
                                        finish()
                                    }, {})
                                    .addTo(disposables)
                            }
                            else -> {
                                ToastUtil.longBottom(context, it.msg)
                            }
                        }
                        // The dialog is dismissed as soon as the cancel response arrives, before
                        // sign-out finishes.
                        dialog?.dismiss()
                    }, { error ->
                        dialog?.dismiss()
                        // On any error in fetching data or cancelling, the dialog is closed and
                        // the error is then dropped.
                        IgnoreErrorConsumer.accept(error)
                    })
                    .addTo(disposables)
            }
        }
    }

    // Errors of the cancellation request are ignored
    private object IgnoreErrorConsumer : Consumer<Throwable> {
        override fun accept(t: Throwable) {
        }
    }

    // Builds the cancellation request signed with the user's phone number and the current time
    private object SignedPhoneRequest : Function<VIPDataBean, ObservableSource<BaseResponse<Any?>>> {
        /**
         * Adds the shared common params, then puts the encrypted string "phone#time" under the
         * decrypt key before calling the cancel endpoint.
         */
        override fun apply(it: VIPDataBean): ObservableSource<BaseResponse<Any?>> {
            val phoneNumber = it.phoneNumber
            val map = HashMap<String, Any?>()
            addCommonParams(map)
            // The time is 14 digits in yyyyMMddHHmmss order, formatted with the China locale.
            val date = DateUtil.getCurrentTime("yyyyMMddHHmmss", Locale.CHINA)
            val sign = phoneNumber + "#" + date
            map["decrypt"] = BlowfishManager.BRIDGELI_CN.encryptString(sign)
            // If the service getter returns null, the !! throws inside flatMap, and RxJava routes
            // that to the subscriber's error handler.
            return getQuickartApiService()!!.cancelAuthorization(map)
        }
    }
}
