/*
 * Shows gallery folders in a vertical list and writes the tapped folder into the activity-scoped
 * GalleryViewModel for other screens to observe. Folder data comes from a PhotoListEmitter over
 * the GalleryRepository instance. It is subscribed once in init, composed with io2main, and fed
 * straight into the adapter.
 */
package com.sysalor.quickart.ui.fragment.gallery

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.sysalor.common.bean.GalleryFolder
import com.sysalor.common.extensions.toCompositeDisposable
import com.sysalor.quickart.adapter.gallery.GalleryFolderAdapter
import com.sysalor.quickart.repositories.gallery.GalleryRepository
import com.sysalor.quickart.repositories.gallery.PhotoListEmitter
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickart.utils.io2main
import com.sysalor.quickart.viewmodels.GalleryViewModel
import com.sysalor.quickarte.R
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_gallery_folder.*
import timber.log.Timber

class GalleryFolderFragment : BaseFragment(R.layout.fragment_gallery_folder) {
    /**
     * activityViewModels scopes this to the host activity, so selectedFolder is shared with
     * sibling fragments rather than lost with this one.
     */
    private val viewModel: GalleryViewModel by activityViewModels()
    var onContentClick: (() -> Unit)? = null
    var adapter: GalleryFolderAdapter? = null

    override fun init() {
        adapter = GalleryFolderAdapter(R.layout.rv_item_gallery_folder, null).apply {
            setOnItemClickListener(OnItemClickListener { adapter, _, position ->
                val galleryFolder = adapter.getItem(position) as GalleryFolder
                viewModel.selectedFolder.value = galleryFolder
            })
        }

        recycler_view.layoutManager = LinearLayoutManager(context)
        recycler_view.adapter = adapter

        val disposable = Observable.create(PhotoListEmitter(GalleryRepository.getInstance()))
            .compose(io2main())
            .subscribe({
                // setNewInstance swaps in the whole emitted list each time instead of appending to
                // the current items.
                adapter?.setNewInstance(it)
            }, {
                Timber.tag("相册文件夹").e(it)
            })
        // Registering in the base class's disposables lets it dispose this subscription together
        // with the others.
        disposable.toCompositeDisposable(disposables)

        content_view?.setOnClickListener {
            onContentClick?.invoke()
        }
    }


}
