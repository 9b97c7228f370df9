/*
 * Searches online images and shows them in a two-column staggered grid, fetching page after page
 * from the view model as the user scrolls. A tapped image is downloaded and passed out through a
 * callback. init sets up the adapter, the item clicks and the search view, and loads the first
 * page; a submitted query resets keyword and page and loads again. load serves both cases: page 1
 * replaces the list or shows an empty or error view behind a loading overlay, while later pages
 * append results or mark load-more as ended or failed. Every subscription is collected in
 * disposables.
 */
package com.sysalor.quickart.ui.fragment.gallery

import android.net.Uri
import android.view.View
import androidx.annotation.StringDef
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.sysalor.common.analytics.analysis
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.extensions.toCompositeDisposable
import com.sysalor.common.util.KeyboardUtil
import com.sysalor.common.util.ListUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.quickart.adapter.gallery.GalleryOnlineImageAdapter
import com.sysalor.quickart.bean.PixaBayImageDataBean
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickart.view.BaseQuickLoadMoreView
import com.sysalor.quickart.viewmodel.OnlineSearchViewModel
import com.sysalor.quickart.viewmodel.OnlineSearchViewModelFactory
import com.sysalor.quickarte.R
import kotlinx.android.synthetic.main.fragment_gallery_online_image.*
import java.io.File

class GalleryOnlineImagesFragment : BaseFragment(R.layout.fragment_gallery_online_image) {

    companion object {
        const val NO_VALUE = 0x0000
    }

    lateinit var galleryOnlineImageAdapter: GalleryOnlineImageAdapter

    /**
     * Receives a GalleryImage whose uri is a file URI for the downloaded image; when unset, the
     * download still runs but its result is dropped.
     */
    var onImageSelected: ((GalleryImage) -> Unit)? = null

    /**
     * Starts as "man", the same text placed in the search view in init, so the first page matches
     * what the field shows.
     */
    var keyword = "man"
    /**
     * The next page to request: reset to 1 on each submitted query and advanced in load only after
     * a non-empty page.
     */
    var page = 1

    private val onlineSearchViewModel by viewModels<OnlineSearchViewModel> {
        // The factory gets "photo", the same value as SEARCH_TYPE.PHOTO.
        OnlineSearchViewModelFactory("photo")
    }

    override fun init() {
        galleryOnlineImageAdapter = GalleryOnlineImageAdapter(R.layout.rv_item_gallery_online_image, null)
        // A first page too short to fill the screen does not start a load-more request by itself.
        galleryOnlineImageAdapter.loadMoreModule.isEnableLoadMoreIfNotFullPage = false
        galleryOnlineImageAdapter.loadMoreModule.setOnLoadMoreListener {
            // Uses the field, which load has already moved past the last page shown.
            load(page)
        }
        galleryOnlineImageAdapter.loadMoreModule.loadMoreView = BaseQuickLoadMoreView(0)

        recycler_view.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recycler_view.adapter = galleryOnlineImageAdapter
        galleryOnlineImageAdapter.setOnItemClickListener { baseQuickAdapter, _, position ->
            val item = baseQuickAdapter.getItem(position) as PixaBayImageDataBean.HitsBean
            context?.analysis(R.string.anal_online_search_image_select)
            // The result is treated as a local file path and turned into a file URI; the overlay
            // covers only the download.
            onlineSearchViewModel.download(item.largeImageURL, item.id.toString())
                .doOnSubscribe { showLoading() }
                .subscribe({
                    hideLoading()
                    onImageSelected?.invoke(GalleryImage().apply {
                        uri = Uri.fromFile(File(it))
                    })
                }, {
                    hideLoading()
                    ToastUtil.longBottom(R.string.no_search_fail)
                }).toCompositeDisposable(disposables)
        }
        // The first page loads with the default keyword before the search view is set up.
        load(page)

        search_view.findViewById<SearchView.SearchAutoComplete>(R.id.search_src_text)
                .textSize = 14f
        // Keeps the search field expanded rather than collapsed to an icon.
        search_view.isIconified = false
        search_view.setQuery("man", false)
        search_view.setOnClickListener(NoOpClickListener)
        search_view.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                query?.let {
                    context?.analysis(R.string.anal_online_search_image_click)
                    keyword = it
                    page = 1
                    load(page)
                    KeyboardUtil().hideSoftKeyboard(activity) // 隐藏软键盘
                    return true
                } ?: ToastUtil.longBottom(R.string.please_enter)
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                // Text past 50 characters is cut back to 50; setQuery with false does not submit,
                // and the change it fires has 50 characters, so no second cut follows.
                if ((newText?.length ?: 0) > 50) {
                    search_view.setQuery(newText?.substring(0, 50), false)
                }
                return false
            }
        })
    }

    private fun hideLoading() {
        cl_loading.visibility = View.GONE
    }

    private fun showLoading() {
        cl_loading.visibility = View.VISIBLE
    }


    /**
     * The parameter hides the field, so the increment uses this.page: after page 1 loads, the
     * field becomes 2 and the next load-more asks for page 2.
     */
    fun load(page: Int) {
        onlineSearchViewModel.getPixaBayImages(keyword, page)
            .doOnSubscribe {
                if (page == 1) {
                    showLoading()
                }
            }
            .subscribe({
                hideLoading()
                // A null result only hides the overlay and leaves the list and load-more state as
                // they are.
                if (it != null) {
                    if (ListUtil.isEmpty(it.hits)) {
                        // An empty later page keeps the items already shown and only ends
                        // load-more.
                        if (page == 1) {
                            // the last search's pictures go, so the empty view shows alone
                            galleryOnlineImageAdapter.setList(null)
                            galleryOnlineImageAdapter.setEmptyView(R.layout.layout_no_images)
                        }
                        galleryOnlineImageAdapter.loadMoreModule.loadMoreEnd()
                    } else {
                        if (page == 1) {
                            galleryOnlineImageAdapter.setNewInstance(it.hits)
                        } else {
                            galleryOnlineImageAdapter.addData(it.hits)
                        }
                        galleryOnlineImageAdapter.loadMoreModule.loadMoreComplete()
                        this.page++
                    }

                }
            }, {
                hideLoading()
                // A failed first page shows the no-network view; a failed later page marks
                // load-more failed and leaves page unchanged, so a retry asks for the same page.
                if (page == 1) {
                    galleryOnlineImageAdapter.setEmptyView(R.layout.layout_no_network)
                } else {
                    galleryOnlineImageAdapter.loadMoreModule.loadMoreFail()
                }
            })
            .toCompositeDisposable(disposables)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the fragment pauses.
        KeyboardUtil().hideSoftKeyboard(activity) // 隐藏软键盘
    }

    object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            //NO OP
        }
    }

    /**
     * Limits annotated strings to these three values; ALL joins the two types with a plus sign.
     */
    @StringDef(SEARCH_TYPE.PHOTO, SEARCH_TYPE.ILLUSTRATION, SEARCH_TYPE.ALL)
    annotation class SEARCH_TYPE {
        companion object {
            const val PHOTO = "photo"
            const val ILLUSTRATION = "illustration"
            const val ALL = "photo+illustration"
        }
    }
}
