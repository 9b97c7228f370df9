/*
 * Shows a recommendation list in a RecyclerView, filled from the network when it is available and
 * from a local source otherwise. Item clicks first request storage permission, then open a web
 * page, start an activity from a URI string, open an effect detail, or open the gallery picker. A
 * theme-package click stores recommendData, themePackageData and uri. onActivityResult later reads
 * those three fields to pick an editor for the chosen image, so the click must come before the
 * gallery result. onPause stops video items and onResume refreshes them, each after a 500 ms
 * delay; onResume also manages the native ad footer.
 */
package com.sysalor.quickart.ui.fragment.home

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysalor.quickart.api.RecommendApi
import com.sysalor.quickart.repositorys.home.LocalRecommendSource
import com.sysalor.quickart.repositorys.home.RemoteRecommendMapper
import com.sysalor.quickart.utils.ResourceHelper
import com.sysalor.quickart.viewmodels.home.RecommendViewModel
import com.sysalor.quickart.ad.NativeAdBuilder
import com.sysalor.quickart.adapter.main.recommend.provider.VideoItemProvider
import com.sysalor.common.analytics.analysis
import com.sysalor.common.api.NetApi
import com.sysalor.common.extensions.toCompositeDisposable
import com.sysalor.common.util.FileUtil
import com.sysalor.common.util.GotoUtil
import com.sysalor.common.util.NetWorkUtil
import com.sysalor.component.bean.RecommendData
import com.sysalor.component.service.artfilter.wrap.ArtFilterServiceWrap
import com.sysalor.component.service.gallery.wrap.GalleryServiceImplWrap
import com.sysalor.component.service.material.wrap.MCAnalysisWrap
import com.sysalor.component.service.permission.wrap.PermissionServiceWrap
import com.sysalor.net.RetrofitClient
import com.sysalor.photolab.activity.effect.EffectInfoActivity
import com.sysalor.photolab.data.model.EffectsBean
import com.sysalor.quickart.App
import com.sysalor.quickart.adapter.main.recommend.HomeMainRecommendAdapter
import com.sysalor.quickart.adapter.main.recommend.provider.MaterialItemProvider
import com.sysalor.quickart.bean.Clz
import com.sysalor.common.bean.GalleryImage
import com.sysalor.quickart.bean.RecommendThemePackageDataBean
import com.sysalor.quickart.ad.loadNativeAdView
import com.sysalor.quickart.repositorys.PhotoLabRepository
import com.sysalor.quickart.repositorys.home.HomeRecommendRepository
import com.sysalor.quickart.ui.activity.FestivalWebActivity
import com.sysalor.quickart.ui.activity.quickart.QuickArtSpiralActivity
import com.sysalor.quickart.ui.activity.quickart.QuickArtStarryAvatarActivity
import com.sysalor.quickart.ui.activity.quickart.ReplaceSkyActivity
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickart.utils.io2main
import com.sysalor.quickarte.R
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_recommend_list_new.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Home screen list fragment. It keeps state between an item click and the gallery result in the
 * three nullable fields below.
 */
class HomeNewRecommendFunFragment : BaseFragment(R.layout.fragment_recommend_list_new) {

    private val viewModelDelegate by viewModels<RecommendViewModel>()
    /**
     * Created in init. The callbacks use ?. on it, so they do nothing if they run before init.
     */
    private var adapter: HomeMainRecommendAdapter? = null

    /**
     * Passed to the gallery as the request code; onActivityResult only acts on results that carry
     * this same value.
     */
    private val galleryRequestCode = 8007

    /**
     * Set only by a theme-package item click. recommendData arrives asynchronously, so it can
     * still be null when the gallery result comes back.
     */
    private var recommendData: RecommendData? = null
    private var themePackageData: RecommendThemePackageDataBean? = null
    /**
     * Parsed from the clicked parent's activity string. Its path and its "type" query parameter
     * choose the destination after an image is picked.
     */
    private var uri: Uri? = null

