/*
 * Shows one theme's sticker package inside the sticker panel. If a usable local copy exists, its
 * images appear in a four-column grid; otherwise a preview image and a progress button offer
 * unlock or download. initView builds the view model from the serialized tab bean and fetches the
 * package bean, then observes the local-material LiveData so each emission switches between list
 * and preview. materialStatus holds the locked or downloadable state: its observer sets the
 * button's label and icon, while the click handler reads it to pick download, rewarded ad or VIP.
 * Rewarded ads, quick payment and the VIP activity result all lead to unlockMaterial, which shows
 * the stored list or starts a download that downloadObserver renders.
 */
package com.sysalor.editor.fragment.sticker.child

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.davemorrissey.labs.subscaleview.ImageSource
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.addMaterialAnal
import com.sysalor.common.analytics.analysisMaterial
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.DateUtil
import com.sysalor.common.util.ListUtil
import com.sysalor.common.view.TextProgressBar
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.adapter.sticker.GalleryAdapter
import com.sysalor.editor.bean.getBitmap
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.bean.material.isVipMaterial
import com.sysalor.editor.bean.material.materialIsFree
import com.sysalor.editor.bean.sticker.StickerImageItemBean
import com.sysalor.editor.bean.sticker.StickerTabBean
import com.sysalor.editor.fragment.sticker.BaseChildStickerFragment
import com.sysalor.editor.util.getColor
import com.sysalor.editor.util.materialRewardedAdInfoBean
import com.sysalor.editor.viewmodel.sticker.StickerMaterialViewModel
import com.sysalor.editor.viewmodel.sticker.StickerMaterialViewModelFactory
import com.sysalor.material.util.MaterialCategory
import com.sysalor.material.util.download.MaterialDownloadManager
import io.reactivex.disposables.Disposable
import java.io.File
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import timber.log.Timber

/**
 * addStickerListener, compositeDisposable, launch and STICKER_CLICK_ID used below come from
 * BaseChildStickerFragment.
 */
class MaterialStickerFragment : BaseChildStickerFragment() {
    companion object {
        const val STICKER_TAB_BEAN = "sticker_tab_bean"

        /**
         * The tab bean travels in arguments as a Serializable so initView can read it back after
         * recreation; without it tabBean stays null and no view model is built.
         */
        fun newInstance(stickerTabBean: StickerTabBean) = MaterialStickerFragment().apply {
            val bundle = Bundle()
            bundle.putSerializable(STICKER_TAB_BEAN, stickerTabBean)
            arguments = bundle
        }
    }

    /**
     * Exists only when the tab bean argument is present; every use goes through ?. so a missing
     * argument leaves both list and preview untouched.
     */
    private var viewModel: StickerMaterialViewModel? = null

    private var galleryAdapter: GalleryAdapter? = null
    private var tabBean: StickerTabBean? = null

    /**
     * Filled by the package subscription in initView; preview image, lock checks, unlockMaterial
     * and onResume all do nothing while it is null.
     */
    private var packageBean: MaterialPackageBean? = null

    // Whether rewarded video has been played
    private var hasRewarded = false

    // Request code for the VIP page
    private val vipRequestCode = 9880

    // Locked: needs an ad or VIP
    private val lockedState = 3

    // 可以下載
    private val downloadState = 4

    // state(locked / downloadable)
    private var materialStatus = MutableLiveData<Int>()

    override fun getLayoutId(): Int = R.layout.e_editor_sticker_child_material_fragment

