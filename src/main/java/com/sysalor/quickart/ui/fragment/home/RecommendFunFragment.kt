/*
 * Shows recommended items in a rounded, non-looping banner and opens a target for each tapped item
 * according to its itemType. init builds the adapter and click handling once. Each onResume waits
 * for the remote config fetch to finish, whether it succeeds or fails, then loads the list through
 * the view model and pushes it into the banner. The fetch's disposable joins the fragment's
 * disposables, and the loads run in the view's lifecycle scope.
 */
package com.sysalor.quickart.ui.fragment.home

import android.content.Intent
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.sysalor.quickart.adapter.HomeRecommendFunAdapter
import com.sysalor.common.analytics.analysis
import com.sysalor.common.extensions.resToString
import com.sysalor.common.extensions.toCompositeDisposable
import com.sysalor.common.util.DimenUtil
import com.sysalor.common.util.GotoUtil
import com.sysalor.quickart.bean.HomeBannerBean
import com.sysalor.quickart.firebase.RemoteConfig
import com.sysalor.quickart.ui.activity.FestivalWebActivity
import com.sysalor.quickart.ui.activity.RecommendActivity
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickart.viewmodels.HomeQuickArtViewModel
import com.sysalor.quickarte.R
import com.youth.banner.Banner
import kotlinx.android.synthetic.main.home_recommend_fun_fragment.*
import kotlinx.coroutines.launch

/*  推荐模块 */
class RecommendFunFragment : BaseFragment(R.layout.home_recommend_fun_fragment) {

    /**
     * Created in init with no initial data; the banner fills it later through setDatas.
     */
    private lateinit var homeRecommendFunAdapter: HomeRecommendFunAdapter

    private val viewModel by viewModels<HomeQuickArtViewModel>()

    override fun init() {
        homeRecommendFunAdapter = HomeRecommendFunAdapter(null)
        // The banner's view accessor is star-projected; its adapter is the carousel's own.
        (banner as Banner<HomeBannerBean.ClzBean, HomeRecommendFunAdapter>).setAdapter(homeRecommendFunAdapter)
        // Corner radius of 5 dp, converted to pixels for the current screen density.
        banner.setBannerRound(DimenUtil.dp2px(requireContext(), 5).toFloat())
        banner.isAutoLoop(false)
        // The safe cast ignores data that is not a ClzBean, and itemType values other than 1, 3
        // and 4 do nothing.
        banner.setOnBannerListener { data, position ->
            (data as? HomeBannerBean.ClzBean)?.let {
                when (it.itemType) {
                    1 -> {
                        // Opens the activity named by the item and hands GotoUtil the
                        // too-low-version string resource along with it.
                        GotoUtil.openActivityByUri(
                            activity as BaseActivity?,
                            it.activity,
                            R.string.you_version_too_low
                        )
                        // Logs an analytics event tagged home, recommend and the item's name, only
                        // for this item type.
                        requireContext().analysis(
                            *arrayOf<String>(
                                com.sysalor.common.R.string.anal_home.resToString(),
                                com.sysalor.common.R.string.anal_recommend.resToString(), it.name
                            )
                        )
                    }
                    3 -> {
                        // h5 网页跳转
                        context?.let { it1 ->
                            FestivalWebActivity.start(
                                it1,
                                it.internalweburl,
                                ""
                            )
                        }
                    }
                    4 -> {
                        //网页跳转到 网页
                        GotoUtil.openBrowser(context, it.externalweburl)
                    }
                }
            }
        }
        tv_view_all.setOnClickListener {
            context?.let {
                it.startActivity(Intent(it, RecommendActivity::class.java))
            }

        }
    }

    override fun onResume() {
        super.onResume()
        // 远程配置回调后加载推荐横幅数据
        val viewScope = viewLifecycleOwner.lifecycleScope
        (
            RemoteConfig.getInstance().fetchConfig({
                // The view's lifecycleScope cancels this load if the view is destroyed before it
                // finishes.
                viewScope.launch {
                    val list = viewModel.loadRecommendList()
                    banner.setDatas(list?.toList() as List<Nothing>)
                }
            }, {
                // The failure callback runs the same load as the success callback, so the banner
                // still fills when the config fetch fails. This repeats on every resume.
                viewScope.launch {
                    val list = viewModel.loadRecommendList()
                    banner.setDatas(list?.toList() as List<Nothing>)
                }
            })
        ).toCompositeDisposable(disposables)

    }

}
