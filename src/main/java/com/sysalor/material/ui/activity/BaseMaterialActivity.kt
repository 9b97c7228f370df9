/*
 * Abstract base for the material screens that ties a main-thread coroutine scope and an RxJava
 * disposable bag to the activity lifecycle, swaps in the language listener's context, and reports
 * page start and end to analytics. onCreate creates the Job before calling the subclass hooks
 * setContentView() and then init(), so init() can already launch coroutines and find views.
 * onDestroy disposes all subscriptions and cancels the job. Subclasses return a string resource id
 * from pageName(), or 0 to opt out of page reporting.
 */
package com.sysalor.material.ui.activity

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.sysalor.material.MaterialManager
import com.sysalor.material.MaterialOptions
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.util.MaterialListFragmentFactory
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

abstract class BaseMaterialActivity : AppCompatActivity(), CoroutineScope {
    /**
     * Assigned in onCreate; touching coroutineContext before then fails because the lateinit is
     * still unset.
     */
    lateinit var job: Job

    var compositeDisposable = CompositeDisposable()

    /**
     * Everything launched in this scope runs on the main thread and is cancelled at once when job
     * is cancelled in onDestroy.
     */
    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    open fun baseMaterialListFragment(materialOptions: MaterialOptions): Fragment? {
        return MaterialListFragmentFactory().getMaterialListFragment(materialOptions)
    }

    open fun baseMaterialDetailFragment(materialPackageBean: MaterialPackageBean): Fragment? {
        return null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        job = Job()
        MaterialManager.getInstance().getAnalytics()?.onAppStart(this)
        MaterialManager.getInstance().getLanguageChangeListener()?.changeAppContext(this)
        // The layout must be set before init() so subclasses can look up their views there.
        setContentView()
        init()
    }

    /**
     * Uses the language listener's wrapped context only when a listener exists and returns
     * non-null; in every other case, including a null newBase, the incoming context is passed on
     * unchanged.
     */
    override fun attachBaseContext(newBase: Context?) {
        if (newBase != null) {
            val context = MaterialManager.getInstance().getLanguageChangeListener()
                ?.attachBaseContext(newBase)
            if (context != null) {
                super.attachBaseContext(context)
            } else {
                super.attachBaseContext(newBase)
            }
        } else {
            super.attachBaseContext(newBase)
        }
    }

    abstract fun setContentView()

    abstract fun init()

    abstract fun pageName(): Int

    override fun onDestroy() {
        super.onDestroy()
        compositeDisposable.dispose()
        job.cancel()
    }

    override fun onResume() {
        super.onResume()
        // A pageName() of 0 skips logging and analytics; any exception from the string lookup or
        // the analytics call is swallowed so it cannot break the lifecycle.
        if (pageName() != 0) {
            try {
                Log.e("页面启动", getString(pageName()))
                MaterialManager.getInstance().getAnalytics()?.onPageStart(this, getString(pageName()))
            } catch (e: Exception) {
                // analytics failures are ignored
            }
        }

    }

    override fun onPause() {
        super.onPause()
        if (pageName() != 0) {
            try {
                Log.e("页面暂停", getString(pageName()))
                MaterialManager.getInstance().getAnalytics()?.onPageEnd(this, getString(pageName()))
            } catch (e: Exception) {
                // analytics failures are ignored
            }
        }

    }
}
