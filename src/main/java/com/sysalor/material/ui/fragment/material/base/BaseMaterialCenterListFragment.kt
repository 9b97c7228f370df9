/*
 * Shows a paged grid of material packages with pull-to-refresh. Subclasses supply each page
 * through loadData, and this base class adds feed ads, an optional VIP card and a font-import tile
 * before handing the rows to MaterialCenterAdapter. Item taps are routed by itemType to the VIP
 * subscription flow, a detail fragment, download-or-use, or the system font picker. The shared
 * pageNo counter advances only after a non-empty page, so refresh resets it and retry reuses it.
 * Using a downloaded font may first show a cached interstitial ad, and the material is then
 * applied from the ad-close broadcast through currentAdCloseUseMaterial.
 */
package com.sysalor.material.ui.fragment.material.base

import android.accounts.NetworkErrorException
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.fragment.app.transaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sysalor.ad.AdCacheManager
import com.sysalor.ad.AdLoad
import com.sysalor.ad.adbase.AdBroadcastReceiver
import com.sysalor.ad.adbase.broadcast.AdBroadcast
import com.sysalor.material.MaterialManager
import com.sysalor.material.MaterialOptions
import com.sysalor.material.R
import com.sysalor.material.adapter.MaterialCenterAdapter
import com.sysalor.material.anal.analysis
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.bean.ImportFontItemEntity
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.service.AutoServiceUtil
import com.sysalor.material.service.MaterialCenterLocalDataRepository
import com.sysalor.material.service.MaterialSubscriptionVipService
import com.sysalor.material.ui.activity.BaseMaterialActivity
import com.sysalor.material.util.MClickUtil
import com.sysalor.material.util.MaterialCategory
import com.sysalor.component.bean.material.MaterialChangeStatus
import com.sysalor.material.util.MaterialIntentUtil
import com.sysalor.material.util.MaterialListFragmentFactory
import com.sysalor.material.util.ResultData
import com.sysalor.material.util.ToastUtil
import com.sysalor.material.util.log
import com.sysalor.material.util.resultData
import com.sysalor.material.view.BaseQuickLoadMoreView
import com.sysalor.material.viewmodels.MaterialCenterViewModel
import com.sysalor.material.viewmodels.font.ImportFontViewModel
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.net.ConnectException
import java.net.UnknownHostException
import kotlinx.android.synthetic.main.material_fragment_material_center.*
import kotlinx.android.synthetic.main.material_no_network_empty_view.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class BaseMaterialCenterListFragment : BaseMaterialFragment(R.layout.material_fragment_material_center) {
    /**
     * Receiver for the font interstitial's broadcasts, kept so it can be unregistered before a new
     * one is registered and again in onDestroy.
     */
    private var adListenerBroadcast: AdBroadcastReceiver? = null
    /**
     * Cache key checked in AdCacheManager when a downloaded font is used.
     */
    private val ADD_FONT_AD_INTERSTITIAL = "add_font_ad"
    /**
     * Read from arguments in init. When it is missing or of another type it stays null, and the
     * VIP card, single-item detail, font tile and click-to-download behaviours are all skipped.
     */
    var materialOptions: MaterialOptions? = null
    open val recyclerView: RecyclerView?
        get() = recycler_view

    var mAdapter: MaterialCenterAdapter ? = null

    /**
     * Request codes matched in onActivityResult: 1221 for the VIP flow and 1222 for the font file
     * picker.
     */
    val REQUEST_SUB_VIP = 1221
    val REQUEST_CODE_FOR_SINGLE_FILE = 1222

    private val fontViewModel: ImportFontViewModel by viewModels()
    val viewModel : MaterialCenterViewModel by viewModels()
    override fun init() {
        materialOptions = arguments?.getSerializable(MATERIAL_OPTIONS) as? MaterialOptions
        mAdapter = MaterialCenterAdapter()
        // preLoadNumber 2 asks for the next page while two items are still left below, before the
        // user reaches the very end.
        mAdapter?.loadMoreModule?.loadMoreView = BaseQuickLoadMoreView(0)
        mAdapter?.loadMoreModule?.preLoadNumber = 2
        // Load-more passes the current pageNo field, which loadMaterial advanced after the
        // previous non-empty page.
        mAdapter?.loadMoreModule?.setOnLoadMoreListener { loadMaterial(pageNo) }
        mAdapter?.setOnItemClickListener(onItemClickListener())
        // Six-column grid where each row's gridSpan sets its width. For example, span 2 fits three
        // items per row. A position with no item falls back to 6, which is full width.
        recycler_view.layoutManager = GridLayoutManager(context, 6)
        recycler_view.adapter = mAdapter
        mAdapter?.setEmptyView(R.layout.material_layout_list_empty_load_view)
        mAdapter?.setGridSpanSizeLookup { _, _, position ->
            mAdapter?.getItem(position)?.gridSpan ?: 6
        }
        pageNo = 1
        loadMaterial(pageNo)

        swipe_refresh_layout.setColorSchemeResources(R.color.material_colorAccent)
        // Resetting to page 1 makes loadMaterial replace the list instead of appending to it.
        swipe_refresh_layout.setOnRefreshListener {
            pageNo = 1
            swipe_refresh_layout.isRefreshing = true
            loadMaterial(pageNo)
        }

        // Listens for changes with status 1 or 2 in the option's categories, using an empty array
        // when there are no options. Status 2 is ignored when clickListItemDownload is on, because
        // downloadMaterial then refreshes its own row through updateDownloadStatus.
        MaterialLocalData.getInstance().registerMaterialChangeLiveData(viewLifecycleOwner, materialOptions?.categoryIds?.toTypedArray() ?: arrayOf(), arrayOf(1, 2), false) { status ->
            if(!(status == 2 && materialOptions?.clickListItemDownload == true)) {
                adapterNotifyDataSetChanged()
            }
        }
    }

    fun adapterNotifyDataSetChanged(){
        mAdapter?.notifyDataSetChanged()
    }

    /**
     * Next page to request. The loadMaterial parameter shadows it, so increments there must go
     * through this.pageNo.
     */
    private var pageNo = 1

    /**
     * Runs the subclass's loadData on the IO scheduler and passes the page through
     * viewModel.getFeedAd(). On the main thread it then either replaces the list (page 1) or
     * appends to it (later pages).
     */
    private fun loadMaterial(pageNo: Int) {
        compositeDisposable.add(loadData(pageNo)
                .map(viewModel.getFeedAd())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    swipe_refresh_layout?.isRefreshing = false
                    mAdapter?.removeEmptyView()
                    if (!it.isNullOrEmpty()) {
                        if (pageNo == 1) {
                            materialOptions?.let { materialOptionsEntity ->
                                if (it.size == 1 && materialOptionsEntity.singleMaterialOpenDetail) {
                                    val materialPackageBean = it[0].materialPackageBean
                                    materialPackageBean?.let { materialPackage ->
                                        showDetail(materialPackage, false)
                                    }
                                    return@subscribe
                                }
                            }
                            materialOptions?.let { materialOptionsEntity ->
                                if (materialOptionsEntity.showVipCard) {
                                    if (!MaterialManager.getInstance().isVip) {
                                        // The VIP card goes at index 0, and only for non-VIP
                                        // users.
                                        it.add(0, viewModel.getVipCardItem())
                                    }
                                }
                            }
                            if(materialOptions?.categoryIds != null && materialOptions?.categoryIds?.isNotEmpty() == true){
                                materialOptions?.categoryIds?.let{ ids ->
                                    if(ids[0] == MaterialCategory.Font.categoryid){
                                        // The import tile sits after the VIP card when one was
                                        // inserted, otherwise at the top. For a non-VIP user with
                                        // showVipCard the first page reads [VIP card, import tile,
                                        // materials…].
                                        it.add(if (materialOptions?.showVipCard != false && !MaterialManager.getInstance().isVip) 1 else 0, ImportFontItemEntity)
                                    }
                                }
                            }
                            mAdapter?.setNewInstance(it)
                        } else {
                            mAdapter?.addData(it)
                        }

                        mAdapter?.removeEmptyView()
                        mAdapter?.loadMoreModule?.loadMoreComplete()

                        // Advancing only on non-empty pages lets load-more and retry ask for the
                        // page that is actually missing.
                        this.pageNo++
                    } else {
                        // An empty first page clears the list, while an empty later page keeps the
                        // existing rows. Either way loadMoreEnd stops further paging.
                        if (pageNo == 1) {
                            mAdapter?.setNewInstance(null)
                        }

                        mAdapter?.loadMoreModule?.loadMoreEnd()
                    }
                }, {
                    swipe_refresh_layout?.isRefreshing = false
                    mAdapter?.loadMoreModule?.loadMoreEnd()
                    if (it is ConnectException || it is NetworkErrorException || it is UnknownHostException) {
                        mAdapter?.setEmptyView(noNetworkEmptyView())
                    }
                }, {
                    // Once the stream completes, the list's native ad is preloaded. The try only
                    // covers launching the coroutine.
                    try {
                        lifecycleScope.launch {
                            AdCacheManager.getInstance().preloadAd("material_list_native")
                        }
                        //捕获广告请求异常
                    }catch (e: Exception){
                    }
                }))
    }

    /**
     * The retry button restores the loading view and reloads pageNo. Because errors never advance
     * the counter, this is the page that failed.
     */
    private fun noNetworkEmptyView(): View {
        val view = LayoutInflater.from(context).inflate(R.layout.material_no_network_empty_view, null)
        view.btn_retry.setOnClickListener {
            mAdapter?.setEmptyView(R.layout.material_layout_list_empty_load_view)
            loadMaterial(pageNo)
        }
        return view
    }
    abstract fun loadData(pageNo: Int): Observable<MutableList<MaterialCenterMutipleEntity>>

    open fun onItemClickListener(): OnItemClickListener {
        return OnItemClickListener { adapter, view, position ->
            if (MClickUtil.isFastDoubleClick(view.id, 400L)) {
                return@OnItemClickListener
            }
            val data = adapter.getItem(position) as MaterialCenterMutipleEntity
            when (data.itemType) {
                1 -> {
                    // Type 1 is the VIP card, the same type deleteVipCard removes. The click
                    // position code comes from the first category id, or 0 when there is none.
                    AutoServiceUtil.load(MaterialSubscriptionVipService::class.java)?.startToVip(this@BaseMaterialCenterListFragment, getClickPosByCategoryId(materialOptions?.categoryIds?.firstOrNull() ?: 0), REQUEST_SUB_VIP)
                }
                // With clickListItemDownload these rows download or apply directly; otherwise they
                // open their detail page.
                2, 6, 15 -> {
                    materialOptions?.let{ materialOptionEntity ->
                        if (materialOptionEntity.clickListItemDownload) {
                            clickDownloadOrUse(data, position)
                            return@OnItemClickListener
                        }
                    }
                    data.materialPackageBean?.let{ materialPackageBean ->
                        showDetail(materialPackageBean)
                    }
                }
                // Type 13 reacts only when clickListItemDownload is set; otherwise a tap does
                // nothing.
                13 -> {
                    materialOptions?.let{ materialOptionEntity ->
                        if (materialOptionEntity.clickListItemDownload) {
                            clickDownloadOrUse(data, position)
                            return@OnItemClickListener
                        }
                    }
                }
                // Type 14 is the import tile. The picked file comes back in onActivityResult under
                // REQUEST_CODE_FOR_SINGLE_FILE.
                14 -> {
                    context?.analysis("综合编辑_文本_导入_点击")
                    startActivityForResult(MaterialIntentUtil.openSelectFontIntent, REQUEST_CODE_FOR_SINGLE_FILE)
                    context?.analysis(R.string.material_anal_show_export_page)
                }
                else -> addOtherProviderItemClickListener(mAdapter, view, position)
            }
        }
    }

    /**
     * Maps a category to the fixed code passed to startToVip. For example, Font gives 9801, the
     * three background categories share 9803, and any unlisted id gives 0.
     */
    fun getClickPosByCategoryId(categoryId: Int): Int {
        return if (categoryId == MaterialCategory.Sticker.categoryid) {
            9800
        } else if (categoryId == MaterialCategory.Font.categoryid) {
            9801
        } else if (categoryId == MaterialCategory.Filter.categoryid) {
            9802
        } else if (categoryId == MaterialCategory.BIG_BACKGROUND.categoryid
                || categoryId == MaterialCategory.Background.categoryid
                || categoryId == MaterialCategory.SMALL_BACKGROUND.categoryid) {
            9803
        } else if (categoryId == MaterialCategory.Frame.categoryid) {
            9804
        } else if (categoryId == MaterialCategory.ATMOSPHERE.categoryid
                || categoryId == MaterialCategory.SMART_ATMOSPHERE.categoryid) {
            9805
        } else if (categoryId == MaterialCategory.PHOTO_MASK.categoryid) {
            9806
        } else {
            0
        }
    }

    fun addOtherProviderItemClickListener(adapter: MaterialCenterAdapter?, view: View, position: Int) {

    }

    /**
     * 点击下载或使用
     * */
    private var currentAdCloseUseMaterial: MaterialCenterMutipleEntity? = null
    /**
     * Taps during a download are ignored. The bean is stored before branching so the ad-close
     * listener can apply it later. A downloaded font goes through the interstitial, other
     * downloaded categories are applied at once, and an undownloaded item starts a download.
     */
    open fun clickDownloadOrUse(bean: MaterialCenterMutipleEntity, position: Int) {
        if (bean.isDownloading) {
            return
        }
        currentAdCloseUseMaterial = bean
        if (bean.materialPackageBean?.isDownload == true) {
            when (bean.materialPackageBean?.categoryId) {
                //字体插页广告
                MaterialCategory.Font.categoryid -> {
                    showInterstitialAd { clickUseMaterial(bean) }
                }
                else -> {
                    clickUseMaterial(bean)
                }
            }
        } else {
            downloadMaterial(bean, position)
        }
    }

    /**
     * 下载素材
     */
    open fun downloadMaterial(bean: MaterialCenterMutipleEntity, position: Int) {
        // Checked again because subclasses or other callers may reach this directly.
        if (bean.isDownloading) {
            return
        }
        bean.materialPackageBean?.let { materialPackageBean ->
            viewModel?.downloadMaterial(
                    materialPackageBean
            )
                    ?.doOnSubscribe {
                        // Marks the row as downloading when the download subscribes, so its status
                        // view updates and repeat taps are blocked.
                        bean.isDownloading = true
                        mAdapter?.updateDownloadStatus(recycler_view, position)
                    }
                    ?.subscribe(
                            {
                            },
                            {
                                // On failure the flag is cleared and a toast shown. Exceptions
                                // while doing so are swallowed.
                                try {
                                    it.printStackTrace()
                                    bean.isDownloading = false
                                    mAdapter?.updateDownloadStatus(recycler_view, position)
                                    ToastUtil.longBottom(R.string.download_fail_tips)
                                } catch (e: Exception) {
                                }
                            }
                            ,
                            {
                                // Completion only clears the downloading flag, after a 200 ms
                                // delay. Applying the material takes another tap.
                                launch {
                                    delay(200)
                                    bean.isDownloading = false
                                    mAdapter?.updateDownloadStatus(recycler_view, position)
                                }

                            }

                    )?.let { compositeDisposable.add(it) }
        }
    }

    /**
     * 使用素材
     * @param bean MaterialCenterMutipleEntity
     */
    open fun clickUseMaterial(bean: MaterialCenterMutipleEntity) {
        if (bean.isDownloading // 正在下载
        ) {
            return
        }

        // Records the package under code 2 and hands it back to the host activity through
        // resultData.
        ResultData.addResultData(2, bean.materialPackageBean)
        resultData(requireActivity())
    }

    /**
     * Uses the host activity's own detail fragment when it provides one, otherwise the factory's.
     * The chosen fragment replaces fl_detail_content and joins the back stack, so Back returns to
     * this list. showAnim false drops the slide animations, as in the single-result auto-open.
     */
    fun showDetail(materialPackageBean: MaterialPackageBean, showAnim: Boolean = true) {
        val materialActivity = activity as? BaseMaterialActivity
        val fragment = materialActivity?.baseMaterialDetailFragment(materialPackageBean)
                ?: MaterialListFragmentFactory().getMaterialDetailFragment(materialPackageBean)
        fragment?.let { newFragment ->
            activity?.supportFragmentManager?.transaction {
                setCustomAnimations(
                        if (showAnim) R.anim.material_slide_in else 0, 0,
                        0, if (showAnim) R.anim.material_slide_out else 0
                )
                replace(R.id.fl_detail_content, newFragment)
                addToBackStack(newFragment::class.java.simpleName)
            }
        }
    }

    /**
     * 删除会员卡
     */
    open fun deleteVipCard() {
        // Runs only once the user is VIP. It rebuilds the list from every row whose itemType is
        // not 1.
        if (MaterialManager.getInstance().isVip) {
            mAdapter?.data?.mapNotNull {
                if (it.itemType != 1) {
                    return@mapNotNull it
                } else {
                    return@mapNotNull null
                }
            }?.toMutableList()?.let {
                mAdapter?.setNewInstance(it)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_SUB_VIP) {
                deleteVipCard()
            } else if (requestCode == REQUEST_CODE_FOR_SINGLE_FILE) {
                val uriString = data?.data?.toString()
                log("导入字体", uriString)
                data?.data?.let { uri ->
                    launch {
                        // The file is read on the IO dispatcher before import. A non-null result
                        // posts an insert change for the Font category and returns the font to the
                        // activity with the extra flag true, while null shows a toast.
                        val fileBean = withContext(Dispatchers.IO) { fontViewModel.getImportFontFileBean(uri) }
                        val localMaterialBean = fontViewModel.importFont(fileBean)
                        if (localMaterialBean != null) {
                            MaterialCenterLocalDataRepository.getInstance().postMaterialChange(MaterialChangeStatus.InsertStatus(MaterialCategory.Font.categoryid))
                            context?.analysis("综合编辑_文本_导入_导入成功")
                            ResultData.addResultData(2, localMaterialBean)
                            resultData(requireActivity(), true)
                        } else {
                            ToastUtil.longBottom(R.string.a212)
                        }
                    }
                }
            }
        }

    }


    /**
     * Shows the cached interstitial once, removing it from the cache. The close listener is
     * registered first so that closing the ad applies currentAdCloseUseMaterial. Without a cached
     * ad, or when removal returns null, the callback runs directly.
     */
    private fun showInterstitialAd(noAdConfigJump: () -> Unit) {
        if (AdCacheManager.getInstance().hasAd(ADD_FONT_AD_INTERSTITIAL)) {
            val remove = AdCacheManager.getInstance().removeAd(ADD_FONT_AD_INTERSTITIAL)
            if (remove != null) {
                initBackHomeAdListener()
                AdLoad.showInterstitialAd(
                    successRequestAdResult = remove,
                    adListener = AdBroadcast("add_font_interstitial")
                )
            } else {
                noAdConfigJump.invoke()
            }
        } else {
            noAdConfigJump.invoke()
        }
    }

    /**
     * Unregisters the ad receiver and destroys the ad request held by each adapter row before the
     * fragment goes away.
     */
    override fun onDestroy() {
        unRegisterAdListener()
        mAdapter?.data?.filter {
            it.adRequest != null
        }?.mapNotNull {
            it.adRequest
        }?.let {
            it.forEach { result->
                result?.run {
                    AdLoad.destroy(this)
                }
            }
        }
        super.onDestroy()
    }

    /**
     * 注册返回首页的广播
     */
    private fun initBackHomeAdListener() {
        // Unregistering first keeps at most one receiver registered across repeated interstitials.
        unRegisterAdListener()
        adListenerBroadcast = AdBroadcastReceiver.registerAdReceiver(requireActivity(), "add_font_interstitial")
        adListenerBroadcast?.addAdListener {
            onAdClose {
                currentAdCloseUseMaterial?.run {
                    clickUseMaterial(this)
                }
            }
        }
    }

    private fun unRegisterAdListener() {
        try {
            // Copied to a local so the null check holds. Any exception from unregistering is
            // swallowed.
            val cancelBroadcast = adListenerBroadcast
            if (cancelBroadcast != null) {
                activity?.unregisterReceiver(cancelBroadcast)
                adListenerBroadcast = null
            }
        } catch (e: Exception) {
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        const val MATERIAL_OPTIONS = "material_options"
    }
}
