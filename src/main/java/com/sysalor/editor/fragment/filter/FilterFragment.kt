/*
 * initView loads the shared input bitmap into one GLImage, shows it, and fills the adapter with
 * three fixed rows. loadData may insert and apply the material center's pick before load-more
 * paging starts. Every click goes through clickItem, which checks free, VIP or ad lock, then
 * reaches useFilter. useFilter selects the item, sets the slider and renders through applyFilter
 * into resultBitmap. Export compares resultBitmap's identity with sourceBitmap to decide
 * "add_step". The VIP screen's result is matched in onActivityResult by request code, with
 * pendingPosition carrying the clicked row.
 */
package com.sysalor.editor.fragment.filter

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.BaseContext
import com.sysalor.common.extensions.resToString
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.view.GreatSeekBar
import com.sysalor.common.view.HorizontalMaterialLoadMoreView
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.material.MaterialTypeApi
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.adapter.filter.FilterAdapter
import com.sysalor.editor.bean.FilterItemBean
import com.sysalor.editor.bean.getBitmap
import com.sysalor.editor.bean.material.materialIsFree
import com.sysalor.editor.cache.BitmapCache
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.util.materialRewardedAdInfoBean
import com.sysalor.editor.viewmodel.FilterViewModel
import com.sysalor.material.MaterialNavigation
import com.sysalor.material.MaterialOptions
import com.sysalor.material.util.MaterialCategory
import com.hilyfux.gles.GLImage
import com.hilyfux.gles.filter.GLLookupFilter
import com.hilyfux.gles.filter.GLLookupFilter00
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The filter screen's panel: the picture in BitmapCache.inputBitmap under the picked lookup-table
 * filter, the "none" entry, the bundled and downloaded filters page by page, and the filter's
 * strength. Locked filters need the rewarded ad or VIP. Save hands the picture back through
 * BitmapCache.outputBitmap, with "add_step" set when a filter was applied.
 */
class FilterFragment : BaseFragment(), View.OnClickListener {
    companion object {
        private const val EXTRA_LEVEL = "level"
        private const val EXTRA_MATERIAL_DATA = "MATERIAL_DATA"
        /**
         * onActivityResult matches this code to resume the filter stored in pendingPosition.
         */
        private const val VIP_REQUEST_CODE = 1041
        private const val MATERIAL_CENTER_REQUEST_CODE = 1042
        /**
         * The number of downloaded filters requested per page.
         */
        private const val PAGE_SIZE = 10

        @JvmStatic
        fun newInstance(level: Int, materialJumpData: EditorMaterialJumpData?) = FilterFragment().apply {
            arguments = Bundle().apply {
                putInt(EXTRA_LEVEL, level)
                putSerializable(EXTRA_MATERIAL_DATA, materialJumpData)
            }
        }
    }

    private val viewModel: FilterViewModel by viewModels()
    private var filterAdapter: FilterAdapter? = null
    private var sourceBitmap: Bitmap? = null
    private var resultBitmap: Bitmap? = null
    private var selectedItem: FilterItemBean? = null
    /**
     * This row is set only when an adLock 2 filter sends the user to the VIP screen. It stays -1
     * until then.
     */
    private var pendingPosition = -1
    /**
     * This is the next page to request. It advances only after a non-empty page and goes back to 1
     * in onActivityResult.
     */
    private var pageNo = 1
    /** The rows before the downloaded pages: none, store tile, line and the material center's pick. */
    private var keptRows = 3
    /**
     * setImage is called only once, with sourceBitmap, and applyFilter only swaps the filter. Each
     * render therefore starts from the original picture, not from the last result.
     */
    private val glImage by lazy { GLImage(requireContext()) }

    /**
     * When this is null, clicks on adLock 1 filters do nothing.
     */
    private val rewardedLauncher: BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? =
        AdServiceWrap.rewardedVideoTipsLauncher(this)

    override fun getLayoutId() = R.layout.e_fragment_filter

