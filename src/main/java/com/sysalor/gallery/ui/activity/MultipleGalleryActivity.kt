/*
 * Runs a multi-pick gallery screen with two fragments: one shows the picked pictures above the
 * other, which shows the picture grid. The picked list lives in GalleryViewModel2, which this
 * activity holds. Next returns that list as an ArrayList under INTENT_RESULT_LIST and finishes,
 * while Back finishes without setting a result. A camera capture that comes back with RESULT_OK is
 * added as already picked. On create the activity may also show a cached interstitial, and it
 * learns when the ad closes through a receiver that is unregistered on that close or at destroy.
 */
package com.sysalor.gallery.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.lifecycleScope
import com.sysalor.ad.AdCacheManager
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdBroadcastReceiver
import com.sysalor.gallery.R
import com.sysalor.gallery.bean.ImageBean
import com.sysalor.gallery.ui.base.BaseActivity
import com.sysalor.gallery.ui.fragment.GalleryImageFragment
import com.sysalor.gallery.ui.fragment.SelectImageFragment
import kotlinx.coroutines.launch
import com.sysalor.ad.adbase.broadcast.AdBroadcast
import com.sysalor.gallery.ui.observer.SelectedImageObserver
import com.sysalor.gallery.viewmodel.GalleryViewModel2

class MultipleGalleryActivity : BaseActivity() {
    companion object {
        /**
         * Used as maxLayerCount when the intent carries no layer_count extra.
         */
        const val DEFAULT_VALUE = 0
    }

    private var selectImageFragment: SelectImageFragment? = null
    private var galleryImageFragment: GalleryImageFragment? = null
    /**
     * Non-null only from registration until the first ad close or onDestroy unregisters it.
     */
    private var adReceiver: AdBroadcastReceiver? = null

    val viewModel: GalleryViewModel2 by viewModels()

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is dropped, so a cancelled capture picks nothing.
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 30012) {
            // If the grid fragment or its cameraUri is null, nothing is picked.
            galleryImageFragment?.cameraUri?.let {
                ImageBean(it, true).apply {
                    viewModel.setSelect(this)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.gallery_multiple_gallery_activity)
        viewModel.maxLayerCount = intent?.getIntExtra("layer_count", DEFAULT_VALUE) ?: DEFAULT_VALUE
        viewModel.selectedData.observe(this, SelectedImageObserver(this))
        findViewById<AppCompatTextView>(R.id.tv_next).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().apply {
                // A new ArrayList is built so the list goes into the intent as a Serializable
                // extra.
                putExtra(INTENT_RESULT_LIST, viewModel.getSelectedList().toCollection(ArrayList()))
            })
            finish()
        }
        findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }
        // savedInstanceState is not checked, so every onCreate installs new fragments in place of
        // any restored ones in these containers.
        selectImageFragment = SelectImageFragment()
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fl_select_image, selectImageFragment!!, "f_select_image")
            commit()
        }
        galleryImageFragment = GalleryImageFragment().apply {
            arguments = Bundle().apply {
                putBoolean("show_next", false)
            }
        }
        supportFragmentManager.beginTransaction().apply {
            replace(R.id.fl_gallery_image, galleryImageFragment!!, "f_gallery_image")
            commit()
        }

        // Show the cached interstitial if there is one; when it closes, preload the next one
        val loadFinish = {}
        val mainFunAdKey = "Mainfunction_ad"
        if (AdCacheManager.getInstance().hasAd(mainFunAdKey)) {
            // removeAd takes the ad out of the cache, so it is shown only once; a null result
            // leaves no ad shown.
            val successAdResult = AdCacheManager.getInstance().removeAd(mainFunAdKey)
            if (successAdResult != null) {
                // Registered under the same gallery_ad name that AdBroadcast uses, and before the
                // ad is shown, so the close event is received.
                adReceiver = AdBroadcastReceiver.register(this, "gallery_ad").apply {
                    addAdListener {
                        onAdClose {
                            loadFinish()
                            // Refills the same cache key; lifecycleScope cancels this if the
                            // activity is destroyed first.
                            lifecycleScope.launch {
                                AdCacheManager.getInstance().preloadAd(mainFunAdKey)
                            }
                            try {
                                // Clearing the field stops onDestroy from unregistering the
                                // receiver a second time; any error here is ignored.
                                adReceiver?.let {
                                    unregisterReceiver(it)
                                    adReceiver = null
                                }
                            } catch (ignore: Exception) {
                            }
                        }
                    }
                }
                AdLoad.showInterstitialAd(
                    successRequestAdResult = successAdResult,
                    adListener = AdBroadcast("gallery_ad")
                )
            } else {
                loadFinish()
            }
        } else {
            loadFinish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Covers an ad that never closed before the activity was destroyed.
            adReceiver?.let {
                unregisterReceiver(it)
                adReceiver = null
            }
        } catch (ignore: Exception) {
        }
    }
}