    /**
     * Builds the adapter and both click listeners, then starts one load of the list, which is
     * disposed together with disposables.
     */
    override fun init() {
        val linearLayoutManager = LinearLayoutManager(requireContext())
        adapter = HomeMainRecommendAdapter(
            null,
            requireActivity() as BaseActivity
        )
        // Lets the footer show even when the list has no data; onResume puts the ad view there.
        adapter?.footerWithEmptyEnable = true
        recycler_view.layoutManager = linearLayoutManager
        recycler_view.adapter = adapter
        // Every click runs inside the permission request's callback, so nothing happens until that
        // callback is invoked.
        adapter?.setOnItemClickListener { adapter, view, position ->
            activity?.let { PermissionServiceWrap.requestPermission(it, "android.permission.WRITE_EXTERNAL_STORAGE") {
                // Each item is cast to Clz; an item of any other type throws ClassCastException
                // here.
                val clz = adapter.getItem(position) as Clz
                // Type 4 items open a link. The internal URL wins over the external one, and
                // nothing happens when both are empty.
                if (clz.itemType == 4) {
                    if (!clz.internalweburl.isNullOrEmpty()) {
                        FestivalWebActivity.start(requireContext(), clz.internalweburl, "")
                    } else if (!clz.externalweburl.isNullOrEmpty()) {
                        GotoUtil.openBrowser(requireContext(), clz.externalweburl)
                    }
                } else {
                    // The same activity string is used as the resource name for the analytics id
                    // and as the URI that is opened; an empty string skips both.
                    if (clz.activity.isNotEmpty()) {
                        context?.analysis(
                            ResourceHelper.getIdByName(clz.activity),
                            com.sysalor.common.R.string.anal_home,
                            com.sysalor.common.R.string.anal_icon_click
                        )
                        GotoUtil.openActivityByUri(
                            activity as BaseActivity,
                            clz.activity,
                            com.sysalor.common.R.string.device_does_not_support
                        )
                    }
                }
            } }
        }
        // Handles clicks on nested items. Only EffectsBean and RecommendThemePackageDataBean are
        // handled; any other data type is ignored.
        adapter?.listener = object : MaterialItemProvider.ItemClickListener {
            override fun onItemClick(data: Any, parentData: Clz, position: Int) {
                activity?.let { PermissionServiceWrap.requestPermission(it, "android.permission.WRITE_EXTERNAL_STORAGE") {
                    if (data is EffectsBean) {
                        startToEffectInfoActivity(data)
                    } else if (data is RecommendThemePackageDataBean) {
                        context?.analysis(
                            ResourceHelper.getIdByName(parentData.activity),
                            com.sysalor.common.R.string.anal_home,
                            com.sysalor.common.R.string.anal_icon_click
                        )
                        // The fetch runs on IO, but the gallery below opens without waiting for
                        // it. recommendData is assigned only once the await returns.
                        launch {
                            recommendData = async(Dispatchers.IO) {
                                HomeRecommendRepository.instance.getRecommendData(data)
                            }.await()
                        }
                        themePackageData = data
                        // Stored so onActivityResult can route by its path, for example
                        // "/quickart" or "/artFilter".
                        uri = Uri.parse(parentData.activity)
                        // 10016 is the same number later passed as the click position to the
                        // quickart editors.
                        GalleryServiceImplWrap.startGallery(
                            this@HomeNewRecommendFunFragment,
                            10016,
                            false,
                            null,
                            galleryRequestCode
                        )
                    }
                } }
            }
        }

        // Remote list when the network is available, local data otherwise
        val recommendObservable = if (NetWorkUtil.isNetWorkAvailable(App.getApp())) {
            // The request sends a "type" key plus whatever NetApi.addDefaultNetParams adds to the
            // map.
            val map = HashMap<String, String>()
            map["type"] = "quick_interface_fun_json"
            NetApi.addDefaultNetParams(map)
            RetrofitClient.getInstance()
                .create(RecommendApi::class.java)
                .getRecommendData(map)
                .map(RemoteRecommendMapper)
        } else {
            // Offline branch: the list is emitted by LocalRecommendSource instead of the API.
            Observable.create(LocalRecommendSource)
        }
        // Both sources end in the same success and error consumers; the success consumer receives
        // this fragment.
        recommendObservable
            .compose(io2main())
            .subscribe(
                RecommendSuccessConsumer(this),
                RecommendErrorConsumer
            ).toCompositeDisposable(disposables)
    }

