/*
 * Shows gallery images of one folder in a three-column grid, loading them 50 per page in the
 * background and appending pages as the user scrolls. The selection is shared with the activity
 * through GalleryViewModel2. Tapping an item adds it there or removes it, and the selectData
 * observer updates the count label and unchecks items dropped from the selection. A child folder
 * fragment, toggled from the folder icon, picks the folder. Picking one bumps loadGeneration and
 * reloads from page 0, so results of older loads are ignored. The camera icon requests camera and
 * storage permissions, then starts the camera with a prepared output Uri.
 */
package com.sysalor.gallery.ui.fragment

import android.animation.ObjectAnimator
import android.net.Uri
import android.os.Build
import android.transition.TransitionManager
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.FileProvider
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.util.ToastUtil
import com.sysalor.component.service.camera.wrap.CameraServiceWrap
import com.sysalor.component.service.permission.wrap.PermissionServiceWrap
import com.sysalor.gallery.R
import com.sysalor.gallery.adapter.GalleryImageAdapter
import com.sysalor.gallery.ui.base.BaseFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.operators.observable.ObservableCreate
import io.reactivex.schedulers.Schedulers
import com.sysalor.common.util.FileUtil
import com.sysalor.gallery.repository.GalleryImagesOnSubscribe
import com.sysalor.gallery.viewmodel.GalleryViewModel2
import com.sysalor.gallery.viewmodel.ImageFlatMapper
import com.sysalor.gallery.viewmodel.ImageMapper
import com.sysalor.quickart.repositories.gallery.GalleryRepository

class GalleryImageFragment : BaseFragment(), View.OnClickListener {

    private var adapter: GalleryImageAdapter? = null

    /**
     * Index of the next page to request. It advances only after a non-empty page is shown and is
     * reset to 0 when the folder changes.
     */
    private var page = 0
    /**
     * Compared with the value captured when a load starts. A mismatch means the folder changed, so
     * that load's result is dropped.
     */
    private var loadGeneration = 0
    /**
     * Desired visibility of the folder panel. It is flipped before each call to
     * toggleFolderFragment.
     */
    private var folderExpanded = false
    /**
     * Read from the "show_next" argument. It switches the top bar layout and keeps the count label
     * visible even with an empty selection.
     */
    private var showNext = false

    /**
     * Created on the first expansion and afterwards only shown or hidden, so its state survives
     * collapsing.
     */
    private var folderFragment: ImageFolderFragment? = null

    private val viewModel by activityViewModels<GalleryViewModel2>()

    /**
     * Folder passed to the image query. It stays empty until a folder is picked in the folder
     * panel.
     */
    private var folderName: String = ""

    private var constraintSet = ConstraintSet()

    /**
     * Set before the camera starts and kept after it returns.
     */
    var cameraUri: Uri? = null

    override fun getLayoutId(): Int = R.layout.gallery_fragment_gallery_image

    /**
     * Called by BaseFragment after the view is created. It starts from the current page, which is
     * 0 on first show.
     */
    override fun loadData() {
        load(page)
    }

    /**
     * Applies folderExpanded. It adds the folder fragment on the first expansion, shows it on
     * later ones and hides it when collapsed.
     */
    private fun toggleFolderFragment() {
        if (folderExpanded) {
            if (folderFragment == null) {
                folderFragment = ImageFolderFragment().also {
                    // Picking a folder collapses the panel, then restarts paging at page 0 with a
                    // new generation, so any in-flight load for the old folder is ignored.
                    it.folderClickListener = { name ->
                        folderExpanded = !folderExpanded
                        toggleFolderFragment()
                        folderName = name
                        page = 0
                        loadGeneration++
                        load(page)
                    }
                }
                childFragmentManager
                    .beginTransaction()
                    .add(R.id.fl_gallery_folder, folderFragment!!)
                    .commit()
            } else {
                childFragmentManager
                    .beginTransaction()
                    .show(folderFragment!!)
                    .commit()
            }
        } else {
            // Nothing to hide if the panel was never opened.
            folderFragment?.let {
                childFragmentManager
                    .beginTransaction()
                    .hide(it)
                    .commit()
            }
        }
    }

