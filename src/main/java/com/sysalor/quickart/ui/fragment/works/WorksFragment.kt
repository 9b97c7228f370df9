/*
 * Shows the user's saved images in a four-column grid that fills page by page from WorksViewModel,
 * opens a detail fragment on tap, and switches into a selection mode on long press. The selectMode
 * LiveData decides which toolbar icons are visible, while each GalleryImage's isSelect flag
 * records the selection inside the adapter's data. On Android 10 and later, deleting runs through
 * a Flowable that hands over one selected image at a time; deleteImage or onActivityResult
 * requests the next one once the current image is settled. When the system refuses a delete with a
 * RecoverableSecurityException, the image waits in pendingImage until the permission prompt
 * returns its result under requestCodeDelete.
 */
package com.sysalor.quickart.ui.fragment.works

import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.sysalor.common.analytics.analysis
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.extensions.androidQRecoverableSecurity
import com.sysalor.common.extensions.toCompositeDisposable
import com.sysalor.common.ui.dialog.ExitDialog
import com.sysalor.common.util.AppUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.ListUtil
import com.sysalor.common.util.ToastUtil
import com.sysalor.common.util.delete
import com.sysalor.common.view.NoCrashImageView
import com.sysalor.quickart.adapter.WorksImageAdapter
import com.sysalor.quickart.ui.activity.WorksActivity
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickart.ui.dialog.BottomShareDialog
import com.sysalor.quickart.view.BaseQuickLoadMoreView
import com.sysalor.quickart.viewmodels.WorksViewModel
import com.sysalor.quickarte.R
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.reactivestreams.Subscription
import java.util.UUID

class WorksFragment : BaseFragment(R.layout.works_fragment) {
    companion object {
        const val DEFAULT_PAGE = 0
    }

    /**
     * Next page to ask the view model for. load advances it only after a non-empty page, so an
     * empty or failed page leaves it unchanged; for example, pages 0 and 1 with items leave it at
     * 2.
     */
    var pageIndex = DEFAULT_PAGE

    lateinit var worksImageAdapter: WorksImageAdapter

    /**
     * Handle on the Android 10+ delete stream, stored in its onSubscribe callback; each request(1)
     * on it lets exactly one more selected image through to deleteImage. It is null until a delete
     * on Android 10 or later has started.
     */
    private var subscription: Subscription? = null

    /**
     * The image whose delete is waiting for the user's answer to the system prompt;
     * onActivityResult finishes or drops it and sets this back to null.
     */
    private var pendingImage: GalleryImage? = null

