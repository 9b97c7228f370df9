/*
 * Base activity that applies a saved language choice to each subclass screen, gives it a
 * main-thread coroutine scope and an Rx disposable container, and reports page start and end to
 * analytics. Subclasses supply setContentView, init and pageName. onCreate calls them in the order
 * layout, language change, init, so init runs after the views exist. The scope and the disposables
 * are both torn down in onDestroy.
 */
package com.sysalor.artfilter.ui.activity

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
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlin.coroutines.CoroutineContext

abstract class BaseArtFilterActivity : AppCompatActivity(), CoroutineScope {
    val disposables = CompositeDisposable()
    abstract fun setContentView()
    abstract fun init()
    abstract fun pageName(): Int

    /**
     * Wraps the incoming context with one set to the stored language code before the activity
     * loads resources. A null newBase is passed through unwrapped.
     */
    override fun attachBaseContext(newBase: Context?) {
        val language = AppUtil.getLanguage(BaseContext.getInstance().context)
        val lan = LanguageSPUtil.getLanguageCode(BaseContext.getInstance().context, language)
        newBase?.let {
            super.attachBaseContext(LanguageUtil.attachBaseContext(it, lan))
        } ?: super.attachBaseContext(newBase)
    }

    /**
     * With SupervisorJob, one failing child coroutine does not cancel its siblings.
     * Dispatchers.Main runs launched blocks on the UI thread.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView()
        val lan =
            LanguageSPUtil.getLanguageCode(this, AppUtil.getLanguage(this))
        LanguageUtil.changeAppLanguage(this, lan)
        init()
    }

    override fun onPause() {
        super.onPause()
        // A pageName of 0 means there is no string resource, so analytics is skipped. Exceptions
        // from getString or the analytics call are swallowed and do not leave onPause.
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
        // Mirrors onPause: a non-zero pageName starts the analytics page, and failures are
        // swallowed.
        if (pageName() != 0) {
            try {
                Log.e("页面启动", getString(pageName()))
                onPageStart(this, getString(pageName()))
            } catch (e: Exception) {
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing and cancelling here stops pending Rx subscriptions and coroutines that would
        // otherwise outlive the activity.
        disposables.dispose()
        cancel()
    }
}
