/*
 * Shows one material package inside a shared detail layout. It lets the user download the package
 * or, once it is stored, hand it back to the calling activity, and it places banner and download
 * ads around that flow. Subclasses supply the content view and the package, and init puts the
 * package into themeListLiveData. From there the view model's lookup by themeId sets
 * materialStatus, which picks the progress bar's label and what a tap does. Progress from a new
 * download, or from a task already running for the same theme, reaches one shared observer. Its
 * subscriptions and the banner ad are released in onDestroy.
 */
package com.sysalor.material.ui.fragment.material.base

import android.app.Activity
import android.content.Intent
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope
import com.sysalor.ad.AdCacheManager
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdContentView
import com.sysalor.ad.adbase.AdResult
import com.sysalor.material.MaterialManager
import com.sysalor.material.R
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.ui.dialog.DownloadMaterialAdDialog
import com.sysalor.material.ui.dialog.MaterialReportDialog
import com.sysalor.material.util.ResultData
import com.sysalor.material.util.download.MaterialDownloadManager
import com.sysalor.material.util.log
import com.sysalor.material.util.resultData
import com.sysalor.material.view.TextProgressBar
import com.sysalor.material.viewmodels.MaterialCenterViewModel
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

abstract class BaseMaterialCenterDetailFragment : BaseMaterialFragment(R.layout.material_fragment_material_center_detail), View.OnClickListener {

    companion object {
        const val REQUEST_FROM_BG_GALLERY_IMAGE = 0x4c9
        const val REQUEST_FROM_CUTOUT_IMAGE = 0x4ca
    }

    private val REQUEST_SUB_VIP = 0x4c7

    /**
     * Status codes posted to materialStatus; they are open so subclasses can change them, and
     * every status check in this class compares against these fields rather than literal numbers.
     */
    open val MATERIAL_STATUS_EXISTS = 0x01
    open val MATERIAL_STATUS_NOT_EXISTS = 0x02

    val viewModel: MaterialCenterViewModel by viewModels()
    /**
     * Holds the package shown here; it is set in init from materialPackageBean(), and each later
     * step reads themeId from it and does nothing while it is null.
     */
    open var themeListLiveData: MutableLiveData<MaterialPackageBean> = MutableLiveData()
    private var downloadAdDialog: DownloadMaterialAdDialog? = null
    open var materialStatus: MutableLiveData<Int> = MutableLiveData()

    /**
     * Last successful banner result, kept so onDestroy can release it through AdLoad.destroy.
     */
    var adRequest: AdResult.SuccessAdResult? = null

    abstract fun getContentView(): View

    abstract fun materialPackageBean(): MaterialPackageBean

