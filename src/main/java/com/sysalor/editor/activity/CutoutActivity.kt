/*
 * Hosts the cutout editing screen. The companion helpers start it with the caller's data URI and
 * extras and a fade transition. onCreate shows a loading view, reads the click position and
 * options from the intent on the IO dispatcher, logs an analytics event and decodes the image into
 * BitmapCache. After a half-second delay it reuses or adds the CutoutFragment tagged "Cutout" and
 * hides the loading view. Back presses and low-memory events are then forwarded to that fragment,
 * and the banner ad area is cleared on resume for VIP users.
 */
package com.sysalor.editor.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.BitmapUtil
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap
import com.sysalor.component.service.editor.CutoutOptions
import com.sysalor.component.service.gallery.wrap.GalleryServiceImplWrap
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.fragment.cutout.CutoutFragment
import com.sysalor.editor.R
import kotlinx.android.synthetic.main.e_activity_cutout.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import timber.log.Timber

class CutoutActivity : BaseActivity() {

    companion object {
        const val EXTRA_CUTOUT_OPTIONS = "cutout_options"
        const val EXTRA_CLICK_POS = "extra_click_pos"

        /**
         * Copies both the data URI and all extras from intentData, so EXTRA_CUTOUT_OPTIONS and
         * EXTRA_CLICK_POS set by the caller reach onCreate.
         */
        fun startActivity(activity: Activity, intentData: Intent) {
            activity.startActivity(Intent(activity, CutoutActivity::class.java).apply {
                data = intentData.data
                putExtras(intentData)
            })
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        fun startActivityForResult(activity: Activity, intentData: Intent, requestCode: Int) {
            activity.startActivityForResult(Intent(activity, CutoutActivity::class.java).apply {
                data = intentData.data
                putExtras(intentData)
            }, requestCode)
            activity.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }

        /**
         * The transition is applied only when the fragment is attached, since fragment.activity is
         * null otherwise.
         */
        fun startActivityForResult(fragment: Fragment, intentData: Intent, requestCode: Int) {
            fragment.startActivityForResult(Intent(fragment.context, CutoutActivity::class.java).apply {
                data = intentData.data
                putExtras(intentData)
            }, requestCode)
            fragment.activity?.overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
        }
    }

    /**
     * Stays null until the onCreate coroutine adds or finds the fragment, so the null-safe calls
     * in onLowMemory and onBackPressed do nothing while loading.
     */
    private var cutoutFragment: CutoutFragment? = null

    /**
     * Overwritten from the intent in onCreate, then used for analytics and passed to the fragment.
     */
    private var clickPos = 10048

    var cutoutOptions = CutoutOptions()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.e_activity_cutout)

        launch {
            view_loading?.isVisible = true
            // Parsing and decoding run off the main thread, and the fragment is created only after
            // this block returns, so it sees the final clickPos, cutoutOptions and cached bitmap.
            withContext(Dispatchers.IO) {
                intent.apply {
                    clickPos = getIntExtra(EXTRA_CLICK_POS, 10051)

                    analysis(
                        AnalyticsMap.from(clickPos),
                        R.string.anal_cutout.resToString(),
                        R.string.anal_edit_photo.resToString(),
                        R.string.anal_page_start.resToString()
                    )

                    // The safe cast yields null for a missing or differently typed extra, which
                    // keeps the default options.
                    val tempCutoutOptions = getSerializableExtra(EXTRA_CUTOUT_OPTIONS) as? CutoutOptions
                    if (tempCutoutOptions != null) {
                        cutoutOptions = tempCutoutOptions
                    }

                    // Without a data URI, BitmapCache.inputBitmap keeps whatever value it already
                    // had.
                    if (data != null) {
                        BitmapCache.inputBitmap = BitmapUtil.decodeUriAndCorrectDirection(this@CutoutActivity, data)
                    }
                }
            }

            delay(500)

            // Looking up by tag first reuses a fragment already held by the manager instead of
            // adding a second one.
            cutoutFragment = supportFragmentManager.findFragmentByTag("Cutout") as? CutoutFragment
            if (cutoutFragment == null) {
                cutoutFragment = CutoutFragment.newInstance(clickPos, cutoutOptions)
                supportFragmentManager
                    .beginTransaction().run {
                        add(R.id.fl_container, cutoutFragment!!, "Cutout")
                        commit()
                    }
            }

            view_loading?.isVisible = false
        }

        compositeDisposable.add(GalleryServiceImplWrap.updateMaterialsCount())

        AIServiceWrap.getServiceCutoutSwitch(supportFragmentManager, 10048) {}

        loadBannerAd(ll_ad_content, "Main_interface_banner")
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)

        Timber.d("onNewIntent:${intent?.data}")
    }

    override fun onLowMemory() {
        super.onLowMemory()

        cutoutFragment?.release()
    }

    override fun onBackPressed() {
        cutoutFragment?.onBackPressed()
    }

    /**
     * Plays the same fade used at launch whenever the screen closes.
     */
    override fun finish() {
        super.finish()

        overridePendingTransition(R.anim.e_anim_alpha_in, R.anim.e_anim_alpha_out)
    }

    override fun onResume() {
        super.onResume()

        // Only VIP users lose the banner; others keep the ad loaded in onCreate.
        if (BaseContext.instance.isVip()) {
            ll_ad_content?.removeAllViews()
        }
    }
}