    override fun initView(rootView: View) {

        // Cloned from the inflated cl_top first, so constraintSet holds the current constraints
        // even without show-next.
        constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.cl_top))
        showNext = arguments?.getBoolean("show_next", false) ?: false
        if (showNext) {
            // Replaces the constraints with those of the show-next layout and applies them to
            // cl_top.
            constraintSet.clone(
                requireContext(),
                R.layout.gallery_layout_top_show_next
            )
            constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.cl_top))
            TransitionManager.beginDelayedTransition(requireView().findViewById<ConstraintLayout>(R.id.cl_top))
        }

        // The adapter starts with null data. Pages arrive through setList and addData.
        adapter = GalleryImageAdapter(R.layout.gallery_rv_item_image, null)
        // The adapter's load-more trigger fetches the page at the current counter.
        adapter?.loadMoreModule?.setOnLoadMoreListener {
            load(page)
        }
        requireView().findViewById<RecyclerView>(R.id.recycler_view).apply {
            layoutManager = GridLayoutManager(this@GalleryImageFragment.context, 3)
            adapter = this@GalleryImageFragment.adapter
        }

        adapter?.setOnItemClickListener { _, _, position ->
            val item = adapter?.getItem(position)

            item?.let { imageBean ->
                if (item.select) {
                    // The selection observer clears the flag and refreshes the item
                    viewModel.removeItem(imageBean)
                } else {
                    // With a full selection a toast is shown and nothing changes.
                    if (viewModel.isSelectFull()) {
                        ToastUtil.longCenter(R.string.collage_a8)
                    } else {
                        // select is false here, so this sets it to true. The item is then redrawn
                        // and added to the shared selection.
                        imageBean.select = !imageBean.select
                        adapter?.notifyItemChanged(position)
                        viewModel.addItem(imageBean)
                    }
                }
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_photo_folder).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_camera).setOnClickListener(this)
        requireView().findViewById<AppCompatImageView>(R.id.iv_next).setOnClickListener(this)

        // Runs on every selectData change, including removals made elsewhere through the view
        // model.
        viewModel.selectData.observe(viewLifecycleOwner, Observer {
            // With no selection and show-next off the label is blank. With show-next on and
            // nothing selected it shows collage_a9 alone. With 3 selected it shows collage_a9
            // followed by 3.
            if (it.isNullOrEmpty() && !showNext) {
                requireView().findViewById<AppCompatTextView>(R.id.tv_count).text = ""
            } else {
                val count = if (it.size == 0) {
                    getString(R.string.collage_a9)
                } else {
                    getString(R.string.collage_a9) + it.size
                }
                requireView().findViewById<AppCompatTextView>(R.id.tv_count).text = count
            }

            // Unselect items that are no longer part of the selection
            adapter?.data?.forEachIndexed { index, mediaBean ->
                if (mediaBean.select) {
                    // Matched by the string form of imageUri, while load() matches by Uri
                    // equality.
                    val item = it.find { it.imageUri.toString() == mediaBean.imageUri.toString() }
                    if (item == null) {
                        mediaBean.select = !mediaBean.select
                        adapter?.notifyItemChanged(index)
                    }
                }
            }
        })
    }

    private fun load(pageIndex: Int) {
        // Captures the generation so the callbacks can tell whether the folder changed after this
        // load started. The page is queried on the io scheduler. Each element is expanded by
        // ImageFlatMapper and converted by ImageMapper, then the results are gathered into one
        // list and delivered on the main thread.
        val generation = loadGeneration
        // Loads one page of 50 images of the current folder, skipping "Android/Data/"
        val disposable = ObservableCreate(
            GalleryImagesOnSubscribe(
                GalleryRepository.instance,
                arrayOf(folderName),
                GalleryRepository.mimeTypes.copyOf(),
                listOf("Android/Data/"),
                50,
                pageIndex
            )
        )
            .flatMap(ImageFlatMapper, false, Int.MAX_VALUE)
            .map(ImageMapper)
            .toList()
            .toObservable()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Stale result from a previous folder, dropped so it does not mix into the new
                    // list.
                    if (generation != loadGeneration) {
                        return@subscribe
                    }
                    // An empty page ends paging. On page 0 it also replaces the list with the
                    // empty result, as for an empty folder.
                    if (it.isNullOrEmpty()) {
                        if (pageIndex == 0) {
                            adapter?.setList(it)
                        }
                        adapter?.loadMoreModule?.loadMoreEnd()
                        return@subscribe
                    }

                    // Restores check marks for images already in the shared selection, compared by
                    // Uri equality.
                    if (!viewModel.selectData.value.isNullOrEmpty()) {
                        viewModel.selectData.value?.let { select ->
                            it.forEach {
                                if (select.any { s ->
                                        s.imageUri == it.imageUri
                                    }) {
                                    it.select = true
                                }
                            }
                        }
                    }

                    // Page 0 replaces the list and later pages append. page is incremented only
                    // here, after a non-empty page is shown.
                    if (pageIndex == 0) {
                        adapter?.setList(it)
                    } else {
                        adapter?.addData(it)
                    }
                    page++
                    adapter?.loadMoreModule?.loadMoreComplete()
                },
                { e ->
                    ErrorConsumer.accept(e)
                    // Load-more is marked failed only for the current generation. The error itself
                    // goes to ErrorConsumer, which does nothing with it.
                    if (generation == loadGeneration) {
                        adapter?.loadMoreModule?.loadMoreFail()
                    }
                },
            )
        // BaseFragment clears disposables in onDestroyView, which cancels any pending load.
        disposables.add(disposable)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_photo_folder -> {
                // Flips the panel state and applies it. The down arrow then rotates from its
                // current angle to 180 or back to 0 over 300 ms.
                folderExpanded = !folderExpanded
                toggleFolderFragment()
                requireView().findViewById<AppCompatImageView>(R.id.iv_icon_down)?.also {
                    ObjectAnimator.ofFloat(
                        it,
                        "rotation",
                        it.rotation,
                        if (folderExpanded) {
                            180f
                        } else {
                            0f
                        }
                    ).also {
                        it.duration = 300
                    }.start()
                }
            }
            R.id.iv_camera -> {
                // No photo is taken when the selection is full.
                if (viewModel.isSelectFull()) {
                    ToastUtil.longCenter(R.string.collage_a8);
                    return
                }
                try {
                    activity?.let { activity ->
                        cameraUri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            FileProvider.getUriForFile(
                                activity,
                                activity.packageName + ".fileprovider",
                                FileUtil.getFileUri(activity)
                            )
                        } else {
                            Uri.fromFile(FileUtil.getFileUri(activity))
                        }

                        // The storage request runs inside the camera permission callback. The
                        // camera starts inside the storage callback, with request code 30012.
                        PermissionServiceWrap.requestPermission(
                            activity, android.Manifest.permission.CAMERA
                        ) {
                            PermissionServiceWrap.requestPermission(
                                activity, android.Manifest.permission.WRITE_EXTERNAL_STORAGE
                            ) {
                                CameraServiceWrap.startCameraForResult(
                                    activity,
                                    cameraUri,
                                    30012
                                )
                            }
                        }
                    }
                } catch (e: Exception) {
                    // Any exception thrown while preparing the Uri or requesting permissions is
                    // printed, and the click has no further effect.
                    e.printStackTrace()
                }
            }
        }
    }
}
