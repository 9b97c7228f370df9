/*
 * Applies the stored app language to each activity's context and disposes the Rx subscriptions
 * held in disposables when the activity is destroyed.
 */
package com.sysalor.gallery.ui.base

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.sysalor.common.BaseContext
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.LanguageSPUtil
import com.sysalor.common.util.LanguageUtil
import io.reactivex.disposables.CompositeDisposable

open class BaseActivity : AppCompatActivity() {

    val disposables = CompositeDisposable()

    override fun onDestroy() {
        super.onDestroy()
        disposables.dispose()
    }

    /**
     * The language is looked up through the shared BaseContext, not newBase. A null newBase is
     * passed on unchanged.
     */
    override fun attachBaseContext(newBase: Context?) {
        val value = AppUtil.getLanguage(BaseContext.instance.context)
        val string = LanguageSPUtil.getLanguageCode(BaseContext.instance.context, value)
        newBase?.let {
            super.attachBaseContext(LanguageUtil.attachBaseContext(it, string))
        } ?: super.attachBaseContext(newBase)
    }
}
