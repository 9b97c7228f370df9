/*
 * Loads the picked folder's pictures page by page on an IO thread into a three-column grid. The
 * folder and customImages come from the activity-scoped GalleryViewModel. A folder change resets
 * page to 0 and reloads, and the load-more module asks for later pages. folderName and page
 * together mark which request is still current.
 */
package com.sysalor.quickart.ui.fragment.gallery

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.sysalor.common.bean.GalleryImage
import com.sysalor.quickart.adapter.gallery.GalleryAlbumAdapter
import com.sysalor.quickart.repositories.gallery.GalleryRepository
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickart.utils.io2main
import com.sysalor.quickart.viewmodels.GalleryViewModel
import com.sysalor.quickarte.R

import io.reactivex.Observable

/**
 * The gallery's album tab: the pictures of the folder picked in the folder panel (all pictures at
 * first), a page of 60 at a time, below the pictures the caller put at the top. A tap hands the
 * picture to onImageSelected.
 */
class GallerySystemAlbumFragment : BaseFragment(R.layout.fragment_gallery_system_album) {
    private val viewModel: GalleryViewModel by activityViewModels()

    var onImageSelected: ((GalleryImage) -> Unit)? = null

    private lateinit var adapter: GalleryAlbumAdapter
    private var folderName = ""
    private var page = 0

    override fun init() {
        adapter = GalleryAlbumAdapter(R.layout.rv_item_gallery_album, null)
        adapter.setOnItemClickListener { _, _, position ->
            onImageSelected?.invoke(adapter.getItem(position))
        }
        adapter.loadMoreModule.setOnLoadMoreListener { load() }
        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        recyclerView.layoutManager = GridLayoutManager(context, 3)
        recyclerView.adapter = adapter

        // The name is the folder's relativePath when its name is non-empty, otherwise its name; a
        // null folder gives an empty name.
        viewModel.folder.observe(viewLifecycleOwner, Observer { folder ->
            folderName = folder?.relativePath?.takeIf { folder.name.isNotEmpty() } ?: folder?.name ?: ""
            page = 0
            load()
        })
        // With no folder in the view model yet, the first page is loaded here instead.
        if (viewModel.folder.value == null) load()
    }

    private fun load() {
        // Snapshots taken before the background call; a result whose folder or page no longer
        // matches, say after the user switched folders, is dropped.
        val pageNo = page
        val name = folderName
        disposables.add(
            Observable.fromCallable { GalleryRepository.getInstance().getImages(arrayOf(name), pageSize = 60, pageNo = pageNo) }
                .compose(io2main())
                .subscribe({ images ->
                    if (name != folderName || pageNo != page) return@subscribe
                    // Page 0 replaces the list, with customImages first and then the folder's
                    // pictures; later pages are appended.
                    if (pageNo == 0) {
                        adapter.setNewInstance(ArrayList<GalleryImage>().apply {
                            viewModel.customImages?.let { addAll(it) }
                            addAll(images)
                        })
                    } else {
                        adapter.addData(images)
                    }
                    // A short page ends paging: 45 results stop it, but exactly 60 allow one more
                    // request, which may come back empty.
                    if (images.size < 60) adapter.loadMoreModule.loadMoreEnd() else adapter.loadMoreModule.loadMoreComplete()
                    // page advances only on success, so a failed page is asked for again with the
                    // same number.
                    page = pageNo + 1
                }, {
                    adapter.loadMoreModule.loadMoreFail()
                })
        )
    }
}
