/*
 * Shows a horizontal list of art filters inside ArtFilterDetailActivity and reports the chosen one
 * through itemSelectedCallback. init reads the starting filter id and recommendData, wires the
 * adapter's click handling, then calls loadArtFilters. loadArtFilters observes the repository's
 * filter LiveData and, on each emission, marks the filter matching artFilterId, refreshes the
 * adapter and scrolls to it. Picking the material-center entry opens MaterialCenterActivity for a
 * result, and onActivityResult takes the returned id and reloads. artFilterId is the shared state:
 * clicks, results and every emission read or write it.
 */
package com.sysalor.artfilter.ui.fragment

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.artfilter.R
import com.sysalor.artfilter.adapter.ArtFilterDetailAdapter
import com.sysalor.artfilter.bean.ArtFilterDataBean
import com.sysalor.artfilter.repository.ApiCacheRepository
import com.sysalor.artfilter.ui.activity.ArtFilterDetailActivity
import com.sysalor.artfilter.ui.activity.MaterialCenterActivity
import com.sysalor.artfilter.viewmodel.ApiCacheViewModel
import com.sysalor.artfilter.viewmodel.CacheFileMapper
import com.sysalor.common.util.quickart.RecyclerViewScrollGroupNameListener
import com.sysalor.component.bean.RecommendData
import com.sysalor.component.service.material.wrap.MCAnalysisWrap
import kotlinx.android.synthetic.main.art_filter_fragment_art_filter_detail_list.*
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ArtFilterDetailListFragment : BaseArtFilterFragment(R.layout.art_filter_fragment_art_filter_detail_list) {
    private var artFilterAdapter: ArtFilterDetailAdapter? = null
    private val artFilterRequestCode = 1222
    private var artFilterId = ""
    /**
     * Only its Application is used, to reach the repository.
     */
    private val viewModel by viewModels<ApiCacheViewModel>()
    var recommendData: RecommendData? = null
    /**
     * The Boolean is true when the picked bean has a non-empty themeId.
     */
    var itemSelectedCallback: ((data: ArtFilterDataBean, recommend: Boolean) -> Unit)? =
        null
    private val groupNameListener = RecyclerViewScrollGroupNameListener()
    // Set when the material center hands a filter back: it is applied once the list read again holds it.
    private var applyPickedFilter = false
    private var currentArtFiltersLiveData: LiveData<List<ArtFilterDataBean>>? = null

    override fun init() {
        arguments?.let {
            it.getString("artFilterId", "")?.let { id ->
                artFilterId = id
            }
        }
        (activity as ArtFilterDetailActivity).let {
            recommendData = it.recommendData
        }
        artFilterAdapter = ArtFilterDetailAdapter(requireContext(), null).apply {
            setOnItemClickListener { _, _, position ->
                val artFilterDataBean = data[position]
                // item type 2 opens the material center instead of selecting a filter
                if (artFilterDataBean.itemType != 2) {
                    MCAnalysisWrap.mcAnalysis(
                        artFilterDataBean.themeId,
                        4
                    )
                    // Kept so later list emissions mark this filter as selected again.
                    artFilterId = artFilterDataBean.artFilterId
                    itemSelectedCallback?.invoke(
                        artFilterDataBean,
                        !TextUtils.isEmpty(artFilterDataBean.themeId)
                    )
                    artFilterAdapter?.selectItem(position)
                } else {
                    startActivityForResult(
                        Intent(this@ArtFilterDetailListFragment.context, MaterialCenterActivity::class.java).apply {
                            putExtra(
                                "MATERIAL_TYPE",
                                "Art_Filter"
                            )
                        }, artFilterRequestCode
                    )
                }
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_view)
            .layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter =
            artFilterAdapter
        groupNameListener.groupName.observe(this) {
            if (it.isNotEmpty()) {
                requireView().findViewById<TextView>(R.id.tv_material_group_name).text =
                    it
            }
        }
        loadArtFilters()
        iv_back.setOnClickListener {
            activity?.onBackPressed()
        }
    }

    private fun loadArtFilters() {
        // Drops the previous source's observer, so each call leaves one observer rather than
        // stacking them, each rerunning selection and the callback.
        currentArtFiltersLiveData?.removeObservers(viewLifecycleOwner)
        val artFiltersLiveData: LiveData<List<ArtFilterDataBean>> =
            if (recommendData?.showRecommendData == true) {
                Log.e("接口缓存", "需要加载推荐数据")
                // With recommendations on, each emission passes through CacheFileMapper built from
                // the cache file name, or an empty name when recommendData or its name is null.
                Transformations.map(
                    ApiCacheRepository.getInstance()
                        .getArtFilterLiveData(viewModel.getApplication<Application>()),
                    CacheFileMapper(recommendData?.cacheFileName ?: "")
                )
            } else {
                Log.e("接口缓存", "不需要加载推荐数据")
                ApiCacheRepository.getInstance()
                    .getArtFilterLiveData(viewModel.getApplication<Application>())
            }

        currentArtFiltersLiveData = artFiltersLiveData
        artFiltersLiveData.observe(viewLifecycleOwner) {
            // index stays 0 when no id matches; when several match, the last one wins.
            var index = 0
            val newList = mutableListOf<ArtFilterDataBean>()
            it.forEachIndexed { i, url ->
                if (url.artFilterId == artFilterId) {
                    // The flag is set on the emitted bean itself; beans that don't match keep
                    // whatever select value they arrived with.
                    url.select = true
                    index = i
                }
                newList.add(url)
            }

            artFilterAdapter?.setList(newList)
            if (applyPickedFilter) {
                applyPickedFilter = false
                // The id check is needed because index defaults to 0. For example, with 5 beans
                // and no match, index is 0, the ids differ and no callback fires. The flag is
                // still cleared.
                newList.getOrNull(index)?.takeIf { bean -> bean.artFilterId == artFilterId }?.let { bean ->
                    itemSelectedCallback?.invoke(bean, !TextUtils.isEmpty(bean.themeId))
                }
            }
            // Waits 500 ms, then scrolls. The offset call with 0 puts the item at the list's
            // leading edge rather than just anywhere in view.
            launch {
                delay(500)
                recycler_view.scrollToPosition(index)
                (recycler_view.layoutManager as LinearLayoutManager)
                    .scrollToPositionWithOffset(index, 0)
            }
            // Receives a copy, so later changes to newList don't reach the listener.
            groupNameListener.listener(recycler_view, newList.toList())

        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK && requestCode == artFilterRequestCode) {
            data?.let {
                // The !! throws NullPointerException if the result carries no artFilterId extra.
                artFilterId = it.getStringExtra("artFilterId")!!
                // The center stored the picked filter's theme: the list is read again and the pick applied.
                applyPickedFilter = true
                loadArtFilters()
                // Selects and scrolls within the adapter's current list at once, without waiting
                // for the reload. return leaves onActivityResult at the first match, and an
                // exception from selecting or scrolling is swallowed the same way.
                artFilterAdapter?.data?.forEachIndexed { index, artFilterDataBean ->
                    if (artFilterId == artFilterDataBean.artFilterId) {
                        try {
                            artFilterAdapter?.selectItem(index)
                            requireView().findViewById<RecyclerView>(R.id.recycler_view)
                                .scrollToPosition(index)
                            return
                        } catch (e: Exception) {
                            return
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing beyond the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
