/*
 * Shows collected art filters in a two-column grid backed by ArtFilterCollectViewModel. Tapping an
 * item remembers it in selectedBean and opens the gallery with a private request code. When the
 * gallery returns an image URI, a launched coroutine refreshes the remembered filter's collect
 * flag from the view model. It then opens ArtFilterDetailActivity with that filter and the image.
 */
package com.sysalor.artfilter.ui.fragment

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import com.sysalor.artfilter.R
import com.sysalor.artfilter.adapter.ArtFilterListAdapter
import com.sysalor.artfilter.bean.db.ArtFilterDBBean
import com.sysalor.artfilter.ui.activity.ArtFilterDetailActivity
import com.sysalor.artfilter.viewmodel.ArtFilterCollectViewModel
import com.sysalor.common.constans.ClickPos
import com.sysalor.common.view.BaseQuickLoadMoreView
import com.sysalor.component.service.gallery.wrap.GalleryServiceImplWrap
import kotlinx.android.synthetic.main.art_filter_fragment_art_filter_list.*
import kotlinx.coroutines.launch

class ArtFilterCollectListFragment :
    BaseArtFilterFragment(R.layout.art_filter_fragment_art_filter_list) {

    /**
     * Created in init; it stays null until then, which is why every access uses a safe call.
     */
    private var adapter: ArtFilterListAdapter? = null
    /**
     * Holds the tapped item from gallery launch until onActivityResult. If it is null on return,
     * no detail screen opens.
     */
    private var selectedBean: ArtFilterDBBean? = null

    /**
     * Separates the gallery result from other results that reach this fragment.
     */
    private val galleryRequestCode: Int = 0x4ca
    private val viewModel by viewModels<ArtFilterCollectViewModel>()
    private var page = 1

    override fun init() {
        adapter = ArtFilterListAdapter(
            R.layout.art_filter_rv_item_quick_art_home_function, null
        ).apply {
            // The load-more callback fires once 4 items remain before the end of the list.
            loadMoreModule?.preLoadNumber = 4
            loadMoreModule?.loadMoreView = BaseQuickLoadMoreView(0)
            loadMoreModule?.setOnLoadMoreListener {
                loadCollectList(page)
            }

            setOnItemClickListener { adapter, view, position ->
                selectedBean =
                    adapter.getItem(position) as ArtFilterDBBean
                GalleryServiceImplWrap.startGallery(
                    requireActivity(),
                    ClickPos.CLICK_POS_AI_ART,
                    false,
                    null,
                    galleryRequestCode
                )
            }
        }
        recycler_view.layoutManager = GridLayoutManager(context, 2)
        recycler_view.adapter = adapter
        // The initial load asks for page 1.
        loadCollectList(1)
    }

    private fun loadCollectList(page: Int) {
        // Each emission replaces the adapter's whole data set with the observed list. The observer
        // is tied to the view lifecycle, so it stops when the view is destroyed.
        viewModel.getCollectList().observe(viewLifecycleOwner, Observer { list ->
            adapter?.setNewInstance(list)
        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // The result is handled only when it is OK, carries this request code and has a data
            // URI. Otherwise it is ignored.
            if (requestCode == galleryRequestCode) {
                data?.data?.let { uri ->
                    adapter?.data?.filter {
                        // Collects the items sharing the selected item's themeId; the count is
                        // only logged. The chain stops if the adapter is null.
                        it.themeId == selectedBean?.themeId
                    }?.let { cancelDownloadSucArtFilerList ->
                        Log.e(
                            "艺术滤镜",
                            "下载的艺术滤镜数量${cancelDownloadSucArtFilerList.size}"
                        )
                        launch {
                            selectedBean?.let {
                                // The flag is re-read from the stored record. A missing record or
                                // a null flag gives false, for example an item with no saved
                                // record opens as not collected.
                                it.collect =
                                    viewModel.getArtFilterDBBean(it.artFilterId)?.collect ?: false
                                openDetail(this@ArtFilterCollectListFragment, uri, it)
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * Starts the detail activity from the host fragment's context. It passes the whole bean,
         * its artFilterId as a separate extra, and the picked image as the intent's data URI.
         * requireContext throws if the fragment is detached.
         */
        fun openDetail(
            hostFragment: Fragment,
            uri: Uri,
            bean: ArtFilterDBBean
        ) = hostFragment.requireContext().startActivity(
            Intent(hostFragment.requireContext(), ArtFilterDetailActivity::class.java).apply {
                putExtra("ART_FILTER_BEAN", bean)
                putExtra("ART_FILTER_ID", bean.artFilterId)
                data = uri
            })

    }
}
