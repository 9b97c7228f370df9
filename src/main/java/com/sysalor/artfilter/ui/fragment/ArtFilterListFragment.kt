/*
 * Shows a paged two-column grid of art filters. Tapping one opens the gallery to pick an image;
 * once the image comes back, every loaded filter in the tapped filter's theme is saved locally and
 * the detail screen opens. loadPage fills the adapter and moves the shared page counter forward
 * only when a page has items, and the load-more listener reuses that counter. The tapped bean
 * waits in selectedBean from the click until onActivityResult. That hand-off relies on
 * galleryRequestCode being the same code that was passed to the gallery.
 */
package com.sysalor.artfilter.ui.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.sysalor.artfilter.R
import com.sysalor.artfilter.adapter.ArtFilterListAdapter
import com.sysalor.artfilter.bean.db.ArtFilterDBBean
import com.sysalor.artfilter.ui.activity.ArtFilterDetailActivity
import com.sysalor.artfilter.viewmodels.ArtFilterFunListViewModel
import com.sysalor.artfilter.viewmodels.addArtFilters
import com.sysalor.common.util.ListUtil
import com.sysalor.common.view.BaseQuickLoadMoreView
import com.sysalor.component.service.gallery.wrap.GalleryServiceImplWrap
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.art_filter_fragment_art_filter_list.*
import kotlinx.coroutines.launch

class ArtFilterListFragment : BaseArtFilterFragment(R.layout.art_filter_fragment_art_filter_list) {

    companion object {
        /**
         * Passes only the filter id and the picked image URI to the detail screen.
         */
        private fun openDetail(fragment: ArtFilterListFragment, uri: Uri, bean: ArtFilterDBBean) {
            ArtFilterDetailActivity.start(fragment.requireContext(), bean.artFilterId, uri)
        }
    }

    private var listAdapter: ArtFilterListAdapter? = null
    private var selectedBean: ArtFilterDBBean? = null

    private val galleryRequestCode = 1225

    private val viewModel: ArtFilterFunListViewModel by viewModels()

    /**
     * The next page to request, starting at 1. It rises only after a page with items, so an empty
     * or failed load is retried with the same number.
     */
    private var page: Int = 1

    private fun loadPage(page: Int) {
        val disposable = viewModel.getArtFilterList(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // An empty first page clears the list and ends paging. An empty later page is
                // marked as a failed load, not as the end.
                if (ListUtil.isEmpty(it)) {
                    if (page == 1) {
                        listAdapter?.setList(null)
                        listAdapter?.loadMoreModule?.loadMoreEnd()
                    } else {
                        listAdapter?.loadMoreModule?.loadMoreFail()
                    }
                } else {
                    if (page == 1) {
                        listAdapter?.setList(it)
                    } else {
                        listAdapter?.addData(it)
                    }
                    listAdapter?.loadMoreModule?.loadMoreComplete()
                    // This is the field, not the parameter: after page 1 returns items, the next
                    // load-more asks for page 2.
                    this.page++
                }
            }, {
                listAdapter?.loadMoreModule?.loadMoreFail()
                // The no-network view replaces the grid only when the first page fails. Later
                // failures only mark the load-more as failed.
                if (page == 1) {
                    listAdapter?.setEmptyView(R.layout.common_layout_no_net)
                }
                Log.e("艺术滤镜", it.message)
            })
        compositeDisposable.add(disposable)
    }

    override fun init() {
        listAdapter = ArtFilterListAdapter(R.layout.art_filter_rv_item_quick_art_home_function, null)
        // Starts loading the next page while four items are still left before the end of the list.
        listAdapter?.loadMoreModule?.preLoadNumber = 4
        listAdapter?.loadMoreModule?.loadMoreView = BaseQuickLoadMoreView(0)
        listAdapter?.loadMoreModule?.setOnLoadMoreListener {
            loadPage(page)
        }
        listAdapter?.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, _: View, position: Int ->
            val bean = adapter.data[position] as ArtFilterDBBean
            // Kept so onActivityResult knows which filter the picked image is for.
            selectedBean = bean
            GalleryServiceImplWrap.startGallery(requireActivity(), 10041, false, null, galleryRequestCode)
        }

        recycler_view.layoutManager = GridLayoutManager(context, 2)
        recycler_view.adapter = listAdapter
        loadPage(page)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Handles only a successful result from this fragment's gallery request that carries data.
        if (resultCode == Activity.RESULT_OK && requestCode == galleryRequestCode && data != null) {
            val uri = data.data
            if (uri != null) {
                val artFilterList = listAdapter?.data

                if (artFilterList != null) {
                    val tagFilterList = ArrayList<ArtFilterDBBean>()
                    for (item in artFilterList) {
                        // Gathers every loaded item whose theme matches the tapped filter's, the
                        // tapped one included.
                        if (item.themeId == selectedBean?.themeId) {
                            tagFilterList.add(item)
                        }
                    }

                    // map returns the same bean objects, so clearing expirationDate on VIP filters
                    // changes the adapter's items too.
                    val artFilters = tagFilterList.map { localFilter ->
                        if (localFilter.vipFun) {
                            localFilter.expirationDate = ""
                        }
                        Log.e("艺术滤镜", "${localFilter.artFilterId}, ${localFilter.vipFun}, expirationDate:${localFilter.expirationDate}")
                        localFilter
                    }
                    Log.e("艺术滤镜", "下载的艺术滤镜数量${artFilters.size}")
                    // The save must finish before the read-back below. The tapped bean's collect
                    // flag becomes true only if a stored copy exists and that copy is collected.
                    launch {
                        viewModel.addArtFilters(artFilters)
                        val selectedFilter = selectedBean
                        if (selectedFilter != null) {
                            val localFilter = viewModel.getArtFilter(selectedFilter.artFilterId)
                            selectedFilter.collect = localFilter != null && localFilter.collect
                            openDetail(this@ArtFilterListFragment, uri, selectedFilter)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
