/*
 * Shows a horizontally scrolling, paged list of shape materials and hands the bitmap of the chosen
 * shape to the host through onShapeUpdateListener. initView builds the adapter, and its load-more
 * callback fetches pages through loadShapeData, which advances page. A tap goes to
 * clickShapeAdapterItem, which either applies the shape, downloads it, ignores the tap, or runs
 * the lock flow (free, rewarded ad or VIP). useShapeMaterial marks the selection, logs analytics
 * and loads the bitmap. selectShapePosition keeps the last tapped position so a successful return
 * from the VIP screen can replay that tap, and every subscription is added to compositeDisposable.
 */
package com.sysalor.editor.fragment.shape

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.addMaterialAnal
import com.sysalor.common.extensions.resToString
import com.sysalor.common.view.HorizontalMaterialLoadMoreView
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.adapter.photomask.ShapeMaterialAdapter
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.materialIsFree
import com.sysalor.editor.bean.material.showVipByAdLock
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.util.materialRewardedAdInfoBean
import com.sysalor.editor.viewmodel.photomask.PhotoMaskViewModel
import com.sysalor.material.util.MaterialCategory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 形状
 */
class EditorShapeFragment : BaseFragment() {

    companion object {
        fun newInstance(): EditorShapeFragment {
            return EditorShapeFragment()
        }
    }

    /**
     * Set by the host through setOnShapeUpdateListener; while it is null, loaded bitmaps are
     * dropped.
     */
    private var onShapeUpdateListener: ((bitmap: Bitmap) -> Unit)? = null
    private var onCloseListener: (() -> Unit)? = null

    private var shapeAdapter: ShapeMaterialAdapter? = null
    /**
     * onActivityResult replays the tap at this position after the VIP screen returns with request
     * code 4002.
     */
    private var selectShapePosition = 0
    /**
     * Next page to request. It advances only after a non-empty page arrives, so a failed load asks
     * for the same page again.
     */
    private var page = 1

    private val viewModel: PhotoMaskViewModel by viewModels()

    /**
     * The rewarded branch of clickShapeAdapterItem launches this, and its callback reports whether
     * the user is VIP or earned the reward.
     */
    private var rewardedAdLauncher: BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? =
        AdServiceWrap.rewardedVideoTipsLauncher(this)

    override fun getLayoutId() = R.layout.e_editor_shape_fragment

    override fun loadData() {
    }

    override fun initView(rootView: View) {
        ivSecondChildBack.setOnClickListener {
            onCloseListener?.invoke()
        }
        recyclerView.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // The first page loaded replaces this starting list through setNewInstance, and later
        // pages are appended to it.
        shapeAdapter = ShapeMaterialAdapter(
            viewModel.normalPhotoMaskShapeItem().toMutableList(),
            R.dimen.x27
        ).apply {
            loadMoreModule.run {
                // Asks for the next page once scrolling comes within one item of the end.
                preLoadNumber = 1
                loadMoreView = HorizontalMaterialLoadMoreView()
                setOnLoadMoreListener {
                    loadShapeData(page)
                }
            }
        }
        shapeAdapter?.setOnItemClickListener { _, _, position ->
            val itemBean = shapeAdapter?.getItem(position)
            selectShapePosition = position
            clickShapeAdapterItem(itemBean, position)
        }
        recyclerView.adapter = shapeAdapter
    }

    /**
     * Looked up through requireView on each access, so it is only usable while the fragment's view
     * exists.
     */
    private val recyclerView: RecyclerView
        get() = requireView().findViewById(R.id.recycler_view)

    private val ivSecondChildBack: View
        get() = requireView().findViewById(R.id.iv_second_child_back)