    /**
     * Acts only on RESULT_OK from the gallery request with a non-null image URI; all other results
     * are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == galleryRequestCode) {
                data?.let {
                    val selectUri = data.data
                    if (null != selectUri) {
                        val galleryImage = GalleryImage().apply {
                            uri = selectUri
                        }
                        when (uri?.path) {
                            "/quickart" -> {
                                // A missing type gives null and falls to else; a non-numeric type
                                // makes toInt throw NumberFormatException.
                                when (uri?.getQueryParameter("type")?.toInt()) {
                                    4 -> {
                                        val context = requireContext()
                                        val intent = Intent(context, QuickArtStarryAvatarActivity::class.java)
                                        intent.putExtra("intent_click_position", 10016)
                                        intent.putExtra("gallery_image", galleryImage)
                                        // Falls back to an empty RecommendData when the fetch has
                                        // not yet assigned a value.
                                        intent.putExtra("recommendBean", recommendData ?: RecommendData())
                                        context.startActivity(intent)
                                    }
                                    8 -> {

                                        // Unlike types 4 and 15, this branch passes recommendData
                                        // as it is, which may be null.
                                        ReplaceSkyActivity.startWithRecommend(
                                            requireContext(),
                                            galleryImage,
                                            recommendData,
                                            10016
                                        )
                                    }
                                    15 -> {

                                        QuickArtSpiralActivity.start(
                                            requireContext(),
                                            galleryImage,
                                            recommendData ?: RecommendData(),
                                            10016
                                        )
                                    }
                                    else -> {
                                        // Unknown types open the stored URI as an activity link.
                                        GotoUtil.openActivityByUri(
                                            requireActivity() as BaseActivity,
                                            uri.toString(),
                                            com.sysalor.common.R.string.device_does_not_support
                                        )
                                    }
                                }
                            }
                            "/artFilter" -> {
                                // Needs both a non-empty idName and a fetched recommendData;
                                // otherwise picking an image opens nothing.
                                if (!TextUtils.isEmpty(themePackageData?.idName) &&
                                    recommendData != null
                                ) {
                                    ArtFilterServiceWrap.startArtFilterDetail(
                                        requireContext(),
                                        themePackageData?.idName ?: "",
                                        recommendData!!,
                                        selectUri
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * After 500 ms, stops playback for every type-2 item. The provider is looked up by type, so
     * the same provider is stopped once per video item.
     */
    override fun onPause() {
        super.onPause()
        launch {
            delay(500)
            adapter?.let { quickAdapter ->
                quickAdapter.data.forEach {
                    if (it.itemType == 2) {
                        val itemProvider = quickAdapter.getItemProvider(it.itemType)
                        if (itemProvider is VideoItemProvider) {
                            itemProvider.videoView?.stopPlayback()
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // VIP users have the footer removed.
        if (App.getApp().isVip) {
            adapter?.removeAllFooterView()
        }
        // An ad is requested only when the adapter has no footer yet, so returning to the fragment
        // does not stack another ad view.
        if (adapter == null || !adapter!!.hasFooterLayout()) {
            loadNativeAdView(
                NativeAdBuilder(R.layout.ad_layout_admob_native, requireContext()).adView,
                "app_home_native"
            ) { adView ->
                adapter?.setFooterView(adView)
            }
        }

        // Mirrors onPause: after 500 ms, each type-2 item is passed to its VideoItemProvider to
        // refresh.
        launch {
            delay(500)
            adapter?.let { quickAdapter ->
                quickAdapter.data.forEach {
                    if (it.itemType == 2) {
                        val itemProvider = quickAdapter.getItemProvider(it.itemType)
                        if (itemProvider is VideoItemProvider) {
                            itemProvider.refresh(it)
                        }
                    }
                }
            }
        }
    }

    /**
     * 跳效果详情
     */
    private fun startToEffectInfoActivity(effectBean: EffectsBean) {
        // Logs analytics, then on IO loads the full effect bean either from its local file or
        // after downloading its JSON, and opens the detail screen.
        launch {
            context?.analysis(
                com.sysalor.material.R.string.anal_photo_lab,
                com.sysalor.common.R.string.anal_home,
                com.sysalor.common.R.string.anal_icon_click
            )
            withContext(Dispatchers.IO) {
                // Shared by both branches. It records material analytics with code 4 and starts
                // EffectInfoActivity with the loaded bean's key, title and the bean itself.
                val onEffectLoaded: (EffectsBean) -> Unit = { localEffect ->
                    //跳效果详情页
                    MCAnalysisWrap.mcAnalysis(effectBean.themeId, 4)
                    val intent = Intent(context, EffectInfoActivity::class.java)
                    intent.putExtra("EFFECT_KEY", localEffect.key)
                    intent.putExtra("EFFECT_TITLE", localEffect.title)
                    intent.putExtra(
                        "EFFECT_EBAN",
                        localEffect
                    )
                    context?.startActivity(intent)
                }
                val repository = PhotoLabRepository.getInstance()
                // When the JSON is already on disk it is read directly; a null read result
                // silently skips opening the detail.
                if (FileUtil.isFileExist(effectBean.localEffectPath)) {
                    repository.readEffectsBean(effectBean.localEffectPath)?.let { localEffect ->
                        localEffect.title = effectBean.title
                        // The list bean's title, medium icon URL and themeId override the file's
                        // values. The preview URL is also copied into the loaded bean's own medium
                        // icon when it has icons.
                        localEffect.previewUrl = effectBean.icons?.medium?.url
                        localEffect.icons?.medium?.url = localEffect.previewUrl
                        localEffect.themeId = effectBean.themeId
                        onEffectLoaded(localEffect)
                    }
                } else {
                    // Download path: the repository passes the saved file's path to the callback,
                    // which applies the same overrides as the local branch before opening the
                    // detail.
                    repository.getPhotoLabEffectsBean(effectBean.effectBeanJsonDownloadUrl) { localPath ->
                        repository.readEffectsBean(localPath)?.let { localEffect ->
                            localEffect.title = effectBean.title
                            localEffect.previewUrl = effectBean.icons?.medium?.url
                            localEffect.icons?.medium?.url = localEffect.previewUrl
                            localEffect.themeId = effectBean.themeId
                            onEffectLoaded(localEffect)
                        }
                    }
                }
            }
        }
    }
}