    override fun initView(rootView: View) {
        val textProgressBar = rootView.findViewById<TextProgressBar>(R.id.text_progress_bar)
        // Starts enabled and full so the button looks finished until startDownload resets it to 0.
        textProgressBar.isEnabled = true
        textProgressBar.progress = 100

        tabBean = arguments?.getSerializable(STICKER_TAB_BEAN) as StickerTabBean?
        tabBean?.let {
            viewModel =
                ViewModelProvider(
                    this,
                    StickerMaterialViewModelFactory(it, requireActivity().application)
                ).get(StickerMaterialViewModel::class.java)
        }

        viewModel?.let { lifecycle.addObserver(it) }
        // Both calls fall back to empty ids when the tab bean is missing, but viewModel is null in
        // that case so neither runs.
        viewModel?.loadServiceMaterialData(tabBean?.apiType ?: "")

        viewModel?.getMaterialByThemePackageId(tabBean?.apiType ?: "", tabBean?.themeId ?: "")
            ?.subscribe(
                { packageBean ->
                    this@MaterialStickerFragment.packageBean = packageBean
                    // Observed with viewLifecycleOwner, so the switch repeats on every emission
                    // while the view exists; a null emission means there is no local copy.
                    viewModel?.getLocalMaterialByThemeIdLiveData(packageBean.themeId)
                        ?.observe(viewLifecycleOwner, Observer { localMaterial ->
                            if (localMaterial != null) {
                                // Only the first material's free flag decides for the whole
                                // package: a non-free first item for a non-VIP user shows the
                                // preview even though the files are stored locally.
                                if (localMaterial.materialBeans?.get(0)?.materialIsFree() != true &&
                                    !BaseContext.instance.isVip()
                                ) {
                                    // 素材存在，但已过免费有效期
                                    Timber.d("素材存在，但已过免费有效期")
                                    showPreviewView()
                                } else {
                                    // The formatted freePeriodDate is used only in the log line; a
                                    // missing date is formatted from 0L.
                                    val formatDate = DateUtil.formatDate(
                                        localMaterial.materialBeans?.get(0)?.freePeriodDate?.toLong()
                                            ?: 0L, "yyyy-MM-dd HH:mm:ss"
                                    )
                                    Timber.d("素材存在，免费, $formatDate")
                                    showMaterialList(localMaterial)
                                }
                            } else {
                                // 素材不存在 显示预览
                                Timber.d("素材不存在,显示预览")
                                showPreviewView()
                            }
                        })
                },
                { error ->
                    Timber.e(error)
                    // After a failed lookup packageBean stays null, so the preview shows with no
                    // image and no status.
                    showPreviewView()
                }
            )?.let { compositeDisposable.add(it) }

        // status
        materialStatus.observe(viewLifecycleOwner,
            Observer {
                // Only the button's label and icon change here; the click handler in
                // showPreviewView reads materialStatus.value again to choose the action.
                when (it) {
                    downloadState -> {
                        requireView().findViewById<TextProgressBar>(R.id.text_progress_bar)?.apply {
                            setText(getString(R.string.e_fp))
                            showIcon(false)
                        }
                    }
                    lockedState -> {
                        // An adLock value other than 1 or 2 leaves the button with its previous
                        // label.
                        when (packageBean?.adLock) {
                            // 看廣告
                            1 -> {
                                requireView().findViewById<TextProgressBar>(R.id.text_progress_bar)?.apply {
                                    setText(getString(R.string.e_pj))
                                    showIcon(true)
                                }
                            }
                            // vip
                            2 -> {
                                requireView().findViewById<TextProgressBar>(R.id.text_progress_bar)?.apply {
                                    setText(getString(R.string.a134))
                                    showIcon(false)
                                }
                            }
                        }
                    }
                }
            })
    }

