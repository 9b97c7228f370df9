/*
 * Shows one theme package's backgrounds in a horizontal list, with paging handled by
 * BaseBgFragment and pages of 20 loaded through a repository-backed view model. Tapping a material
 * item does one of two things. If the item already exists, it loads the bitmap and sends
 * ReplaceBgData to replaceBgListener. Otherwise it starts a download and shows the progress on
 * that row. When the download completes, existence is rechecked, the bean is updated and the host
 * ReplaceBgActivity refreshes its local fragment. In-flight downloads are held in a
 * CompositeDisposable until the view is destroyed, and onResume re-syncs the existence flags of
 * every loaded item.
 */
package com.sysalor.editor.fragment.bg

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.analytics.addMaterialAnal
import com.sysalor.common.analytics.analysisMaterial
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.util.ClickUtil
import com.sysalor.editor.R
import com.sysalor.editor.activity.ReplaceBgActivity
import com.sysalor.editor.bean.ReplaceBgData
import com.sysalor.editor.bean.bg.BgBean
import com.sysalor.editor.bean.material.materialIsFree
import com.sysalor.editor.repository.bg.ReplaceBgServiceImageRepository
import com.sysalor.editor.viewmodel.bg.ReplaceBgDataViewModel
import com.sysalor.editor.viewmodel.bg.ReplaceBgDbServiceViewModel
import com.sysalor.editor.viewmodel.bg.ReplaceBgViewModelFactory
import com.sysalor.material.util.MaterialCategory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.internal.functions.Functions
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.delay

class ServiceBgFragment : BaseBgFragment() {
    companion object {
        const val THEME_PACKAGE_ID = "themePackageId"
        const val TITLE = "theme_package_description"

        /**
         * initView reads both arguments back; without them themeId becomes null (sent as an empty
         * string) and the title group is hidden.
         */
        fun newInstance(themePackageId: String, title: String): ServiceBgFragment {
            val fragment = ServiceBgFragment()
            fragment.arguments = Bundle().apply {
                putString(THEME_PACKAGE_ID, themePackageId)
                putString(TITLE, title)
            }
            return fragment
        }
    }

    private val dbViewModel: ReplaceBgDbServiceViewModel by viewModels()

    /**
     * Built in initView with a factory carrying the repository instance; until then getData falls
     * back to Observable.empty, which completes with no items.
     */
    private var viewModel: ReplaceBgDataViewModel? = null

    private val downloadDisposables = CompositeDisposable()

    private var themeId: String? = ""