    /**
     * When delete returns normally, the stream always moves on: on true the image leaves the
     * adapter, on false it stays but is unselected, and both paths request the next image. When
     * delete throws, the image is parked and, on Android 10 or later with a
     * RecoverableSecurityException, the system permission prompt is launched; the next request
     * then comes from onActivityResult.
     */
    fun deleteImage(galleryImage: GalleryImage) {
        try {
            if (delete(requireContext(), galleryImage.uri)) {
                worksImageAdapter.remove(galleryImage)
                // A fresh random string makes each successful delete a new viewMode value, so
                // observers of the shared view model, including the one registered in init, are
                // told about it.
                viewModel.viewMode.value = UUID.randomUUID().toString()
                worksImageAdapter.notifyDataSetChanged()
                // This only has an effect while a delete stream holds a subscription; before any
                // Android 10+ delete, subscription is null and the call is skipped.
                subscription?.request(1L)
            } else {
                galleryImage.isSelect = false
                worksImageAdapter.notifyDataSetChanged()
                subscription?.request(1L)
            }
        } catch (e: Exception) {
            // Kept so onActivityResult knows which image the permission prompt was about.
            pendingImage = galleryImage
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                val sender =
                    (e as? RecoverableSecurityException)?.userAction?.actionIntent?.intentSender
                if (sender != null) {
                    // The prompt's answer comes back to onActivityResult under requestCodeDelete.
                    androidQRecoverableSecurity(sender, requestCodeDelete)
                }
            }
        }
    }

    private val viewModel by activityViewModels<WorksViewModel>()

    /**
     * Whether taps select images rather than open them. It starts as false, which the non-null
     * assertion in the long-click listener relies on.
     */
    private val selectMode = MutableLiveData<Boolean>().also { it.value = false }

    override fun init() {
        // The adapter starts with no data; the first call to load fills it.
        worksImageAdapter = WorksImageAdapter(R.layout.rv_item_works, null)

        //设置加载更多动画
        worksImageAdapter.loadMoreModule.loadMoreView = BaseQuickLoadMoreView(0)
        worksImageAdapter.loadMoreModule?.preLoadNumber = 5
        // Each load-more request fetches the page pageIndex points to, so it continues from the
        // last page that returned items.
        worksImageAdapter.loadMoreModule.setOnLoadMoreListener {
            load(pageIndex)
        }

        worksImageAdapter.setOnItemClickListener { adapter, _, position ->
            val t = adapter.getItem(position) as GalleryImage


            // In selection mode a tap only flips the item's isSelect flag; once nothing is
            // selected any more, the mode turns itself off.
            if (selectMode.value == true) {
                worksImageAdapter.apply {
                    val recyclerView = requireView().findViewById<RecyclerView>(R.id.recycler_view)
                    data[position].isSelect = !data[position].isSelect

                    // findViewHolderForLayoutPosition returns null for a row with no holder on
                    // screen. In that case notifyItemChanged rebinds the row later, instead of
                    // convert rebinding it now.
                    val helper =
                        recyclerView.findViewHolderForLayoutPosition(position) as BaseViewHolder?
                    if (helper != null) {
                        worksImageAdapter.convert(helper, data[position])
                    } else {
                        notifyItemChanged(position)
                    }
                }

                if (!worksImageAdapter.data.any {
                        it.isSelect
                    }) {
                    selectMode.value = false
                }
            } else {
                // A tap for which ClickUtil.isFastDoubleClick(100) returns true is ignored, so
                // nothing below runs for it.
                if (ClickUtil.isFastDoubleClick(100)) {
                    return@setOnItemClickListener
                }
                // The host must be a WorksActivity; any other activity makes this cast throw.
                val activity = activity as WorksActivity
                activity.analysis(
                    R.string.anal_works,
                    R.string.anal_select_work,
                    R.string.anal_page_start
                )

                // The detail fragment receives the tapped adapter position under the key
                // image_position.
                val worksDetailFragment = WorksDetailFragment().also {
                    it.arguments = Bundle()
                    it.arguments?.putInt("image_position", position)
                }

                // The activity's worksFragment is removed, not hidden, and the detail fragment is
                // added to R.id.content; the back-stack entry lets Back reverse both steps.
                activity.supportFragmentManager.commit {
                    setCustomAnimations(
                        R.anim.anim_alpha_in,
                        R.anim.anim_alpha_out,
                        R.anim.anim_alpha_in,
                        R.anim.anim_alpha_out
                    )
                    remove(activity.worksFragment)
                    add(R.id.content, worksDetailFragment, WorksDetailFragment::class.java.simpleName)
                    addToBackStack(WorksDetailFragment::class.java.simpleName)
                }
            }
        }
        // A long press flips the item's isSelect flag and turns selection mode on if it was off.
        // If the mode was already on and that flip left nothing selected, the mode ends; for
        // example, long-pressing the only selected item unselects it and turns the mode off.
        // Returning true marks the long press as handled.
        worksImageAdapter.setOnItemLongClickListener { adapter, _, position ->
            (adapter.getItem(position) as GalleryImage).isSelect =
                !(adapter.getItem(position) as GalleryImage).isSelect
            adapter.notifyItemChanged(position)

            if (!selectMode.value!!) {
                selectMode.value = true
            } else {
                if (worksImageAdapter.data.any {
                        it.isSelect
                    }) {
                    return@setOnItemLongClickListener true
                } else {
                    selectMode.value = false
                }
            }
            return@setOnItemLongClickListener true
        }
        // Four images per row.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(context,4)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = worksImageAdapter
        worksImageAdapter.setEmptyView(R.layout.layout_no_images)
        // A view made again (back from a work's detail) has a new, empty adapter: its pages start again.
        pageIndex = DEFAULT_PAGE
        load(pageIndex)

        requireView().findViewById<NoCrashImageView>(R.id.iv_back).setOnClickListener {
            activity?.onBackPressed()
        }

        // Selection mode shows the delete, share and exit-choose icons and hides the select and
        // back icons; leaving it does the reverse.
        selectMode.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            requireView().findViewById<NoCrashImageView>(R.id.iv_delete).visibility =
                if (it) View.VISIBLE else View.GONE
            requireView().findViewById<NoCrashImageView>(R.id.iv_share).visibility =
                if (it) View.VISIBLE else View.GONE
            requireView().findViewById<NoCrashImageView>(R.id.iv_un_select).visibility =
                if (!it) View.VISIBLE else View.GONE
            requireView().findViewById<NoCrashImageView>(R.id.iv_back).visibility =
                if (!it) View.VISIBLE else View.GONE
            requireView().findViewById<NoCrashImageView>(R.id.iv_exit_choose).visibility =
                if (it) View.VISIBLE else View.GONE
        })

        requireView().findViewById<NoCrashImageView>(R.id.iv_un_select).setOnClickListener {
            selectMode.value = true
        }

        // Confirmation is asked only when at least one image is selected; the selection is read
        // again when the dialog is confirmed.
        requireView().findViewById<NoCrashImageView>(R.id.iv_delete).setOnClickListener {
            if (!worksImageAdapter.data.any {
                    it.isSelect
                }) {
                ToastUtil.longBottom(R.string.no_selected_photos)
            } else {
                val exitDialog = ExitDialog.newInstance(getString(R.string.works_4))
                exitDialog.setOnClickListener {
                    val array = worksImageAdapter.data.filter { it.isSelect }
                    when {
                        // Before Android 10, each selected image is deleted straight away in this
                        // loop, with no stream in between.
                        !AppUtil.isAndroid10() -> {
                            array.forEach { deleteImage(it) }
                        }
                        else -> {
                            // Images are deleted one by one; the next one is requested after each deletion
                            Flowable.create<GalleryImage>(
                                { emitter ->
                                    array.forEach { emitter.onNext(it) }
                                    // The whole selection is emitted at once on the io thread and
                                    // buffered; the deletes themselves run on the main thread as
                                    // requests arrive.
                                    emitter.onComplete()
                                },
                                BackpressureStrategy.BUFFER
                            ).subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe({
                                    deleteImage(it)
                                }, {
                                }, {
                                }, {
                                    // Only the first image is requested here. Later ones wait in
                                    // the buffer until deleteImage or onActivityResult requests
                                    // them, so only one image from the stream is being deleted at
                                    // a time, matching the single pendingImage field.
                                    subscription = it
                                    it.request(1)
                                })
                                .toCompositeDisposable(disposables)
                        }
                    }
                }
                exitDialog.show(childFragmentManager, "exitDialog")
            }
        }
        requireView().findViewById<NoCrashImageView>(R.id.iv_share).setOnClickListener {
            if (worksImageAdapter.data.any {
                    it.isSelect
                }) {
                // Each selected image is collected once; contains uses GalleryImage equality, so
                // equal entries are shared only once.
                val item = ArrayList<GalleryImage>()
                for (bean in worksImageAdapter.data) {
                    if (bean.isSelect && !item.contains(bean)) {
                        item.add(bean)
                    }
                }
                // The dialog gets its own list, copied from the collected images.
                BottomShareDialog.showShareDialog(
                    childFragmentManager,
                    ArrayList<GalleryImage>().apply { addAll(item) },
                    9911,
                    "image/*",
                    getString(R.string.app_share)
                )
                // Sharing ends selection mode and clears every isSelect flag right after the
                // dialog is shown.
                worksImageAdapter.resetAllSelect()
                selectMode.value = false
            } else {
                ToastUtil.longBottom(R.string.no_selected_photos)
            }
        }
        // Leaving selection mode by hand also clears every selection, so no flag carries over into
        // the next selection mode.
        requireView().findViewById<NoCrashImageView>(R.id.iv_exit_choose).setOnClickListener {
            selectMode.value = false
            worksImageAdapter.resetAllSelect()
        }
        // Any new viewMode value, such as the random one deleteImage sets, redraws the whole grid.
        viewModel.viewMode.observe(viewLifecycleOwner, Observer {
            worksImageAdapter.notifyDataSetChanged()
        })
    }

    /**
     * Only page 0 hands its items to the adapter, replacing its data; any page with items raises
     * pageIndex and marks the load-more step complete. An empty page or an error marks that
     * nothing more is to be loaded, and an empty page 0 also sets the no-images view. For example,
     * page 0 with 20 items sets pageIndex to 1; if page 1 is then empty, loadMoreEnd is called.
     */
    fun load(indexPage: Int) {
        val viewModel=viewModel
        viewModel.getWorksList(indexPage)
            .subscribe({ items ->
                if (ListUtil.isEmpty(items)) {
                    if (indexPage == DEFAULT_PAGE) {
                        worksImageAdapter.setEmptyView(R.layout.layout_no_images)
                    }
                    worksImageAdapter.loadMoreModule.loadMoreEnd()
                } else {
                    if (indexPage == DEFAULT_PAGE) {
                        worksImageAdapter.setNewInstance(items)
                    }
                    pageIndex++
                    worksImageAdapter.loadMoreModule.loadMoreComplete()
                }
            }, {
                worksImageAdapter.loadMoreModule.loadMoreEnd()
            })
            .toCompositeDisposable(disposables)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    /**
     * Finishes the delete that deleteImage paused once the user answers the system prompt.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            //是否允许修改
            Activity.RESULT_OK -> when (requestCode) {
                // With permission granted, the same uri is deleted again and the image leaves the
                // grid; the next image is requested even when nothing was pending.
                requestCodeDelete -> {
                    try {
                        pendingImage?.let {
                            delete(requireContext(), it.uri)
                            worksImageAdapter.remove(it)
                            worksImageAdapter.notifyDataSetChanged()
                            pendingImage = null
                        }
                        subscription?.request(1L)
                    } catch (e: Exception) {
                    }
                }
            }
            //取消修改
            Activity.RESULT_CANCELED -> when (requestCode) {
                // On refusal the image stays but is unselected, and the next image is requested
                // only when an image was pending.
                requestCodeDelete -> {
                    pendingImage?.let {
                        it.isSelect = false
                        worksImageAdapter.notifyDataSetChanged()
                        pendingImage = null
                        subscription?.request(1L)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling stops the delete stream, so no further images reach deleteImage after the
        // fragment is destroyed.
        subscription?.cancel()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Links the permission prompt launched in deleteImage to its result in onActivityResult.
     */
    private val requestCodeDelete = 1002

}
