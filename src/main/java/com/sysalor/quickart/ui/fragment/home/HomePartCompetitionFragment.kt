/*
 * Shows a horizontal, paged list of competition items on the home screen and opens the full
 * competition list from a view-all button. init configures the adapter's load-more module, wires
 * item clicks and the button, then requests the first page. loadPage subscribes to the view
 * model's page stream, appends results and advances currentPage only when a page is non-empty. The
 * view-all button stays hidden while the adapter has no data and is shown once any page arrives.
 * Subscriptions go into the base class's disposables.
 */
package com.sysalor.quickart.ui.fragment.home

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysalor.common.analytics.analysis
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.ListUtil
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.quickart.adapter.PartCompetitionAdapter
import com.sysalor.quickart.ui.activity.quickart.QuickArtCompetitionListActivity
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickarte.R
import com.sysalor.quickart.viewmodel.PartCompetitionViewModel
import kotlinx.android.synthetic.main.home_part_competition_fragment.*
import timber.log.Timber

class HomePartCompetitionFragment : BaseFragment(R.layout.home_part_competition_fragment) {
    private val viewModel by viewModels<PartCompetitionViewModel>()
    private var adapter: PartCompetitionAdapter? = null
    /**
     * Next page to request, starting at 1; it grows by one only after a non-empty page, so an
     * empty or failed load leaves it unchanged and a retry asks for the same page again.
     */
    private var currentPage = 1

    override fun init() {
        tv_title.text = getString(com.sysalor.common.R.string.p115)

        adapter = PartCompetitionAdapter(null, false)
        adapter?.loadMoreModule?.apply {
            isAutoLoadMore = true
            // With this off, load more is not triggered when the first page does not fill the
            // horizontal list.
            isEnableLoadMoreIfNotFullPage = false
        }

        //是否设置默认加载视图
        adapter?.footerWithEmptyEnable = true
        // Puts the load-more module in its failed state before the first request has returned.
        adapter?.loadMoreModule?.loadMoreFail()
        //滑动到底部后的下一页回调
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            // Passes the field, which by now holds the page after the last one that loaded.
            loadPage(currentPage)
        }

        rv_competition.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        rv_competition.adapter = adapter

        adapter?.setOnItemClickListener { _, _, position ->
            context?.let {
                // The zero-based position is prefixed to a fixed suffix, so position 2 logs
                // "2ID_competition_cli".
                it.analysis("${position}ID_competition_cli")
            }
        }

        //加载第一页数据
        loadPage(currentPage)

        // loadPage only subscribes here and the result arrives later, so the adapter is usually
        // still empty at this point and the button starts hidden; the success path shows it again.
        if (adapter?.data.isNullOrEmpty()) {
            tv_view_all.visibility = View.GONE
        }

        tv_view_all.setOnClickListener {
            // Ignores a repeat click within 1000 ms of the previous one.
            if (ClickUtil.isFastDoubleClick(R.id.tv_view_all, 1000L)) return@setOnClickListener
            context?.analysis(com.sysalor.common.R.string.anal_competition_open)

            // The extras come from the first item and its first material bean. A null at any level,
            // or no material bean, makes that extra null.
            val itemData = (adapter?.getItem(0) as MaterialDataItemBean?)
            val image = itemData?.materialPackageBean?.materialBeans?.getOrNull(0)?.pic
            val themePackage = itemData?.materialPackageBean?.themePackageDescription
            val theme = itemData?.materialPackageBean?.materialBeans?.getOrNull(0)?.themeDescription

            context?.let { context ->
                val intent = Intent(context, QuickArtCompetitionListActivity::class.java)
                intent.putExtra("extra_image", image)
                intent.putExtra("extra_theme_package", themePackage)
                intent.putExtra("extra_theme", theme)
                context.startActivity(intent)
            }
        }
    }

    /**
     * The parameter shadows the field, so the increment below must go through this.currentPage.
     */
    private fun loadPage(currentPage: Int) {
        disposables.add(
            viewModel.getPageData(currentPage)
                .subscribe({
                    // Clears any retry footer added by an earlier failure before new items are
                    // shown.
                    adapter?.removeAllFooterView()
                    // An empty page ends load more, and currentPage stays the same.
                    if (ListUtil.isEmpty(it)) {
                        adapter?.loadMoreModule?.loadMoreEnd()
                    } else {
                        tv_view_all.visibility = View.VISIBLE
                        adapter?.addData(it)
                        adapter?.notifyDataSetChanged()
                        // For example, after page 1 succeeds, the next load requests page 2.
                        this.currentPage += 1
                        adapter?.loadMoreModule?.loadMoreComplete()
                    }
                }, {
                    // With no items at all, a custom retry footer replaces the list. With items
                    // already shown, the module is only marked failed.
                    if (ListUtil.isEmpty(adapter?.data)) {
                        tv_view_all.visibility = View.GONE
                        adapter?.run {
                            val loadMoreView = LayoutInflater.from(requireContext())
                                .inflate(com.sysalor.common.R.layout.common_material_load_more_competition, null)
                            val loadingLayout = loadMoreView.findViewById<FrameLayout>(com.sysalor.component.R.id.fl_loading_layout_load_more)
                            val loadImage = loadMoreView.findViewById<AppCompatImageView>(com.sysalor.common.R.id.iv_load_image)
                            if (loadingLayout != null) {
                                loadingLayout.isVisible = true
                            }
                            // A tap switches the module to its loading state and reveals the
                            // loading image.
                            loadingLayout.setOnClickListener {
                                if (loadImage != null) {
                                    adapter?.loadMoreModule?.loadMoreToLoading()
                                    loadImage.visibility = View.VISIBLE
                                }
                            }
                            // Footer index 0 with orientation 0, the value of
                            // LinearLayout.HORIZONTAL, matching the list's layout.
                            setFooterView(loadMoreView, 0, 0)
                        }
                    } else {
                        adapter?.loadMoreModule?.loadMoreFail()
                    }
                    // The error is logged in both branches.
                    Timber.e(it)
                }))
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
