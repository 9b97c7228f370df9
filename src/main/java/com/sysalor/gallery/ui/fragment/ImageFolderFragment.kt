/*
 * Shows the photo folders in a vertical list and passes a tapped folder's path to
 * folderClickListener. initView builds folderAdapter and attaches it to the RecyclerView. loadData
 * builds an Observable from PhotoListEmitter over the shared GalleryRepository instance, runs it
 * on the io scheduler and delivers the folder list to the adapter on the main thread. The
 * subscription is kept in disposables. If folderAdapter is still null when the list arrives, the
 * safe call drops the result.
 */
package com.sysalor.gallery.ui.fragment

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.sysalor.gallery.R
import com.sysalor.gallery.adapter.GalleryFoldersAdapter
import com.sysalor.common.bean.GalleryFolder
import com.sysalor.quickart.repositories.gallery.GalleryRepository
import com.sysalor.quickart.repositories.gallery.PhotoListEmitter
import com.sysalor.gallery.ui.base.BaseFragment
import com.sysalor.gallery.viewmodel.GalleryViewModel2
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.gallery_fragment_gallery_folder.*

class ImageFolderFragment : BaseFragment() {
    // Scoped to this fragment by viewModels, unlike the activity-scoped instance in
    // SelectImageFragment.
    private val viewModel by viewModels<GalleryViewModel2>()
    private var folderAdapter: GalleryFoldersAdapter? = null

    override fun loadData() {
        // Creates the view model before the folders are loaded
        viewModel
        disposables.add(
            Observable.create(PhotoListEmitter(GalleryRepository.getInstance()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ folderList ->
                    folderAdapter?.setNewInstance(folderList)
                }, { })
        )
    }


    override fun getLayoutId(): Int = R.layout.gallery_fragment_gallery_folder

    // Set by the host; while it is null, taps do nothing.
    var folderClickListener: ((path: String) -> Unit)? = null

    override fun initView(rootView: View) {
        folderAdapter = GalleryFoldersAdapter(R.layout.gallery_rv_item_folder, null).apply {
            setOnItemClickListener { baseQuickAdapter, view, position ->
                val bean: GalleryFolder = baseQuickAdapter.getItem(position) as GalleryFolder
                // The first row reports an empty path instead of its relativePath.
                if (position == 0) {
                    folderClickListener?.invoke("")
                } else {
                    folderClickListener?.invoke(bean.relativePath)
                }
            }
        }
        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = folderAdapter
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