    override fun init() {
        lifecycleScope.launch {
            AdCacheManager.getInstance().apply {
                preloadAd("md_ad_banner")
                preloadAd("materialdownload_ad_native")
            }
        }

        requireView().findViewById<FrameLayout>(R.id.fl_detail_content).removeAllViews()
        requireView().findViewById<FrameLayout>(R.id.fl_detail_content).addView(getContentView())

        // The observer is registered before any status is known, so neither label is set until
        // initMaterialData posts a value; values other than the two codes change nothing.
        materialStatus.observe(viewLifecycleOwner, {
            when (it) {
                MATERIAL_STATUS_EXISTS -> {
                    requireView().findViewById<TextProgressBar>(R.id.text_progress_bar).apply {
                        setText(getString(R.string.a066))
                        showIcon(false)
                    }
                }

                MATERIAL_STATUS_NOT_EXISTS -> {
                    requireView().findViewById<TextProgressBar>(R.id.text_progress_bar).apply {
                        setText(getString(R.string.a067))
                        showIcon(false)
                    }
                }
            }
        })
        // This must run before initMaterialData and downloadState, which both read the package and
        // skip without error when it is null.
        themeListLiveData.value = materialPackageBean()

        initMaterialData()

        requireView().findViewById<AppCompatTextView>(R.id.tv_title).text = ""
        requireView().findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_report).setOnClickListener(this)
        requireView().findViewById<TextProgressBar>(R.id.text_progress_bar).setOnClickListener(this)
        // Attaches the progress observer to a download for this theme that is already running, so
        // reopening the screen mid-download keeps showing its progress.
        downloadState()
        loadBannerAd()
    }

    private fun initMaterialData() {
        themeListLiveData.value?.let {
            // The lookup yields a stored record or null: a record posts MATERIAL_STATUS_EXISTS,
            // null posts MATERIAL_STATUS_NOT_EXISTS, and each later change in that LiveData posts
            // again.
            viewModel?.getMaterialByThemeIdLiveData(it.themeId)?.observe(viewLifecycleOwner, {
                if (it != null) {
                    materialStatus.postValue(MATERIAL_STATUS_EXISTS)
                } else {
                    materialStatus.postValue(MATERIAL_STATUS_NOT_EXISTS)
                }
            })
        }
    }

    private fun loadBannerAd() {
        lifecycleScope.launch {
            // When the strategy check returns false, no banner is requested and the container
            // stays empty.
            if (!AdLoad.showAdByStrategy("md_ad_banner")) {
                return@launch
            }

            // Only successful results are used; each one replaces adRequest and is added to the
            // banner container, found through the nullable view because a result can arrive after
            // the view is gone.
            AdLoad.loadAd(adPlacementId = "md_ad_banner").collect {
                when (it) {

                    is AdResult.SuccessAdResult -> {
                        adRequest = it
                        adRequest?.let { it1 ->
                            val adView = AdLoad.getAdView(
                                it1,
                                AdContentView()
                            )
                            AdLoad.addAdView(
                                view?.findViewById<FrameLayout>(R.id.fl_banner_ad_content),
                                adView
                            )
                        }
                    }
                    else -> {}
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SUB_VIP) {
                // The status lookup reruns only when the result is OK, the request code matches
                // and the user is now VIP; it adds another observer on the same lifecycle owner.
                if (MaterialManager.getInstance().isVip) {
                    initMaterialData()
                }
            }
        }
    }

    private fun showDownloadAdDialog() {
        // The dialog opens only when an ad for this placement is already cached; otherwise the
        // download shows its progress on the bar alone.
        if (AdCacheManager.getInstance().hasAd("materialdownload_ad_native")) {
            downloadAdDialog =
                DownloadMaterialAdDialog.newInstance("materialdownload_ad_native")
            // A click in the dialog runs the same handler as a tap on the progress bar.
            downloadAdDialog?.setClickViewListener {
                clickTextProgressBar()
            }
            downloadAdDialog?.show(parentFragmentManager, "downloadAdDialog")
        }
    }

    /**
     * With EXISTS it logs the analytics event, stores the package through ResultData.addResultData
     * and calls requireActivity().resultData(); with NOT_EXISTS it starts a download; with no
     * package or no status yet, nothing happens.
     */
    open fun clickTextProgressBar() {
        (themeListLiveData.value)?.let {
            when (materialStatus.value) {
                MATERIAL_STATUS_EXISTS -> {
                    MaterialManager.getInstance().analytics?.analysisMaterial(
                            it.themeId,
                            4
                    )
                    ResultData.addResultData(2, it)
                    requireActivity().resultData()
                }
                MATERIAL_STATUS_NOT_EXISTS -> {
                    download(it)
                }
            }
        }
    }

    // Reflects download progress on the progress bar and the ad dialog
    private val subscribe: Observer<Int> = object : Observer<Int> {
        // Error and completion both re-enable the bar that onNext and doOnSubscribe disable, so
        // taps are blocked only while a download is running.
        override fun onError(e: Throwable) {
            view?.findViewById<TextProgressBar>(R.id.text_progress_bar)?.isEnabled = true
        }

        // Each subscription goes into compositeDisposable so onDestroy can stop every stream this
        // observer is attached to.
        override fun onSubscribe(d: Disposable) {
            compositeDisposable.add(d)
        }

        override fun onComplete() {
            view?.findViewById<TextProgressBar>(R.id.text_progress_bar)?.isEnabled = true
        }

        // For progress 45 the bar shows "45%", its fill is set to 45 and the dialog, when one
        // exists, receives 45.
        override fun onNext(t: Int) {
            view?.findViewById<TextProgressBar>(R.id.text_progress_bar)?.showIcon(false)
            log(msg = "素材详情进度:$t")
            view?.findViewById<TextProgressBar>(R.id.text_progress_bar)?.isEnabled = false
            view?.findViewById<TextProgressBar>(R.id.text_progress_bar)?.setText("$t%")
            view?.findViewById<TextProgressBar>(R.id.text_progress_bar)?.progress = t
            downloadAdDialog?.setProgress(t)
        }

    }

    private fun downloadState() {
        (themeListLiveData.value)?.let {
            // When no task exists for this theme, nothing is subscribed and the bar keeps its
            // status label.
            it.themeId?.let { themeId ->
                MaterialDownloadManager.getTaskByThemeId(themeId)?.subscribe(subscribe)
            }
        }
    }

    /**
     * Nothing runs when the view model returns null; otherwise the doOnSubscribe block disables
     * the bar and resets it to 0% before the first progress value, then tries to open the ad
     * dialog.
     */
    open fun download(materialPackageBean: MaterialPackageBean) {
        viewModel?.downloadMaterial(materialPackageBean)
            ?.doOnSubscribe(object : Consumer<Disposable> {
                override fun accept(t: Disposable) {
                    requireView().findViewById<TextProgressBar>(R.id.text_progress_bar).isEnabled = false
                    Log.e("素材下载", "开始")
                    requireView().findViewById<TextProgressBar>(R.id.text_progress_bar).progress = 0
                    requireView().findViewById<TextProgressBar>(R.id.text_progress_bar).setText("0%")
                    showDownloadAdDialog()
                    downloadAdDialog?.setProgress(0)
                }

            })
            ?.subscribe(subscribe)
    }

    override fun onResume() {
        super.onResume()

        // For VIP users the banner container is emptied and hidden on every resume, which also
        // clears a banner loaded earlier.
        if (MaterialManager.getInstance().isVip) {
            requireView().findViewById<FrameLayout>(R.id.fl_banner_ad_content).removeAllViews()
            requireView().findViewById<FrameLayout>(R.id.fl_banner_ad_content).visibility = View.GONE
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> {
                activity?.onBackPressed()
            }

            R.id.iv_report -> {
                // The report dialog receives the package's themeId; without a package nothing
                // opens.
                themeListLiveData.value?.let { MaterialReportDialog.newInstance(it.themeId).show(parentFragmentManager, "reportDialog") }
            }

            R.id.text_progress_bar -> {
                clickTextProgressBar()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // The banner result is destroyed and cleared, and then disposing compositeDisposable stops
        // all download progress observation.
        adRequest?.let {
            AdLoad.destroy(it)
            adRequest = null
        }

        compositeDisposable.dispose()
    }

    override fun onDestroyView() {
        // The banner is removed before super tears the view down; the nullable lookup means
        // AdLoad.removeAdView receives null if the view is already gone.
        view?.findViewById<FrameLayout>(R.id.fl_banner_ad_content).apply {
            AdLoad.removeAdView(this)
        }
        super.onDestroyView()
    }
}
