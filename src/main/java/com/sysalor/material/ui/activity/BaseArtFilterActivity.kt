/*
 * Base activity that applies the saved app language in attachBaseContext and again in onCreate.
 * onCreate calls the subclass hooks in a fixed order: setContentView, then init. It offers a
 * main-thread coroutine scope bound to one Job and a CompositeDisposable, and onDestroy tears down
 * both. onResume and onPause report page start and end from the string resource that pageName
 * returns.
 */
package com.sysalor.material.ui.activity

import io.reactivex.disposables.CompositeDisposable
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.sysalor.common.analytics.onPageEnd
import com.sysalor.common.analytics.onPageStart
import com.sysalor.common.util.AppUtil
import com.sysalor.common.BaseContext
import com.sysalor.common.util.LanguageSPUtil
import com.sysalor.common.util.LanguageUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

abstract class BaseArtFilterActivity : AppCompatActivity(), CoroutineScope {

    // one job for the activity's lifetime, so cancel() in onDestroy reaches launched coroutines
    private val job = Job()
    /**
     * Disposed in onDestroy; RxJava disposes anything added to it after that at once.
     */
    var compositeDisposable = CompositeDisposable()

    /**
     * Called right after super.onCreate and before the language change, so views exist before init
     * runs.
     */
    abstract fun setContentView()
    abstract fun init()
    /**
     * A string resource id naming the page for analytics; 0 turns page reporting off.
     */
    abstract fun pageName(): Int

    override fun attachBaseContext(newBase: Context?) {
        val language = AppUtil.getLanguage(BaseContext.instance.context)
        val languageCode = LanguageSPUtil.getLanguageCode(
            BaseContext.instance.context, language
        )
        // When newBase is null it is passed to super unchanged, without a language wrapper.
        newBase?.let {
            super.attachBaseContext(LanguageUtil.attachBaseContext(it, languageCode))
        } ?: super.attachBaseContext(newBase)
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView()
        // Unlike attachBaseContext, this reads the language through the activity itself rather
        // than BaseContext.
        val languageCode = LanguageSPUtil.getLanguageCode(this, AppUtil.getLanguage(this))
        LanguageUtil.changeAppLanguage(this, languageCode)
        init()
    }

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        // CoroutineScope.cancel cancels job, which stops every coroutine launched from this scope.
        cancel()
    }

    override fun onPause() {
        super.onPause()
        // Any exception from getString or the analytics call is swallowed, so a bad id only skips
        // reporting.
        if (pageName() != 0) {
            try {
                Log.e("页面暂停", getString(pageName()))
                onPageEnd(this, getString(pageName()))
            } catch (e: Exception) {
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Mirrors onPause, so each start report has a matching end report.
        if (pageName() != 0) {
            try {
                Log.e("页面启动", getString(pageName()))
                onPageStart(this, getString(pageName()))
            } catch (e: Exception) {
            }
        }
    }
}