    override fun initView(rootView: View) {
        sourceBitmap = BitmapCache.inputBitmap
        // Finishing here leaves filterAdapter null, so loadData returns early.
        if (!BitmapUtil.isUseful(sourceBitmap)) {
            activity?.finish()
            return
        }
        // resultBitmap starts as the same object as sourceBitmap. Export treats "still the same
        // object" as "no filter applied".
        resultBitmap = sourceBitmap
        glImage.setImage(sourceBitmap)
        rootView.findViewById<AppCompatImageView>(R.id.iv_image).setImageBitmap(sourceBitmap)
        rootView.findViewById<View>(R.id.iv_back).setOnClickListener(this)
        rootView.findViewById<View>(R.id.export).setOnClickListener(this)

        val context = requireContext()
        // The adapter receives a 200x200 scaled copy for its preview tiles, not the full picture.
        val thumbnail = BitmapUtil.scaleBitmap(sourceBitmap, 200, 200)
        filterAdapter = FilterAdapter(
            context, thumbnail,
            mutableListOf(
                FilterItemBean.noneFilterListItemBean(context),
                FilterItemBean.filterListItemBean(context),
                FilterItemBean.lineItem()
            )
        ).apply {
            loadMoreModule.loadMoreView = HorizontalMaterialLoadMoreView()
            setOnItemClickListener { _, _, position -> clickItem(position) }
        }
        rootView.findViewById<RecyclerView>(R.id.rv_filter).apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = filterAdapter
        }
        rootView.findViewById<GreatSeekBar>(R.id.seek_bar).setOnSeekBarChangeListener(
            object : GreatSeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: GreatSeekBar?, progress: Int, fromUser: Boolean) {
                    // Only user drags re-render. The programmatic setProgress in useFilter is
                    // handled by applyFilter itself.
                    if (!fromUser) return
                    selectedItem?.let {
                        // The strength is stored on the item, so selecting it again restores its
                        // slider position in useFilter.
                        it.value = progress
                        applyFilter(it)
                    }
                }

                override fun onStartTrackingTouch(seekBar: GreatSeekBar?) {}

