/*
 * Shows a horizontal, paged list of paper materials for the ballpoint-pen effect and hands the
 * chosen paper's bitmap to an activity-scoped view model. init wires the back button, builds the
 * adapter with its click and load-more handlers, attaches it to the recycler view and requests
 * page 1. loadMaterials fetches pages by number and moves the shared page counter forward only
 * when a page returns items. Tapping a downloaded item selects it and decodes its bitmap after a
 * 500 ms timer, while tapping one not yet on disk starts a download. Every subscription is added
 * to disposables.
 */
package com.sysalor.quickart.ui.fragment.quickart.bollpointpen

import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.analytics.addMaterialAnal
import com.sysalor.common.analytics.analysis
import com.sysalor.common.analytics.analysisMaterial
import com.sysalor.editor.bean.getBitmap
import com.sysalor.common.extensions.toCompositeDisposable
import com.sysalor.common.util.ListUtil
import com.sysalor.common.view.NoCrashImageView
import com.sysalor.material.util.MaterialCategory
import com.sysalor.quickart.R
import com.sysalor.quickart.adapter.quickart.QuickArtMaterialAdapter
import com.sysalor.quickart.bean.quickart.IMaterialBean
import com.sysalor.quickart.repositorys.quickart.QuickArtMaterialsRepository
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickart.view.BaseQuickLoadMoreView
import com.sysalor.quickart.viewmodels.quickart.BallpointPenViewModel
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

class PaperListFragment : BaseFragment(com.sysalor.quickarte.R.layout.fragment_quick_art_ballpoint_pen_color) {
    /**
     * Set by the host; while it is null, tapping the back image does nothing.
     */
    var onBackClick: (() -> Unit)? = null

    /**
     * Scoped to the activity, so the paper chosen here is seen by other observers of the same view
     * model.
     */
    private val ballpointPenViewModel by activityViewModels<BallpointPenViewModel>()

    var adapter: QuickArtMaterialAdapter? = null
    /**
     * Next page number to request: it starts at 1 and rises after each non-empty page, so after
     * pages 1 and 2 both return items it is 3.
     */
    private var page = 1

    override fun init() {
        requireView().findViewById<NoCrashImageView>(R.id.iv_color_back)
            .setOnClickListener {
                onBackClick?.invoke()
            }
        adapter = QuickArtMaterialAdapter(null, com.sysalor.common.R.dimen.x3).apply {
            setOnItemClickListener { quickAdapter, _, position ->
                val materialBean = quickAdapter.getItem(position) as IMaterialBean?

                if (materialBean != null && materialBean.type == 2) {
                    // Tapping the paper that is already selected is ignored, so its bitmap is not
                    // decoded and posted again.
                    if (materialBean.select) {
                        return@setOnItemClickListener
                    }

                    if (materialBean.isExists) {
                        select(position, requireView().findViewById(R.id.recycler_view))
                        // Short delay before loading the picked paper's bitmap
                        disposables.add(
                            Single.timer(500L, TimeUnit.MILLISECONDS)
                                .map {
                                    // Runs on the io scheduler; any exception here goes to the
                                    // empty error handler, so nothing is posted.
                                    materialBean.picMaterialLoadSealed!!.getBitmap(requireContext())
                                }
                                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                .subscribe({ bitmap ->
                                    if (bitmap != null) {
                                        addMaterialAnal(
                                            MaterialCategory.Frame.name,
                                            materialBean.categoryId,
                                            materialBean.themeId,
                                            true
                                        )
                                        // Observers receive the bitmap together with the item's
                                        // adLock flag; this runs on the main thread, where setting
                                        // a LiveData value directly is allowed.
                                        ballpointPenViewModel.paperLiveData.value = Pair(bitmap, materialBean.adLock)
                                    }
                                }, {

                                })
                        )
                    } else {
                        // Prevents a second download of an item whose download is already running.
                        if(materialBean.isDownloading){
                            return@setOnItemClickListener
                        }

                        QuickArtMaterialsRepository
                            .instance
                            .downloadMaterial(materialBean)
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .doOnSubscribe {
                                analysisMaterial(materialBean.themeId, 2)
                                activity?.run {
                                    analysis(
                                        com.sysalor.editor.R.string.anal_ballpoint_effects,
                                        com.sysalor.common.R.string.anal_edit_photo,
                                        com.sysalor.common.R.string.anal_material_download
                                    )
                                }
                                // The row is redrawn when the download starts, fails or completes,
                                // so it can show the item's current state.
                                notifyItemChanged(position)
                            }
                            .subscribe({

                            }, {
                                notifyItemChanged(position)
                            },{
                                analysisMaterial(materialBean.themeId, 3)
                                activity?.run {
                                    analysis(
                                        com.sysalor.editor.R.string.anal_ballpoint_effects,
                                        com.sysalor.common.R.string.anal_edit_photo_material,
                                        com.sysalor.common.R.string.anal_download_success
                                    )
                                }
                                notifyItemChanged(position)
                            }, Functions.emptyConsumer())
                            .toCompositeDisposable(disposables)
                    }
                }
            }
            // Load-more always asks for the current page value, which loadMaterials has already
            // moved past the last page loaded.
            loadMoreModule?.setOnLoadMoreListener {
                loadMaterials(page)
            }
            loadMoreModule?.loadMoreView = BaseQuickLoadMoreView(1)
            // Starts loading the next page a few items before the end of the list is reached.
            loadMoreModule?.preLoadNumber = 4
            headerWithEmptyEnable = true
        }
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = manager
            adapter = this@PaperListFragment.adapter
        }
        // Resets paging each time the view is set up, because page 1 replaces the adapter's list
        // instead of appending to it.
        page = 1
        loadMaterials(page)
    }

    /**
     * No schedulers are set here, so the callbacks run on whatever thread the repository's stream
     * uses. An empty page ends load-more. An error marks it failed and leaves page unchanged, so a
     * retry requests the same page.
     */
    fun loadMaterials(pageNo: Int) {
        QuickArtMaterialsRepository
            .instance
            .getThemePackages(
                "Ballpoint_pen_paper_material2021",
                pageNo,
                10
            )
            .subscribe({
                if (ListUtil.isEmpty(it)) {
                    adapter?.loadMoreModule?.loadMoreEnd(false)
                } else {
                    if (pageNo == 1) {
                        // Page 1 replaces the list, while later pages are appended after the items
                        // already shown.
                        adapter?.setNewInstance(it as MutableList<IMaterialBean>)
                    } else {
                        adapter?.addData(it as Collection<IMaterialBean>)
                    }
                    // Increments the field rather than pageNo, so the next load-more requests the
                    // page after the one just added.
                    page++
                    adapter?.loadMoreModule?.loadMoreComplete()
                }
            }, {
                adapter?.loadMoreModule?.loadMoreFail()
            }, Functions.EMPTY_ACTION, Functions.emptyConsumer())
            .toCompositeDisposable(disposables)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