    private fun loadShapeData(page: Int) {
        viewModel.getPhotoMaskShapeLists(page, "MaskPattern")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // A null or empty page ends load-more for good, and page stays unchanged.
                if (it.isNullOrEmpty()) {
                    shapeAdapter?.loadMoreModule?.loadMoreEnd()
                } else {
                    if (page == 1) {
                        shapeAdapter?.setNewInstance(it.toMutableList())
                    } else {
                        shapeAdapter?.addData(it)
                    }
                    // Qualified because the parameter named page shadows the field. For example,
                    // after page 1 succeeds the field becomes 2.
                    this@EditorShapeFragment.page++
                    shapeAdapter?.loadMoreModule?.loadMoreComplete()
                }
            }, {
                // page is left as it was, so a retry of the load requests the same page again.
                shapeAdapter?.loadMoreModule?.loadMoreFail()
            }).let { compositeDisposable.add(it) }
    }

    private fun clickShapeAdapterItem(
        itemBean: MaterialDataItemBean?,
        position: Int
    ) {
        itemBean?.let {
            val packageBean = it.materialPackageBean
            // Tapping the shape that is already selected (the normal one at first) does nothing.
            if (packageBean?.materialBeans?.get(0)?.isSelect == true) {
                return
            }

            // 是否免费
            val isFree = packageBean?.materialBeans?.get(0)?.materialIsFree() ?: false
            // The branch order decides the outcome. A downloaded, paid item for a non-VIP user
            // skips the first branch and lands in else. A VIP tapping an undownloaded item that is
            // already downloading matches the second branch, where downloadShapeMaterial returns
            // early.
            when {
                // 已下载，并且（会员 or 免费）
                packageBean?.isDownload == true && (isFree || BaseContext.instance.isVip) -> {
                    useShapeMaterial(itemBean, position)
                }
                // 未下载，并且是会员
                packageBean?.isDownload == false && BaseContext.instance.isVip -> {
                    downloadShapeMaterial(itemBean, position)
                }
                // 未下载，正在下载中
                packageBean?.isDownload == false && itemBean.isDownloading -> {
                }
                else -> {
                    packageBean?.materialBeans?.get(0)?.run {
                        // The free callback repeats the choice between using and downloading,
                        // because the item may or may not be downloaded yet.
                        showVipByAdLock(free = {
                            if (packageBean?.isDownload == true) {
                                useShapeMaterial(itemBean, position)
                            } else {
                                downloadShapeMaterial(itemBean, position)
                            }
                        }, showRewarded = {
                            rewardedAdLauncher?.launch(materialRewardedAdInfoBean(10107)) { resultBean ->
                                if (resultBean.isVip || resultBean.hasRewarded) {
                                    if (packageBean?.isDownload == true) {
                                        useShapeMaterial(itemBean, position)

                                        // The free date is recorded only on the downloaded path,
                                        // after the shape has already been applied.
                                        launch {
                                            viewModel.updateMaterialFreeDate(itemBean)
                                        }
                                    } else {
                                        downloadShapeMaterial(itemBean, position)
                                    }
                                }
                            }
                        }, showVip = {
                            toVip(itemBean, position)
                        })
                    }
                }
            }
        }
    }

    private fun toVip(itemBean: MaterialDataItemBean, position: Int) {
        val packageBean = itemBean.materialPackageBean
        // The global build opens a quick payment dialog whose callback checks isVip again.
        // Otherwise a separate activity is started, and its result comes back through
        // onActivityResult with request code 4002.
        if (BaseContext.instance.isGlobal) {
            SubscriptionVipServiceImplWrap.quickPaymentDialog(
                fragmentManager = parentFragmentManager,
                clickPos = 10107
            ) {
                if (BaseContext.instance.isVip) {
                    if (packageBean?.isDownload == true) {
                        useShapeMaterial(itemBean, position)

                        launch {
                            viewModel.updateMaterialFreeDate(itemBean)
                        }
                    } else {
                        downloadShapeMaterial(itemBean, position)
                    }
                }
            }
        } else {
            SubscriptionVipServiceImplWrap.toVipActivityForResult(
                this,
                10107,
                4002
            )
        }
    }

    private fun downloadShapeMaterial(itemBean: MaterialDataItemBean, position: Int) {
        // Ignores repeated taps while a download of this item is still running.
        if (itemBean.isDownloading) {
            return
        }

        viewModel.downloadShape(
            itemBean,
            R.string.anal_photo_mask_material_pattern.resToString()
        )
            .doOnSubscribe {
                // Redraws the item when the download starts and again on completion or error so
                // its progress state updates.
                shapeAdapter?.notifyItemChanged(position)
            }
            .subscribe({

            }, {
                // Clearing the flag lets a later tap pass the guard above and retry. After a
                // successful download the shape is not applied; the user has to tap it again.
                itemBean.isDownloading = false
                shapeAdapter?.notifyItemChanged(position)
            }, {
                shapeAdapter?.notifyItemChanged(position)
            })
            .let { compositeDisposable.add(it) }
    }

    private fun useShapeMaterial(
        materialDataItemBean: MaterialDataItemBean?,
        position: Int
    ) {
        // The selection in the list updates before any null check or bitmap load.
        shapeAdapter?.singleSelect(position, recyclerView)

        materialDataItemBean?.let {
            it.materialPackageBean?.let { materialPackageBean ->
                MaterialCategory.SHAPE.let { materialCategory ->
                    addMaterialAnal(
                        materialCategory.name,
                        materialPackageBean.categoryId ?: materialCategory.categoryid,
                        materialPackageBean.themeId
                    )
                }
            }
        }

        // A null item stops here, after the selection change and the analytics call. A failed
        // bitmap load leaves the listener uncalled.
        viewModel.getShapeBitmap(materialDataItemBean ?: return)
            .subscribe({
                onShapeUpdateListener?.invoke(it)
            }, {

            })
            .let { compositeDisposable.add(it) }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Replays the stored tap, so that the VIP check can now take the use or download branch.
        if (resultCode == Activity.RESULT_OK && requestCode == 4002) {
            val itemBean = shapeAdapter?.getItem(selectShapePosition)
            clickShapeAdapterItem(itemBean, selectShapePosition)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Clears the selection in the list without sending any bitmap to the listener.
     */
    fun resetAllSelect() {
        shapeAdapter?.resetAllSelect()
    }

    /**
     * Called when the back view in initView is clicked; if no listener is set, the click does
     * nothing.
     */
    fun setOnCloseListener(listener: () -> Unit) {
        onCloseListener = listener
    }

    fun setOnShapeUpdateListener(shape: (bitmap: Bitmap) -> Unit) {
        onShapeUpdateListener = shape
    }
}