    /**
     * Page size is fixed at 20 per request.
     */
    override fun getData(pageNo: Int): Observable<List<BgBean>> {
        return viewModel?.getData(themeId ?: "", pageNo, 20)
            ?: Observable.empty()
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // Scoped to this fragment's viewModelStore, so the instance lasts as long as the fragment
        // and not the activity.
        viewModel = ViewModelProvider(
            viewModelStore,
            ReplaceBgViewModelFactory(ReplaceBgServiceImageRepository.instance)
        )
            .get(ReplaceBgDataViewModel::class.java)
        themeId = arguments?.getString(THEME_PACKAGE_ID)

        val title = arguments?.getString(TITLE, "")
        // A null or empty title hides the whole title group; INVISIBLE keeps the group's layout
        // space, unlike GONE.
        if (title.isNullOrEmpty()) {
            val group = requireView().findViewById<Group>(R.id.title_group)
            group.visibility = View.INVISIBLE
        } else {
            val tvTitle = requireView().findViewById<AppCompatTextView>(R.id.tv_title)
            tvTitle.text = title
        }

        //增加各个素材的点击事件
        mAdapter?.setOnItemClickListener { _, _, position0 ->
            if (ClickUtil.isFastDoubleClick(ITEM_CLICK_ID)) {
                // Taps that ClickUtil reports as a fast double click on ITEM_CLICK_ID are dropped
                // before any item lookup.
                return@setOnItemClickListener
            }
            val bgBean = mAdapter?.getItem(position0)
            bgBean?.let { itemBgBean ->
                if (itemBgBean.itemType == 3) {
                    //判断是否存在
                    if (itemBgBean.isExists) {
                        // A missing package bean yields an empty id here and categoryId 0 below,
                        // and both analytics calls still fire before the background is applied.
                        val id = itemBgBean.materialPackageBean?.themeId ?: ""
                        analysisMaterial(
                            id,
                            4
                        )

                        addMaterialAnal(
                            MaterialCategory.Background.name,
                            itemBgBean.materialPackageBean?.categoryId ?: 0,
                            itemBgBean.materialPackageBean?.themeId ?: ""
                        )

                        setBitmap(itemBgBean)
                    } else {
                        // Items with no material package bean ignore the tap. The download runs on
                        // the io scheduler, and its callbacks are delivered on the main thread so
                        // that adapter updates happen there.
                        itemBgBean.materialPackageBean?.let { element ->
                            val disposable = dbViewModel.startDownload(element)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doOnSubscribe {
                                    // Marks the row as downloading and redraws it before the first
                                    // progress value arrives.
                                    itemBgBean.isDownloading = true
                                    mAdapter?.notifyItemChanged(position0)
                                }
                                .subscribe(
                                    {
                                        // Each emitted value is treated as progress for the tapped
                                        // position; the RecyclerView is looked up again through
                                        // requireView on every emission.
                                        mAdapter?.updateProgress(
                                            it,
                                            position0,
                                            requireView().findViewById(R.id.recycler_view)
                                        )
                                    },
                                    {
                                        // On error only the downloading flag is reset; isExists
                                        // stays false, so the next tap starts the download again.
                                        itemBgBean.isDownloading = false
                                        mAdapter?.notifyItemChanged(position0)
                                    },
                                    {
                                        // short delay before checking the downloaded material
                                        launch {
                                            delay(200)
                                            //更新isExists状态
                                            dbViewModel
                                                .materialIsExists(
                                                    element.themeId,
                                                    (itemBgBean.materialLoadSealed as? MaterialLoadSealed.FileMaterial)?.filePath ?: ""
                                                )?.let {
                                                    // The bean is updated only when materialIsExists
                                                    // returns a package bean; otherwise isExists and
                                                    // isDownloading keep their current values.
                                                    itemBgBean.isExists = true
                                                    itemBgBean.isDownloading = false
                                                    itemBgBean.materialPackageBean = it
                                                }

                                            // The row and the host activity's local list are
                                            // refreshed whether or not the existence check found
                                            // the material.
                                            mAdapter?.notifyItemChanged(position0)
                                            (activity as? ReplaceBgActivity)?.updateLocalFragment()
                                        }
                                    },
                                    Functions.emptyConsumer()
                                )
                            // Tracked here so onDestroyView can cancel downloads that are still
                            // running.
                            downloadDisposables.add(disposable)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds ReplaceBgData from the bitmap pair returned by the view model. The locked flag is the
     * inverse of materialIsFree on the first material bean, and it defaults to false when that
     * bean is missing. Pic defaults to an empty string and adLock to 0.
     */
    private fun setBitmap(itemBgBean: BgBean) {
        try {
            launch {
                val resultPair = viewModel?.getBitmap(itemBgBean)
                // A null result, which includes the case where viewModel is not yet set, sends
                // nothing to the listener.
                if (resultPair != null) {
                    val materialPackageBean = itemBgBean.materialPackageBean
                    val materialDbBean = materialPackageBean?.materialBeans?.get(0)
                    replaceBgListener?.invoke(
                        ReplaceBgData(
                            resultPair.first,
                            resultPair.second,
                            materialDbBean?.materialIsFree()?.not() ?: false,
                            true,
                            itemBgBean.materialPackageBean?.themeId ?: "",
                            materialDbBean?.pic ?: "",
                            materialDbBean?.adLock ?: 0,
                        )
                    )
                }
            }
        } catch (e: Exception) {
        }
    }

    override fun onResume() {
        super.onResume()
        // When the adapter has data, the isExists flags of the whole list are recomputed in a
        // coroutine, and then every row is redrawn.
        mAdapter?.data?.let { list ->
            launch {
                dbViewModel.updateMaterialIsExists(list)
                mAdapter?.notifyDataSetChanged()
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so that download callbacks stop before the view goes away; clear,
        // unlike dispose, leaves the container usable if the view is created again.
        downloadDisposables.clear()
        super.onDestroyView()
    }
}
