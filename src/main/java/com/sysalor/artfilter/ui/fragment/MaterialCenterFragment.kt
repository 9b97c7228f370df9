/*
 * Shows a paged two-column grid of materials of the type given in the fragment arguments, fetching
 * pages of six from the repository on first display, on scrolling near the end and on
 * pull-to-refresh. The page field is shared by these triggers and advances only after a non-empty
 * page arrives. For non-VIP users the first page gets a promotion entry of item type 1 at its
 * head, and returning from the VIP screen as a VIP removes it.
 */
package com.sysalor.artfilter.ui.fragment

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.sysalor.artfilter.data.repository.ApiRepository
import com.sysalor.artfilter.viewmodels.MaterialCenterViewModel
import com.sysalor.artfilter.viewmodels.MaterialCenterViewModelFactory
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.sysalor.artfilter.R
import com.sysalor.artfilter.adapter.MaterialCenterAdapter
import com.sysalor.artfilter.bean.MaterialCenterMutipleEntity
import com.sysalor.artfilter.ui.activity.MaterialCenterActivity
import com.sysalor.common.BaseContext
import com.sysalor.common.util.ListUtil
import com.sysalor.common.view.BaseQuickLoadMoreView
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.art_filter_fragment_material_center.*

class MaterialCenterFragment : BaseArtFilterFragment(R.layout.art_filter_fragment_material_center) {
    private var viewModel: MaterialCenterViewModel? = null
    private var adapter: MaterialCenterAdapter? = null
    private var materialType: String? = null
    // Next page to request; a value of 1 means the list is replaced rather than appended, and
    // refresh resets it to 1.
    private var page = 1
    // Keeps the latest load so refresh can cancel it; the same subscription is also held in
    // disposables.
    private var loadDisposable: Disposable? = null

    // Request code for the VIP promotion screen, matched again in onActivityResult.
    private var vipRequestCode = 1221

    override fun init() {
        viewModel = ViewModelProvider(this,
            MaterialCenterViewModelFactory(
                requireActivity().application,
                ApiRepository.getInstance()
            )
        ).get(MaterialCenterViewModel::class.java)

        // Null when the fragment has no arguments; loadMaterial then sends an empty string as the
        // type.
        materialType = arguments?.getString("material_type", "")

        adapter = MaterialCenterAdapter()
        adapter?.loadMoreModule?.loadMoreView = BaseQuickLoadMoreView(0)
        adapter?.loadMoreModule?.preLoadNumber = 2
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            loadMaterial(page)
        }
        adapter?.setOnItemClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MaterialCenterMutipleEntity
            when (item.itemType) {
                // VIP promotion entry
                1 -> {
                    activity?.let {
                        SubscriptionVipServiceImplWrap.toVipPromotionActivity(
                            it,
                            10041,
                            vipRequestCode
                        )
                    }
                }
                // Theme items open in the host activity; the cast assumes the host is
                // MaterialCenterActivity, and items without a theme bean do nothing.
                2, 3 -> {
                    item.themeListBean?.let {
                        (activity as MaterialCenterActivity).showThemeDetail(it)
                    }
                }
            }
        }
        recycler_view.layoutManager = GridLayoutManager(context, 2)
        recycler_view.adapter = adapter
        // With two spans, type 2 cells sit side by side while the promotion entry and type 3 items
        // fill a whole row.
        adapter?.setGridSpanSizeLookup(MaterialCenterSpanSizeLookup.instance)
        loadMaterial(page)

        swipe_refresh_layout.setColorSchemeResources(
            R.color.art_filter_progress_color_1,
            R.color.art_filter_progress_color_2,
            R.color.art_filter_progress_color_3,
            R.color.art_filter_progress_color_4
        )

        swipe_refresh_layout.setOnRefreshListener {
            // Cancelling first keeps a late response from an older page from appending to the
            // fresh list or advancing the counter.
            loadDisposable?.dispose()
            page = 1
            swipe_refresh_layout.isRefreshing = true
            loadMaterial(page)
        }

        iv_back.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    fun loadMaterial(page: Int) {
        disposables.add(
            viewModel?.apiRepository?.getMaterialCenterData(materialType ?: "", page, 6)!!
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    swipe_refresh_layout?.isRefreshing = false
                    // An empty page clears the list only when it is page 1, and in every case
                    // stops further load-more requests.
                    if (ListUtil.isEmpty(it)) {
                        if (page == 1) {
                            adapter?.setList(null)
                        }
                        adapter?.loadMoreModule?.loadMoreEnd()
                    } else {
                        if (page == 1) {
                            if (!BaseContext.instance.isVip) {
                                // Added only to page 1, so later pages never add a second entry;
                                // e.g. six items show as seven and page becomes 2.
                                it.add(0, MaterialCenterMutipleEntity(1))
                            }
                            adapter?.setList(it)
                        } else {
                            adapter?.addData(it)
                        }
                        adapter?.loadMoreModule?.loadMoreComplete()
                        // Qualified because the parameter shadows the field; only the field
                        // carries the counter forward.
                        this@MaterialCenterFragment.page++
                    }
                }, {
                    swipe_refresh_layout?.isRefreshing = false
                    // After an error, load-more stays ended until a refresh restarts from page 1.
                    adapter?.loadMoreModule?.loadMoreEnd()
                }).also { loadDisposable = it }
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == vipRequestCode) {
                // Runs only when the VIP screen returns OK and the user is now VIP.
                if (BaseContext.instance.isVip) {
                    adapter?.let {
                        for (index in it.data.indices) {
                            val item = it.data[index] as MaterialCenterMutipleEntity
                            if (item.itemType == 1) {
                                it.remove(it.data[index])
                                // Removes at most one promotion entry and stops before indexing
                                // past the shortened list.
                                break
                            }
                        }
                        it.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    class MaterialCenterSpanSizeLookup : GridSpanSizeLookup {
        companion object {
            /**
             * One shared instance serves every adapter, since the lookup keeps no state.
             */
            val instance = MaterialCenterSpanSizeLookup()
        }

        override fun getSpanSize(gridLayoutManager: GridLayoutManager, viewType: Int, position: Int): Int {
            // Items of view type 2 take one column, all others span the whole row
            return if (viewType == 2) {
                1
            } else {
                2
            }
        }
    }
}