    private fun showMaterialList(packageBean: MaterialPackageBean) {
        // A colour string that Color.parseColor rejects with IllegalArgumentException falls back
        // to the transparent colour resource.
        val backgroundColor = try {
            Color.parseColor(packageBean.materialBeans?.get(0)?.titleBgColor ?: "")
        } catch (e: IllegalArgumentException) {
            ContextCompat.getColor(requireContext(), R.color.e_transparent)
        }

        val recyclerView = view?.findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView?.setBackgroundColor(backgroundColor)

        // This method and showPreviewView each set both views, one visible and the other gone, so
        // list and preview never show together.
        requireView().findViewById<ConstraintLayout>(R.id.cl_preview).visibility = View.GONE
        recyclerView?.visibility = View.VISIBLE

        launch {
            // One FileMaterial item per material's pic path, each carrying the package themeId
            // that the click handler reads for analytics; a null materialBeans gives the adapter a
            // null list.
            val list = async {
                packageBean.materialBeans?.map { materialBean ->
                    StickerImageItemBean(
                        1,
                        materialLoadSealed = MaterialLoadSealed.FileMaterial(materialBean.pic ?: ""),
                        themeId = packageBean.themeId
                    )
                }
            }.await()?.toMutableList()
            // A new adapter replaces the previous one each time the local-material LiveData emits
            // a usable package.
            galleryAdapter = GalleryAdapter(list)
            galleryAdapter?.setOnItemClickListener { _, _, position ->
                if (ClickUtil.isFastDoubleClick(STICKER_CLICK_ID, 400L)) {
                    return@setOnItemClickListener
                }
                try {
                    val stickerImageItemBean = galleryAdapter?.getItem(position)
                    val themeId = stickerImageItemBean?.themeId ?: ""
                    analysisMaterial(themeId, 4)
                    // The item is decoded with a 300 by 300 request; only a bitmap that
                    // BitmapUtil.isUseful accepts reaches addStickerListener, and any exception is
                    // logged rather than crashing the click.
                    val value = galleryAdapter?.getItem(position)?.materialLoadSealed?.getBitmap(
                        requireContext(),
                        300, 300
                    )
                    addMaterialAnal(
                        MaterialCategory.Sticker.name,
                        MaterialCategory.Sticker.categoryid,
                        galleryAdapter?.getItem(position)?.themeId ?: "",
                        false)
                    if (BitmapUtil.isUseful(value)) {
                        addStickerListener.invoke(value!!)
                    }
                } catch (er: Exception) {
                    Timber.e(er)
                }
            }
            view?.findViewById<RecyclerView>(R.id.recycler_view)?.apply {
                // The adapter is attached only after the coroutine has built the list.
                layoutManager = GridLayoutManager(requireContext(), 4)
                adapter = galleryAdapter
            }
        }
    }

    private fun showPreviewView() {
        // hide materialList
        requireView().findViewById<ConstraintLayout>(R.id.cl_preview).visibility = View.VISIBLE
        requireView().findViewById<RecyclerView>(R.id.recycler_view).visibility = View.GONE
        Timber.d("素材贴纸showPreview" + Thread.currentThread().name)
        // Without packageBean no preview image loads and materialStatus keeps its old value, so a
        // button tap matches no state.
        packageBean?.let {
            launch(Dispatchers.Main) {
                if (!ListUtil.isEmpty(it.materialBeans)) {
                    // downloadOnly fetches the first material's showIcon as a file, and its path
                    // feeds the subsampling view.
                    val glide = Glide.with(requireActivity())
                        .downloadOnly()
                        .load(it.materialBeans?.get(0)?.showIcon)
                    glide.into(object : CustomTarget<File>() {
                        override fun onResourceReady(
                            resource: File,
                            transition: Transition<in File>?,
                        ) {
                            // Goes through the fragment's view with ?. because the load can finish
                            // after the view is destroyed.
                            this@MaterialStickerFragment.view
                                ?.findViewById<SubsamplingScaleImageView>(R.id.scale_image_view)
                                ?.setImage(
                                    ImageSource.uri(resource.absolutePath))
                        }

                        override fun onLoadCleared(placeholder: Drawable?) {
                        }
                    })
                }
            }
            // For example, a non-VIP user on a VIP package with no reward gets lockedState 3;
            // after a rewarded ad, hasRewarded makes the next call give downloadState 4.
            val isLocked =
                !BaseContext.instance.isVip() && packageBean?.isVipMaterial() == true && !hasRewarded
            materialStatus.value = if (isLocked) lockedState else downloadState
        }
        // Each preview call replaces the listener, and the action is chosen from the status at
        // click time, not when the listener is set.
        requireView().findViewById<TextProgressBar>(R.id.text_progress_bar).setOnClickListener {
            when (materialStatus.value) {
                downloadState -> startDownload()
                lockedState -> {
                    when (packageBean?.adLock) {
                        1 -> showRewardDialog()
                        2 -> toVip()
                    }
                }
            }
        }
    }

    /**
     * Created when the fragment is constructed; showRewardDialog launches it with the info bean
     * from materialRewardedAdInfoBean.
     */
    private var rewardedLauncher: BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? =
        AdServiceWrap.rewardedVideoTipsLauncher(this)