                override fun onStopTrackingTouch(seekBar: GreatSeekBar?) {}
            })
    }

    override fun loadData() {
        if (filterAdapter == null) return
        // This is null when the argument is absent, and then only normal paging runs.
        val materialJumpData = arguments?.getSerializable(EXTRA_MATERIAL_DATA) as? EditorMaterialJumpData
        if (materialJumpData == null) {
            loadFirstPage()
            return
        }
        // The material picked in the material center comes first (it ends with its own line) and is applied at once.
        compositeDisposable.add(viewModel.getMaterialPackageByThemeIdObservable(materialJumpData.themeId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ list ->
                if (list.isNotEmpty()) {
                    // With keptRows at 3 and two materials, they become rows 3 and 4. Row 3 is
                    // applied, and keptRows grows to 5, so onActivityResult keeps these rows.
                    filterAdapter?.addData(keptRows, list)
                    clickItem(keptRows)
                    keptRows += list.size
                }
                loadFirstPage()
            }, { loadFirstPage() }))
    }

    /** Pages load only from here on, so the material center's pick is in the view model's map before page 1. */
    private fun loadFirstPage() {
        filterAdapter?.loadMoreModule?.setOnLoadMoreListener { loadFilters() }
        // As a load-more call, so the list's own load-more doesn't ask for page 1 a second time.
        filterAdapter?.loadMoreModule?.loadMoreToLoading()
    }

    private fun loadFilters() {
        compositeDisposable.add(viewModel.getDownloadFilter(pageNo, PAGE_SIZE)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // An empty page ends load-more and leaves pageNo unchanged.
                if (it.isEmpty()) {
                    filterAdapter?.loadMoreModule?.loadMoreEnd()
                } else {
                    filterAdapter?.addData(it)
                    filterAdapter?.loadMoreModule?.loadMoreComplete()
                    pageNo++
                }
            }, { filterAdapter?.loadMoreModule?.loadMoreFail() }))
    }

    private fun clickItem(position: Int) {
        // A position with no item is ignored.
        val item = filterAdapter?.getItemOrNull(position) ?: return
        when (item.itemType) {
            FilterItemBean.ITEM_MATERIAL_NONE -> {
                select(item, position)
                // Going back to the source object makes export report that no step was added.
                resultBitmap = sourceBitmap
                view?.findViewById<AppCompatImageView>(R.id.iv_image)?.setImageBitmap(sourceBitmap)
            }
            // The store tile opens the material center on the filter list, as the editor's other shops do.
            FilterItemBean.ITEM_MATERIAL_CENTER -> MaterialNavigation()
                .toMaterialCenterActivity(BaseContext.instance.context)
                .setMaterialOptions(
                    MaterialOptions.newBuilder()
                        .setClickListItemDownload(true)
                        .setTitle(R.string.e_image_filter.resToString())
                        .setCategoryIds(listOf(MaterialCategory.Filter.categoryid))
                        .setMaterialTypeApi(MaterialTypeApi.FILTER_API)
                        .build()
                )
                .startForResult(this, MATERIAL_CENTER_REQUEST_CODE)
            FilterItemBean.ITEM_FILTER, FilterItemBean.ITEM_ASSETS_FILTER -> {
                // Filter rows without a material record do nothing.
                val material = item.materialDbBean ?: return
                if (material.materialIsFree() || BaseContext.instance.isVip) {
                    useFilter(item, position)
                } else when (material.adLock) {
                    1 -> rewardedLauncher?.launch(materialRewardedAdInfoBean(10041)) {
                        // The filter is applied only when the ad was rewarded or the user turned
                        // out to be VIP.
                        if (it.hasRewarded || it.isVip) useFilter(item, position)
                    }
                    2 -> {
                        pendingPosition = position
                        SubscriptionVipServiceImplWrap.toVipActivityForResult(this, 10041, VIP_REQUEST_CODE)
                    }
                    else -> useFilter(item, position)
                }
            }
        }
    }

    private fun useFilter(item: FilterItemBean, position: Int) {
        select(item, position)
        view?.findViewById<GreatSeekBar>(R.id.seek_bar)?.setProgress(item.value.toFloat())
        applyFilter(item)
    }

    private fun select(item: FilterItemBean, position: Int) {
        selectedItem = item
        // INVISIBLE hides the slider for "none" but keeps its space, so the layout does not shift.
        view?.findViewById<View>(R.id.seek_bar)?.visibility =
            if (item.itemType == FilterItemBean.ITEM_MATERIAL_NONE) View.INVISIBLE else View.VISIBLE
        view?.findViewById<RecyclerView>(R.id.rv_filter)?.let { filterAdapter?.singleSelect(position, it) }
    }

    /** The lookup table decides the filter: a square one the 512 form, any other the strip form. */
    private fun applyFilter(item: FilterItemBean) {
        // Without a table the picture and resultBitmap stay as they were.
        val table = item.materialDbBean?.materialLoadSealed?.getBitmap(requireContext()) ?: return
        // Item values are divided by 100 for the intensity, for example 75 becomes 0.75.
        val strength = item.value / 100f
        if (table.width == table.height) {
            glImage.setFilter(GLLookupFilter().apply { setBitmap(table); setIntensity(strength) })
        } else {
            glImage.setFilter(GLLookupFilter00().apply { setBitmap(table); setIntensity(strength) })
        }
        // Every slider move or pick renders a new bitmap that replaces resultBitmap.
        resultBitmap = glImage.save()
        view?.findViewById<AppCompatImageView>(R.id.iv_image)?.setImageBitmap(resultBitmap)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_back -> onBackPressed()
            R.id.export -> {
                BitmapCache.outputBitmap = resultBitmap
                activity?.setResult(
                    Activity.RESULT_OK,
                    Intent().putExtra("add_step", resultBitmap !== sourceBitmap)
                )
                activity?.finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == MATERIAL_CENTER_REQUEST_CODE) {
            // Back from the material center: the downloaded filters are listed again from page 1,
            // after the none entry, the store tile, its line and the material center's pick.
            val kept = filterAdapter?.data?.take(keptRows).orEmpty()
            filterAdapter?.setList(kept)
            // The view model's map is cleared and seeded from the kept rows before page 1 is
            // requested again.
            viewModel.clearFilterMap()
            viewModel.applyFirstFilterToMap(kept)
            pageNo = 1
            loadFirstPage()
        }
        // This runs for any result code, but the filter is applied only if the user is VIP by now.
        if (requestCode == VIP_REQUEST_CODE && BaseContext.instance.isVip) {
            filterAdapter?.getItemOrNull(pendingPosition)?.let { useFilter(it, pendingPosition) }
        }
    }
}
