/*
 * Shows a paged grid of gallery sticker images, adds a tapped image as a sticker, imports new
 * images through a gallery pick followed by a cutout screen, and deletes images that are dragged
 * onto a delete area. initView creates the adapter once and wires load-more to load(pageIndex),
 * which fetches pages from StickerViewModel on the io scheduler and advances pageIndex only when a
 * page comes back non-empty. The drag helper shows the delete area while dragging and, on release,
 * compares the drop y with deleteButtonTop, which is measured after layout. onActivityResult
 * chains the requests: a gallery pick caches the decoded image in BitmapCache and opens cutout, a
 * cutout result reloads from page 0 and adds the returned image, and a granted delete permission
 * retries pendingDelete.
 */
package com.sysalor.editor.fragment.sticker.child

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.extensions.androidQRecoverableSecurity
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.delete
import com.sysalor.common.view.BaseQuickLoadMoreView
import com.sysalor.component.service.appimage.AppImageServiceWrap
import com.sysalor.component.service.editor.CutoutOptions
import com.sysalor.component.service.editor.wrap.EditorServiceImplWrap
import com.sysalor.component.service.gallery.wrap.GalleryServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.adapter.sticker.GalleryAdapter
import com.sysalor.editor.adapter.sticker.StickerGalleryTouchHelper
import com.sysalor.editor.bean.getBitmap
import com.sysalor.editor.bean.sticker.StickerImageItemBean
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.fragment.sticker.BaseChildStickerFragment
import com.sysalor.editor.fragment.sticker.EditorStickerDialogFragment
import com.sysalor.editor.manager.layoutmanager.ScrollGridLayoutManager
import com.sysalor.editor.viewmodel.sticker.StickerViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class GalleryStickerFragment : BaseChildStickerFragment() {
    companion object {
        fun newInstance(): GalleryStickerFragment {
            return GalleryStickerFragment()
        }
    }

    /**
     * Scoped to this fragment through viewModels(), so it survives configuration changes along
     * with the fragment.
     */
    private val viewModel: StickerViewModel by viewModels()

    /**
     * Next page to request; reset to 0 in initView and after a cutout.
     */
    private var pageIndex = 0

    private var galleryAdapter: GalleryAdapter? = null

    override fun getLayoutId() = R.layout.e_editor_gallery_sticker_fragment

    override fun initView(rootView: View) {
        // Reset so the first load after view creation requests page 0, which replaces the list
        // through setList.
        pageIndex = 0
        // The load-more listener and click handling are wired only when the adapter is first
        // created.
        if (null == galleryAdapter) {
            galleryAdapter = GalleryAdapter(null)
            galleryAdapter?.loadMoreModule?.setOnLoadMoreListener {
                load(pageIndex)
            }
            galleryAdapter?.loadMoreModule?.loadMoreView = BaseQuickLoadMoreView(0)
            galleryAdapter?.setOnItemClickListener { adapter, _, position ->
                if (ClickUtil.isFastDoubleClick(STICKER_CLICK_ID, 300L)) {
                    return@setOnItemClickListener
                }
                val item = adapter.getItem(position) as StickerImageItemBean
                // Type 0 opens the gallery picker under galleryRequestCode. Type 1 decodes the
                // material within 500x500 and hands it to addStickerListener. A decode exception
                // is swallowed, so no sticker is added. Other types do nothing.
                when (item.itemType) {
                    0 -> {
                        GalleryServiceImplWrap.startGallery(this@GalleryStickerFragment, 0, false, null, galleryRequestCode)
                    }
                    1 -> {
                        try {
                            item.materialLoadSealed?.getBitmap(
                                requireContext(),
                                500,
                                500
                            )?.let {
                                addStickerListener(it)
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
            // Four-column grid; the drag listener below captures this instance to lock vertical
            // scrolling while an item is dragged.
            val layoutManager = ScrollGridLayoutManager(requireContext(), 4)
            requireView().findViewById<RecyclerView>(R.id.gallery_recycler_view).apply {
                this.layoutManager = layoutManager
                this.adapter = galleryAdapter
            }
            val galleryItemTouchHelper = StickerGalleryTouchHelper()
            // Dropping a dragged item onto the delete area removes the image
            galleryItemTouchHelper.onDragListener = { drag, position ->
                if (drag == StickerGalleryTouchHelper.DRAG_START) {
                    Timber.d("拖动开始,$position")
                    // Setting true makes the observer below switch the bottom area into its delete
                    // state.
                    deleteBottomStatusLiveData.value = true
                    (parentFragment as? EditorStickerDialogFragment)?.setViewPagerUserInputEnabled(
                        false
                    )
                    // The pager's swiping and the list's vertical scrolling are both locked so the
                    // drag gesture only moves the item; both are unlocked again on DRAG_END.
                    layoutManager.setCanScrollVertically(false)
                } else if (drag == StickerGalleryTouchHelper.DRAG_END) {
                    Timber.d("拖动结束:$position")
                    (parentFragment as? EditorStickerDialogFragment)?.setViewPagerUserInputEnabled(
                        true
                    )
                    layoutManager.setCanScrollVertically(true)

                    // Only the y of the drop point matters; moveToDeleteBottom ignores x.
                    val y = galleryItemTouchHelper.location().second.toFloat()
                    val isRelease = moveToDeleteBottom(0, y.toInt())

                    var isSelected =
                        requireView().findViewById<AppCompatTextView>(R.id.tv_delete).isSelected
                    // Deletes only when tv_delete is selected, the item is not the first one, and
                    // the drop is at or below the button top.
                    if (isSelected && position > 0 && isRelease) {
                        deleteImage(
                            position,
                            (galleryAdapter?.getItem(position)?.materialLoadSealed as MaterialLoadSealed.UriMaterial).uri
                        )
                    }
                    // Cleared so the next drag does not reuse this drop location.
                    galleryItemTouchHelper.resetLocation()
                    deleteBottomStatusLiveData.value = false
                }
            }
            requireView().findViewById<RecyclerView>(R.id.gallery_recycler_view).apply {
                ItemTouchHelper(galleryItemTouchHelper).attachToRecyclerView(this)
            }

        // True marks cl_delete as selected, shows the icon and sets the e_ot text; false reverts
        // to e_oy and hides the icon.
        deleteBottomStatusLiveData.observe(viewLifecycleOwner, Observer {
            requireView().findViewById<ConstraintLayout>(R.id.cl_delete).isSelected = it
            requireView().findViewById<AppCompatImageView>(R.id.iv_delete_icon).visibility =
                if (it) View.VISIBLE else View.GONE
            if (it) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_delete).setText(R.string.e_ot)
            } else {
                requireView().findViewById<AppCompatTextView>(R.id.tv_delete).setText(R.string.e_oy)
            }
        })
        // Posted so the position is read after layout. Until then deleteButtonTop stays null and
        // no drop counts as a delete.
        view?.findViewById<AppCompatTextView>(R.id.tv_delete)?.post {
            val location = intArrayOf(0, 0)
            view?.findViewById<AppCompatTextView>(R.id.tv_delete)?.getLocationOnScreen(location)
            deleteButtonTop = location[1]
        }
    }

    // Whether the drop point lies at or below the top of the delete button
    private fun moveToDeleteBottom(x: Int, y: Int): Boolean {
        val top = deleteButtonTop
        // Example: a top of 1800 with a drop at y 1850 gives true; a drop at 1700 gives false.
        return top != null && y >= top
    }

    /**
     * Deletes the file for uri, removes the row and refreshes the free material count with errors
     * ignored. If any step throws, the position and uri are saved and androidQRecoverableSecurity
     * is asked to request permission under deleteRequestCode, and onActivityResult then calls this
     * method again.
     */
    fun deleteImage(position: Int, uri: Uri) {
        try {
            delete(requireContext(), uri)
            galleryAdapter?.remove(position)
            galleryAdapter?.notifyDataSetChanged()
            AppImageServiceWrap.updateFreeMaterialCount()?.let {
                compositeDisposable.add(it
                        .subscribe({}, {}))
            }
        } catch (e: Exception) {
            pendingDelete = Pair(position, uri)
            androidQRecoverableSecurity(e, deleteRequestCode)
        }
    }

    /**
     * Example with pageSize 30: page 0 returns 30 items, setList fills the grid and pageIndex
     * becomes 1. Page 1 returns an empty list, loadMoreEnd stops paging and pageIndex stays 1.
     */
    fun load(page: Int) {
        try {
            compositeDisposable.add(viewModel
                .getGalleryStickers(page, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // An empty or null result ends paging. Page 0 replaces the list, and later
                        // pages append to it.
                        when {
                            it.isNullOrEmpty() -> {
                                galleryAdapter?.loadMoreModule?.loadMoreEnd()
                            }
                            page == 0 -> {
                                galleryAdapter?.setList(it)
                            }
                            else -> {
                                galleryAdapter?.addData(it)
                            }
                        }

                        if (!it.isNullOrEmpty()) {
                            galleryAdapter?.loadMoreModule?.loadMoreComplete()
                            pageIndex++
                        }
                    },
                    {
                        // On error pageIndex is not advanced, so the next load-more asks for the
                        // same page again.
                        galleryAdapter?.loadMoreModule?.loadMoreFail()
                    }
                ))
        } catch (e: Exception) {
            galleryAdapter?.loadMoreModule?.loadMoreFail()
        }
    }

    /**
     * These request codes tell apart the three results handled in onActivityResult.
     */
    private val galleryRequestCode = 9007
    private val cutoutRequestCode = 9009
    private val deleteRequestCode = 9008
    private val pageSize = 30

    /**
     * Screen y of the delete button's top edge, in the same coordinates as the drop location.
     */
    var deleteButtonTop: Int? = null

    override fun loadData() {
        load(pageIndex)
    }

    /**
     * Holds the position and uri of a delete that is waiting for the user to grant permission.
     */
    private var pendingDelete: Pair<Int, Uri>? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results other than RESULT_OK are ignored for all three requests.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                deleteRequestCode -> {
                    pendingDelete?.run {
                        deleteImage(first, second)
                    }
                }
                galleryRequestCode -> {
                    data?.data?.let {
                        // The full decoded image goes into BitmapCache before the cutout screen
                        // opens for the same uri.
                        BitmapCache.inputBitmap = BitmapUtil.decodeUri(requireContext(), it)
                        EditorServiceImplWrap.startCutoutActivityForResult(
                            this@GalleryStickerFragment,
                            it,
                            10096,
                            CutoutOptions(false, false, saveDirectory = "DCIM/quickArt/Materials/"),
                            cutoutRequestCode
                        )
                    }
                }
                cutoutRequestCode -> {
                    // The list is reloaded from the first page so that setList replaces it and the
                    // new cutout shows up.
                    pageIndex = 0
                    load(pageIndex)
                    AppImageServiceWrap.updateFreeMaterialCount()?.let {
                        compositeDisposable.add(it
                                .subscribe({}, {}))
                    }
                    data?.data?.let {
                        // Decoded within the same 500x500 bounds that a tap uses.
                        val bitmap = BitmapUtil.decodeUri(context, it, 500, 500)
                        if (null != bitmap) {
                            addStickerListener(bitmap)
                        }
                    }
                }
            }
        }
    }

    /**
     * Only delegates to the base class.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Starts false, so the delete area is in its idle state until a drag begins.
     */
    private var deleteBottomStatusLiveData = MutableLiveData(false)
}