    private fun showRewardDialog() {
        analysisMaterial(packageBean?.themeId ?: "", 1)
        // A VIP result unlocks directly; a reward also sets hasRewarded and downloadState so the
        // button stays unlocked on later preview calls.
        rewardedLauncher?.launch(materialRewardedAdInfoBean(10050)) { result ->
            if (result.isVip) unlockMaterial()
            if (result.hasRewarded) {
                hasRewarded = true
                materialStatus.value = downloadState
                unlockMaterial()
            }
        }
    }

    private fun startDownload() {
        // Does nothing until the view model's downloadSourceMaterialPackageBean holds a value.
        viewModel?.downloadSourceMaterialPackageBean?.value?.let { materialPackageBean ->
            viewModel?.startDownload(materialPackageBean)
                ?.doOnSubscribe {
                    view?.findViewById<TextProgressBar>(R.id.text_progress_bar)?.apply {
                        isEnabled = false
                        progress = 0
                        setText("0%")
                    }
                }?.subscribe(downloadObserver)
        }
    }

    private fun toVip() {
        // Global builds show a quick payment dialog and unlock in its callback if the user is now
        // VIP; other builds open the VIP activity, whose result arrives in onActivityResult under
        // vipRequestCode.
        if (BaseContext.instance.isGlobal()) {
            SubscriptionVipServiceImplWrap.quickPaymentDialog(parentFragmentManager, 10050) {
                if (BaseContext.instance.isVip()) {
                    unlockMaterial()
                }
            }
        } else {
            SubscriptionVipServiceImplWrap.toVipActivityForResult(
                this@MaterialStickerFragment,
                10050,
                vipRequestCode
            )
        }
    }

    private fun unlockMaterial() {
        // A null or false answer from localMaterialIsExists starts a download; only an existing
        // local copy has its free date renewed and its list shown directly.
        launch {
            packageBean?.let { bean ->
                viewModel?.localMaterialIsExists(bean.themeId)?.let { localIsExists ->
                    // localMaterialDatabase no data,download it again
                    if (!localIsExists) {
                        startDownload()
                    } else {
                        viewModel?.updateMaterialFreeDate(bean.themeId)
                        showMaterialList(bean)
                    }
                } ?: run {
                    startDownload()
                }
            }
        }
    }

    private val downloadObserver = object : io.reactivex.Observer<Int> {
        override fun onSubscribe(d: Disposable) {
            // Adding each subscription to compositeDisposable ties both direct downloads and those
            // re-attached in onResume to the fragment's disposal.
            compositeDisposable.add(d)
        }

        // The value is a percentage: 45 sets the bar to 45 and the label to "45%".
        override fun onNext(it: Int) {
            Timber.d("贴纸下载:$it%")
            view?.findViewById<TextProgressBar>(R.id.text_progress_bar)?.apply {
                showIcon(false)
                isEnabled = false
                progress = it
                setText("$it%")
            }
        }

        override fun onError(e: Throwable) {
            Timber.d("贴纸下载异常:" + e.message)
            // Re-enabling the button lets the user tap it again.
            view?.findViewById<TextProgressBar>(R.id.text_progress_bar)?.isEnabled = true
        }

        // Completion only re-enables the button; switching to the list is left to the
        // local-material observer in initView.
        override fun onComplete() {
            Timber.d("下载完成")
            view?.findViewById<TextProgressBar>(R.id.text_progress_bar)?.isEnabled = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // All three must hold; a cancelled result, another request code or a still non-VIP user
        // leaves the material locked.
        if (resultCode == Activity.RESULT_OK &&
            requestCode == vipRequestCode &&
            BaseContext.instance.isVip()) {
            unlockMaterial()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // background downloads
    override fun onResume() {
        super.onResume()
        // Re-subscribes downloadObserver to any running download task for this theme, so its
        // progress shows on the button again after returning to the screen.
        packageBean?.let { pageBean ->
            MaterialDownloadManager.getTaskByThemeId(pageBean.themeId)?.subscribe(downloadObserver)
        }
    }
}
