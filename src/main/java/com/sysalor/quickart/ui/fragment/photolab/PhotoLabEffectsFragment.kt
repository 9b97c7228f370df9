/*
 * Shows photo lab effects in a two-column grid filled page by page from the repository, and opens
 * a chosen effect in the hosting PhotoLabActivity. init builds the adapter, wires click and
 * load-more listeners, then fetches page 1 through loadEffects, which replaces the list for page 1
 * and appends otherwise. A click reads the effect's JSON from disk, downloading it first when
 * missing, then overlays title, preview URL and theme id from the list row before opening it.
 */
package com.sysalor.quickart.ui.fragment.photolab

import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.util.FileUtil
import com.sysalor.photolab.data.model.EffectsBean
import com.sysalor.quickart.adapter.photolab.PhotoLabEffectsAdapter
import com.sysalor.quickart.repositorys.PhotoLabRepository
import com.sysalor.quickart.ui.activity.PhotoLabActivity
import com.sysalor.quickart.ui.base.BaseFragment
import com.sysalor.quickart.ui.listener.photolab.PhotoLabEffectsLoadMoreListener
import com.sysalor.quickart.view.BaseQuickLoadMoreView
import com.sysalor.quickart.viewmodel.PhotoLabViewModel
import com.sysalor.quickarte.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PhotoLabEffectsFragment : BaseFragment(R.layout.fragment_photo_lab_effects) {
    /**
     * Advanced by one only after a non-empty page arrives, so once the first load in init succeeds
     * it reads 2; empty or failed loads leave it unchanged.
     */
    var page = 1
    lateinit var adapter: PhotoLabEffectsAdapter

    private val viewModel: PhotoLabViewModel by activityViewModels()

    override fun init() {
        adapter = PhotoLabEffectsAdapter(R.layout.rv_item_photo_lab_effects, null, viewModel, lifecycleScope)
        adapter.loadMoreModule.loadMoreView = BaseQuickLoadMoreView(0)
        requireView().findViewById<RecyclerView>(R.id.rv_photo_lab_effects).layoutManager = GridLayoutManager(context, 2)
        requireView().findViewById<RecyclerView>(R.id.rv_photo_lab_effects).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            var effectsBean = adapter.data[position] as EffectsBean
            val localEffectFile = effectsBean.localEffectPath
            if (FileUtil.isFileExist(localEffectFile)) {
                val model = PhotoLabRepository.getInstance().readEffectsBean(localEffectFile)
                model?.apply {
                    title = effectsBean.title
                    previewUrl = effectsBean.icons?.medium?.url
                    // Copies the list row's medium icon URL into the loaded model's own icon, so
                    // previewUrl and icons.medium.url agree; if the row has no medium icon, the
                    // preview URL is null.
                    icons?.medium?.url = previewUrl
                    themeId = effectsBean.themeId
                    (activity as PhotoLabActivity)?.openEffectInfo(this)
                }
            } else {
                // Effect not on disk yet: download its json, then open it on the main thread
                launch {
                    requireView().findViewById<View>(R.id.loading).visibility = View.VISIBLE
                    withContext(Dispatchers.IO) {
                        // The callback receives the path of the saved JSON; writing it back to the
                        // list row lets a later click on that row find the file and skip the
                        // download.
                        PhotoLabRepository.getInstance().getPhotoLabEffectsBean(effectsBean.effectBeanJsonDownloadUrl) {
                            effectsBean.localEffectPath = it

                            val model = PhotoLabRepository.getInstance().readEffectsBean(it)
                            // Views may only be changed on the main thread, so hiding the spinner
                            // and opening the effect move off the IO dispatcher.
                            launch(Dispatchers.Main) {
                                requireView().findViewById<View>(R.id.loading).visibility = View.GONE
                                model?.apply {
                                    title = effectsBean.title
                                    previewUrl = effectsBean.icons?.medium?.url
                                    icons?.medium?.url = previewUrl
                                    themeId = effectsBean.themeId
                                    (activity as PhotoLabActivity)?.openEffectInfo(this)
                                }
                            }

                        }
                    }
                }
            }
        }
        adapter.loadMoreModule.setOnLoadMoreListener(PhotoLabEffectsLoadMoreListener(this))
        loadEffects(1)
    }

    fun loadEffects(page: Int) {
        // Only the first page shows the full-screen spinner; later pages rely on the adapter's
        // load-more footer.
        if (page == 1) {
            requireView().findViewById<View>(R.id.loading).visibility = View.VISIBLE
        }
        disposables.add(
            PhotoLabRepository.getInstance().getPhotoLabEffectsList(
                page, 3
            )
                .map {
                    // setNewInstance takes a mutable list, and addData later appends into the list
                    // the adapter holds.
                    it.toMutableList()
                }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.isEmpty()) {
                        if (page == 1) {
                            adapter.setNewInstance(null)
                        }
                        // Marks the end of the data so the footer stops asking for more pages.
                        adapter.loadMoreModule.loadMoreEnd()
                        requireView().findViewById<View>(R.id.loading).visibility = View.GONE
                    } else {
                        if (page == 1) {
                            adapter.setNewInstance(it)
                        } else {
                            adapter.addData(it)
                        }
                        // The field must be named through this, because the page parameter shares
                        // its name.
                        this.page++
                        adapter.loadMoreModule.loadMoreComplete()
                        requireView().findViewById<View>(R.id.loading).visibility = View.GONE
                    }
                }, {
                    // On failure the spinner is hidden and load-more is marked failed, so its
                    // footer offers a retry. The page counter is left unchanged, so a retry asks
                    // for the same page again.
                    requireView().findViewById<View>(R.id.loading).visibility = View.GONE
                    adapter.loadMoreModule.loadMoreFail()
                })
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
