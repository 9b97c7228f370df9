/*
 * Provides a base FragmentActivity that, on each creation, keeps the device's Firebase Messaging
 * topic subscriptions in step with the current language and app version code, then reports the
 * saved push token after a short delay. The last language and version are read from SPUtil
 * preferences, and a saved value that differs from the current one has its topic unsubscribed
 * before the current topics are subscribed. Coroutines started through launch are tied to
 * lifecycleScope, while RxJava subscriptions held in disposables are disposed in onDestroy.
 */
package com.sysalor.quickart.ui.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.quickart.App
import com.sysalor.quickart.repositorys.FirebaseMessageRepository
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.disposables.CompositeDisposable
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

open class BasicActivity : FragmentActivity() {

    /**
     * Starts a coroutine in lifecycleScope, so it is cancelled when the activity is destroyed; the
     * default arguments match the plain launch builder.
     */
    fun launch(
        context: CoroutineContext = EmptyCoroutineContext,
        start: CoroutineStart = CoroutineStart.DEFAULT,
        block: suspend CoroutineScope.() -> Unit
    ): Job {
        return lifecycleScope.launch(context, start, block)
    }

    // 更新会员信息
    fun handleException() {
        launch {
            SubscriptionVipServiceImplWrap.updateVipInfo()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // topic 订阅
        val repos = FirebaseMessageRepository.instance
        val topicLanguage = repos.getTopicLanguage()
        // The code is kept as text because it is compared with the saved value and used directly
        // as a topic name.
        val curVersionCode =
            repos.versionNameToCode(AppUtil.getAppVersionName(App.getContext()) + "").toString()

        Timber.tag("firebase").d("语言：$topicLanguage")
        Timber.tag("firebase").d("版本号：$curVersionCode")

        val lastLanguageTopicVal = SPUtil.getSP(
            "sp_last_topic_language_code",
            ""
        )
        val curVersionTopicVal =
            SPUtil.getSP("sp_last_topic_version_name", "0") + ""

        // An empty saved language only records the current one, while a different saved language
        // has its old topic dropped.
        when {
            (lastLanguageTopicVal).isNullOrEmpty() -> {
                SPUtil.setSP(
                    "sp_last_topic_language_code",
                    topicLanguage
                )
            }
            (lastLanguageTopicVal) != topicLanguage -> {
                Timber.tag("firebase").d("语言更改，解除$lastLanguageTopicVal 语言的订阅")
                FirebaseMessaging.getInstance().unsubscribeFromTopic(lastLanguageTopicVal)
            }
        }

        when {
            // The default "0" means no version has been saved yet; for example, a saved "5"
            // against a current "6" unsubscribes topic "5".
            curVersionTopicVal == "0" -> {
                SPUtil.setSP(
                    "sp_last_topic_version_name",
                    curVersionCode
                )
            }
            curVersionTopicVal != curVersionCode -> {
                Timber.tag("firebase").d("版本更新，解除$curVersionTopicVal 版本的订阅")
                FirebaseMessaging.getInstance().unsubscribeFromTopic(curVersionTopicVal)
            }
        }

        // These subscriptions run whatever the branches above did, so the current topics are
        // requested on every creation.
        FirebaseMessaging.getInstance().subscribeToTopic(topicLanguage)
        FirebaseMessaging.getInstance().subscribeToTopic("$curVersionCode")
        Timber.tag("firebase").d("增加订阅主题:$topicLanguage, $curVersionCode")

        // 延迟后上报保存的推送 token
        launch {
            // The token is read from preferences only after the wait, and the job is cancelled if
            // the activity is destroyed first.
            delay(2000L)
            FirebaseMessageRepository.instance
                .reportRegistToken(SPUtil.getSP("sp_firebase_message_token", ""))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    val disposables = CompositeDisposable()
}
