/*
 * Shows a cached native ad next to a download progress bar, and closes itself one second after
 * progress reaches 100. newInstance puts the ad placement into the arguments. onViewCreated reads
 * it back, takes the ad for that placement from AdCacheManager, binds it into the views that
 * NativeAdAdapter maps and attaches it to the ad_view container. Callers push progress through
 * setProgress. adRequest is the state shared by onViewCreated and onDestroy, which releases it.
 */
package com.sysalor.material.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.annotation.LayoutRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import com.sysalor.ad.AdCacheManager
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdResult
import com.sysalor.material.R
import com.sysalor.material.adapter.GlideImageLoader
import com.sysalor.ad.adbase.base.BaseAdAdapter
import com.sysalor.ad.adbase.base.BaseViewHolder as AdViewHolder
import kotlinx.coroutines.delay

class DownloadMaterialAdDialog : DialogFragment() {
    private var onClickViewListener: (() -> Unit)? = null
    private var adPlacement = ""
    /**
     * Set from the cache in onViewCreated and released in onDestroy. It is cleared afterwards so a
     * later destroy finds nothing to release.
     */
    private var adRequest: AdResult.SuccessAdResult? = null

    companion object {
        const val AD_PLACEMENT = "AD_PLACEMENT"
        /**
         * The placement goes in the arguments bundle because fragments restore it on recreation,
         * and a constructor parameter would be lost.
         */
        fun newInstance(adPlacement: String): DownloadMaterialAdDialog {
            val downloadMaterialAdDialog = DownloadMaterialAdDialog()
            val bundle = Bundle()
            bundle.putString(AD_PLACEMENT, adPlacement)
            downloadMaterialAdDialog.arguments = bundle
            return downloadMaterialAdDialog
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.material_layout_dialog_material_download_ad, container, false)
    }

    override fun onDestroy() {
        // The fragment's view is already gone here once onDestroyView has run
        view?.findViewById<LinearLayout>(R.id.ad_view)?.let { AdLoad.removeAdView(it) }
        // Stays null when the cache had no ad for the placement, and then there is nothing to
        // destroy.
        adRequest?.let {
            AdLoad.destroy(it)
        }
        adRequest = null
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // A transparent window background leaves only the inflated layout visible, without the
        // default dialog frame.
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A missing argument becomes an empty placement, which is still used as the cache key
        // below.
        adPlacement = arguments?.getString(AD_PLACEMENT) ?: ""

        requireView().findViewById<AppCompatImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }

        val progress: ProgressBar = requireView().findViewById(R.id.progess)
        progress.isEnabled = false

        val adView = NativeAdAdapter(
            requireContext(),
            R.layout.material_download_material_ad,
        ).adView
        // When this is null, no ad view is attached and the ad_view container stays as inflated.
        adRequest = AdCacheManager.getInstance().removeAd(adPlacement)
        adRequest?.let {
            // getAdView may return null, and then the container is left empty.
            val adViewObj = AdLoad.getAdView(it, adView)
            adViewObj?.let {
                AdLoad.addAdView(requireView().findViewById<LinearLayout>(R.id.ad_view), adViewObj)
            }
        }
    }

    fun setClickViewListener(listener: () -> Unit) {
        onClickViewListener = listener
    }

    /**
     * Because of view?., calls made before the view exists or after it is gone update nothing, but
     * a value of exactly 100 still schedules the dismiss. For example, 99 then 100 closes the
     * dialog about one second after the second call. Values above 100 never trigger it.
     */
    fun setProgress(progress: Int) {
        view?.findViewById<ProgressBar>(R.id.progess)?.progress = progress
        if (progress == 100) {
            // The coroutine is bound to the fragment lifecycle, so it is cancelled if the fragment
            // is destroyed during the one-second wait, and it waits while the fragment is stopped,
            // so the dismiss never runs after the state is saved.
            lifecycleScope.launchWhenStarted {
                delay(1000)
                dismiss()
            }
        }
    }

    /**
     * The layout passed in must contain every id that setAdViewConvert looks up, because each one
     * is bound into adView.
     */
    class NativeAdAdapter(
        context: Context,
        @LayoutRes layoutId: Int
    ) : BaseAdAdapter(
        context,
        layoutId
    ) {
        /**
         * The whole item view becomes the ad's content view. The media slot must be a ViewGroup,
         * and images are loaded through GlideImageLoader.
         */
        override fun setAdViewConvert(baseViewHolder: AdViewHolder) {
            adView.setTitleView(baseViewHolder.getView(R.id.tv_ad_title))
            adView.setTitleDescView(baseViewHolder.getView(R.id.tv_ad_title_desc))
            adView.setCallActionView(baseViewHolder.getView(R.id.btn_call_action))
            adView.setContentView(baseViewHolder.getItemView())
            adView.setMediaViewContent(baseViewHolder.getView<ViewGroup>(R.id.fl_ad_media_container))
            adView.setImageLoader(GlideImageLoader())
        }
    }
}
