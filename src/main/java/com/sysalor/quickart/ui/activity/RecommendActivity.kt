/*
 * Shows a vertical recommendation list. Tapping an item opens a page by URI, an internal web page
 * or the external browser, chosen by the item's itemType. The adapter starts empty and is filled
 * once a coroutine gets the list from HomeQuickArtViewModel.
 */
package com.sysalor.quickart.ui.activity

import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.GotoUtil
import com.sysalor.common.util.AnalyticsUtil.getFromAction
import com.sysalor.quickart.adapter.HomeRecommendListAdapter
import com.sysalor.quickart.bean.HomeBannerBean
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.viewmodels.HomeQuickArtViewModel
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.activity_recommend.*
import kotlinx.coroutines.launch

class RecommendActivity : BaseActivity() {
    private val viewModel by viewModels<HomeQuickArtViewModel>()

    override fun setupContentView() {
        setContentView(R.layout.activity_recommend)
    }

    override fun init() {
        iv_back.setOnClickListener {
            onBackPressed()
        }

        recycler_view.layoutManager = LinearLayoutManager(this)

        // Created with no data; the launch at the end of init fills it.
        val homeAdapter = HomeRecommendListAdapter(
            R.layout.rv_item_home_recommend_list_item,
            null
        )
        recycler_view.adapter = homeAdapter
        homeAdapter.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as? HomeBannerBean.ClzBean
            bean?.let {
                when (it.itemType) {
                    1 -> {
                        GotoUtil.openActivityByUri(
                            this,
                            it.activity,
                            com.sysalor.common.R.string.you_version_too_low
                        )

                        // Only type 1 taps send an analysis event, logged after the page is
                        // opened, with the item's clickPos mapped by getFromAction.
                        analysis(
                            getString(com.sysalor.common.R.string.anal_home),
                            getString(com.sysalor.common.R.string.anal_recommend),
                            getString(com.sysalor.common.R.string.anal_view_all),
                            getFromAction(it.clickPos)
                        )
                    }
                    3 -> {
                        // let runs on the activity and names it context, so inside the block it
                        // still refers to the bean.
                        let { context ->
                            FestivalWebActivity.start(context, it.internalweburl, "")
                        }
                    }
                    4 -> {
                        GotoUtil.openBrowser(this, it.externalweburl)
                    }
                }
            }
        }
        // launch is called without a receiver, so it runs in the activity's own CoroutineScope. A
        // null result stays null through the safe call to toMutableList.
        launch {
            val data = viewModel.loadRecommendList()
            homeAdapter.setNewInstance(data?.toMutableList())
        }
    }

    override fun pageName(): Int {
        return R.string.page_recommend_activity
    }
}
