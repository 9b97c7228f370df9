/*
 * Shows a bottom sheet on leaving the app, holding a native ad taken from the shared ad cache
 * under "exitapp_ad_native". onViewCreated takes that ad, builds its view from a NativeAdAdapter
 * layout and adds it to the ad container, then starts a preload to fill the key again.
 * onDestroyView empties the container and destroys the held ad. The exit button finishes the
 * activity and ends the process.
 */
package com.sysalor.quickart.ui.dialog

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import com.sysalor.ad.AdCacheManager
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdResult
import com.sysalor.quickart.ad.NativeAdAdapter
import com.sysalor.quickarte.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.coroutines.launch
import com.sysalor.quickart.R as AppR

class ExitAppAdDialog : BottomSheetDialogFragment() {
    /**
     * Held from onViewCreated to onDestroyView so the taken ad is destroyed once and then cleared;
     * stays null when the cache had nothing under the key.
     */
    private var adResult: AdResult.SuccessAdResult? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.layout_exit_app_ad_dialog, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        requireView().findViewById<LinearLayout>(AppR.id.ll_ad_content).removeAllViews()
        adResult?.let {
            AdLoad.destroy(it)
            adResult = null
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dynamicNativeAd = NativeAdAdapter(requireContext(), R.layout.layout_exit_app_native_ad_content)
        // removeAd takes the ad out of the cache, so a later dialog cannot show the same one until
        // the preload below refills it.
        adResult = AdCacheManager.getInstance().removeAd("exitapp_ad_native")
        val adView = adResult?.let {
            AdLoad.getNativeAdView(it, dynamicNativeAd.adView)
        }
        AdLoad.addAdView(requireView().findViewById<LinearLayout>(AppR.id.ll_ad_content), adView)

        requireView().findViewById<AppCompatButton>(AppR.id.btn_exit)
            .setOnClickListener {
                activity?.finish()
                AdLoad.unregister()
                // Kill the process shortly after the activity has finished
                Handler(Looper.getMainLooper()).postDelayed({ System.exit(0) }, 500)
            }

        // Refill the cache for the exit ad
        lifecycleScope.launch {
            AdCacheManager.getInstance().preloadAd("exitapp_ad_native")
        }
    }
}
