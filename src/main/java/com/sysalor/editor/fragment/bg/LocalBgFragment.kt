/*
 * Shows the locally stored background materials for ReplaceBgActivity as a horizontal list, and
 * turns a tapped item, a gallery photo or a picked colour into a ReplaceBgData passed to
 * replaceBgListener. Items come from ReplaceBgDataLocalViewModel, either by theme id when the
 * activity supplied jump data or in pages of 50, and load puts the view model's normal items
 * before the first batch. After each batch selectPosition marks and scrolls to a target material.
 * The target is held in materialId, materialPic, needSelect and needScroll, which initView,
 * onActivityResult and selectPosition all share.
 */
package com.sysalor.editor.fragment.bg

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.analytics.addMaterialAnal
import com.sysalor.common.analytics.clearMaterialAnalRecord
import com.sysalor.common.util.BitmapUtil
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.ListUtil
import com.sysalor.common.util.UrlUtil
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.component.service.gallery.wrap.GalleryServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.activity.ReplaceBgActivity
import com.sysalor.editor.bean.ReplaceBgData
import com.sysalor.editor.bean.bg.BgBean
import com.sysalor.editor.bean.material.materialIsFree
import com.sysalor.editor.util.scrollToTopIndex
import com.sysalor.editor.viewmodel.bg.ReplaceBgDataLocalViewModel
import com.sysalor.material.bean.MaterialRequestData
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.util.MaterialCategory
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import timber.log.Timber

class LocalBgFragment : BaseBgFragment() {

    companion object {
        fun newInstance(): LocalBgFragment = LocalBgFragment()
    }

    /**
     * Matched in onActivityResult to tell a gallery pick apart from a material-shop result.
     */
    private val galleryRequestCode = 2021
    private val viewModel by viewModels<ReplaceBgDataLocalViewModel>()
    /**
     * While non-null, getData loads by its themeId and pageNo does not advance; load clears it
     * once page 1 has arrived.
     */
    private var jumpData: EditorMaterialJumpData? = null
    private var materialId = ""
    private var materialPic = ""
    /**
     * needSelect decides whether a matched item is marked and applied; needScroll is cleared after
     * the first match scrolls, so each target scrolls once.
     */
    private var needSelect = false
    private var needScroll = false

    override fun getData(pageNo: Int): Observable<List<BgBean>> {
        // 当fragmentManager为空时，返回空
        if (fragmentManager == null) return Observable.empty()
        return if (jumpData != null) {
            viewModel.getLocalBgByThemeIdObservable(jumpData!!.themeId)
        } else {
            // Without jump data the list is paged, 50 items per request.
            viewModel.getLocalMaterials(pageNo, 50)
        }
    }

    override fun getLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
    }

    override fun initView(rootView: View) {
        super.initView(rootView)
        // The view model is cleared before the first load and again before each full reload.
        viewModel.clearBg()

        // 解析数据
        val materialJumpData = (activity as? ReplaceBgActivity)?.materialRequestData
        // Kept so that the first load fetches only the jumped-to theme and selectPosition selects
        // and applies its material.
        jumpData = materialJumpData
        if (materialJumpData != null) {
            materialId = materialJumpData.materialDbBeanId
            materialPic = materialJumpData.pic
            needScroll = true
            needSelect = true
        }

        // 监听素材管理的变化
        MaterialLocalData.instance.registerMaterialChangeLiveData(viewLifecycleOwner, arrayOf(MaterialCategory.HD_BACKGROUND, MaterialCategory.B3D_BACKGROUND, MaterialCategory.Background), arrayOf(1, 3)) {
            Timber.tag("更新").d("更新liveData监听。。。。进行重新加载- ${Thread.currentThread().name}")
            pageNo = 1
            viewModel.clearBg()
            mAdapter?.setList(null)
            load(pageNo)
        }

        requireView().findViewById<Group>(R.id.title_group).visibility = View.VISIBLE
        requireView().findViewById<AppCompatTextView>(R.id.tv_title).run {
            setText(R.string.favorites)
        }

        // Taps within 500 ms of the previous one under ITEM_CLICK_ID are ignored.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            if (ClickUtil.isFastDoubleClick(ITEM_CLICK_ID, 500)) {
                return@setOnItemClickListener
            }
            val data = mAdapter?.getItem(position)
            when (data?.itemType) {
                // A material item: its bitmaps are loaded and applied through setBitmap.
                3 -> {
                    data?.let { setBitmap(it) }
                }
                // 重置背景
                7 -> {
                    resetBgListener.invoke()
                }
                // 打开相册
                2 -> {
                    GalleryServiceImplWrap.startGallery(this, 0, false, null, galleryRequestCode)
                }
                // 选择纯色
                5 -> {
                    data?.let {
                        // The colour bitmap matches the source image size, for example 1500x1500
                        // when the activity reports no size. The material analytics record is
                        // cleared first because a plain colour is not a material.
                        GalleryServiceImplWrap.openColorPicker(childFragmentManager) { colorPicked ->

                            val size = (requireActivity() as? ReplaceBgActivity)?.sourceImageSize
                            val colorBitmap = BitmapUtil.createBitmap(size?.get(0) ?: 1500, size?.get(1) ?: 1500, colorPicked)

                            clearMaterialAnalRecord(MaterialCategory.Background.name)
                            replaceBgListener?.invoke(ReplaceBgData(colorBitmap, null, it.isVipMaterial, false, adLockType = 0))
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Runs getData on the IO scheduler and updates the adapter on the main thread; the
     * subscription is held in compositeDisposable.
     */
    override fun load(page: Int) {
        compositeDisposable.add(getData(page)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ origins: List<BgBean> ->

                if (ListUtil.isEmpty(origins)) {
                    // The normal items are added only while the adapter is empty, so an empty
                    // first page still shows them; an empty result also ends paging.
                    if (mAdapter?.data.isNullOrEmpty()) {
                        mAdapter?.addData(viewModel.getNormalItems())
                    }
                    // 数据到底加载结束调用
                    mAdapter?.loadMoreModule?.isEnableLoadMore = false
                    mAdapter?.loadMoreModule?.loadMoreEnd()
                } else {
                    if (mAdapter?.data.isNullOrEmpty()) {
                        mAdapter?.addData(viewModel.getNormalItems())
                    }
                    // New items go after the normal items and any earlier pages.
                    mAdapter?.addData(origins)
                    mAdapter?.loadMoreModule?.loadMoreComplete()
                    //跳转后无分页
                    if (jumpData == null) {
                        pageNo++
                    }
                }

                // 重置跳转数据
                if (page == 1) {
                    jumpData = null
                    (activity as? ReplaceBgActivity)?.materialRequestData = null
                }
                // selectPosition runs after every batch, because the target may arrive in a later
                // page.
                mAdapter?.data?.let {
                    selectPosition(it)
                    mAdapter?.notifyDataSetChanged()
                }
            }, { throwable: Throwable ->
                throwable.printStackTrace()
                Timber.d(throwable)
                // On error, paging is ended so no further pages are requested.
                mAdapter?.loadMoreModule?.loadMoreEnd()
            })
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == galleryRequestCode) {
                if (data != null) {
                    val selectMediaData = data.data
                    if (selectMediaData != null) {
                        // Decoding runs on Dispatchers.IO. The result is sent only if BitmapUtil
                        // accepts it, as a non-VIP background with fusion on.
                        launch {
                            try {
                                val bitmap = withContext(Dispatchers.IO) {
                                    BitmapUtil.decodeUriAndCorrectDirection(requireContext(), selectMediaData)
                                }
                                if (BitmapUtil.isUseful(bitmap)) {
                                    replaceBgListener?.invoke(ReplaceBgData(bitmap, null, isVipMaterial = false, useFusion = true, adLockType = 0))
                                }
                            } catch (e: Exception) {
                                // Cancellation is rethrown so the coroutine still stops; other
                                // errors are only logged.
                                if (e is CancellationException) throw e
                                Timber.e(e)
                            }
                        }
                    }
                }
            } else if (requestCode == ReplaceBgActivity.REQUEST_MATERIAL_SHOP_GET_BG) {
                if (data != null) {
                    val materialRequestData = MaterialRequestData.result(data)
                    val materialDbBeanId = materialRequestData?.materialDbBeanId ?: ""
                    val pic = materialRequestData?.pic ?: ""
                    // 根据状态重新加载数据
                    val materialChangeLiveData = MaterialLocalData.instance.getMaterialChangeLiveData().value
                    Timber.d("素材状态:%s", materialChangeLiveData.toString())

                    // Types 1 and 3 mean the change observer in initView reloads the list, so only
                    // the target is stored here and selectPosition selects and scrolls to it after
                    // the reload.
                    if (materialChangeLiveData != null && (materialChangeLiveData.type == 1 || materialChangeLiveData.type == 3)) {
                        Timber.tag("更新").d("需要重新加载列表进行更新")
                        materialId = materialDbBeanId
                        materialPic = pic
                        needSelect = true
                        needScroll = true
                        return
                    }
                    // For no pending change, or for types 2 and 4, the change is reset and the
                    // list is updated here. Any other type falls through with no action.
                    if (materialChangeLiveData == null || materialChangeLiveData.type == 4 || materialChangeLiveData.type == 2) {
                        MaterialLocalData.instance.resetMaterialChange()
                        // show is true only when some item's first material has the returned id;
                        // it is null when the adapter is missing.
                        val show = mAdapter?.data?.let {
                            it.isNotEmpty() && it.any { bgBean ->
                                bgBean.materialPackageBean?.materialBeans?.get(0)?.id == materialDbBeanId
                            }
                        }

                        if (show == true) {
                            Timber.tag("更新").d("onActivityResult 在列表中直接滑动过去")
                            mAdapter?.data?.let {
                                // An item counts only when its id and its pic file name both match
                                // the returned ones.
                                val targetMaterialPic = UrlUtil.getUrlFileName(pic)
                                it.forEachIndexed { index, bgBean ->
                                    val itemMaterialId = bgBean.materialPackageBean?.materialBeans?.get(0)?.id
                                    if (materialDbBeanId == itemMaterialId) {
                                        val itemMaterialPic = UrlUtil.getUrlFileName(bgBean.materialPackageBean?.materialBeans?.get(0)?.pic ?: "")
                                        if (targetMaterialPic == itemMaterialPic) {
                                            // Posted so that the scroll runs after the
                                            // RecyclerView has laid out the current data.
                                            recyclerView?.post {
                                                recyclerView?.scrollToTopIndex(index)
                                            }
                                            setBitmap(bgBean)
                                        }
                                    }
                                }
                                mAdapter?.notifyDataSetChanged()
                            }
                        } else {
                            launch {
                                Timber.tag("更新").d("onActivityResult 不在列表中，获取对应素材后滑动")
                                val themeId = materialRequestData?.themeId ?: ""
                                val datas = viewModel.getLocalBgByThemeId(themeId)
                                // The insert point is just after the last item of type 5. For
                                // types [7, 2, 5, 3] that is index 3; with no type-5 item,
                                // indexOfLast gives -1, so it is 0.
                                val insertIndex = mAdapter?.data?.let { it.indexOfLast { bean -> bean.itemType == 5 } + 1 }
                                if (datas != null) {
                                    val isAdd = insertIndex?.let { index -> mAdapter?.data?.addAll(index, datas) }
                                    // isAdd is null only when there was no adapter data to insert
                                    // into; in that case the theme's items are appended.
                                    if (isAdd == null) {
                                        mAdapter?.data?.addAll(datas)
                                    }
                                    mAdapter?.notifyDataSetChanged()
                                    if (mAdapter?.data != null) {
                                        recyclerView?.scrollToTopIndex(insertIndex!!)
                                        // The background is applied only when the theme holds
                                        // exactly one item; otherwise the user picks one.
                                        if (datas.size == 1) {
                                            setBitmap(datas[0])
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Matches items by first material id, and by whether the target pic file name contains the
     * item's pic file name. needSelect is written to the matched material's isSelect flag. With
     * needScroll set, the first match is scrolled to the top, and is also applied when needSelect
     * is set.
     */
    private fun selectPosition(list: List<BgBean>) {
        val materialPicName = UrlUtil.getUrlFileName(materialPic) ?: ""
        Timber.tag("更新").d("materialPicName:$materialPicName")
        Timber.tag("更新").d("materialId:$materialId")
        Timber.tag("更新").d("needSelect:$needSelect")
        Timber.tag("更新").d("needScroll:$needScroll")
        list.forEachIndexed { index, bgBean ->
            val itemMaterialId = bgBean.materialPackageBean?.materialBeans?.get(0)?.id ?: ""
            val itemPicName = UrlUtil.getUrlFileName(bgBean.materialPackageBean?.materialBeans?.get(0)?.pic ?: "")
            Timber.tag("更新").d("itemMaterialId :$itemMaterialId, itemPicName:$itemPicName")
            if (materialId == itemMaterialId && materialPicName.contains(itemPicName ?: "")) {
                bgBean.materialPackageBean?.materialBeans?.get(0)?.isSelect = needSelect
                if (!needSelect && needScroll) {
                    Timber.tag("更新").d("selectPosition 滑动到顶部")
                    recyclerView?.post {
                        recyclerView?.scrollToTopIndex(index)
                    }
                    needScroll = false
                } else if (needSelect && needScroll) {
                    //选中后设置图片信息
                    setBitmap(bgBean)
                    recyclerView?.post {
                        recyclerView?.scrollToTopIndex(index)
                    }
                    needScroll = false
                }
            }
        }
    }

    /**
     * Rebuilds the list from page 1 the same way the material-change observer does, but empties
     * the adapter through setNewInstance.
     */
    fun reset() {
        try {
            pageNo = 1
            viewModel.clearBg()
            mAdapter?.setNewInstance(null)
            load(pageNo)
        } catch (e: Exception) {
        }
    }

    /**
     * viewModel.getBitmap gives a background and foreground bitmap pair; when it returns null
     * nothing is recorded or delivered. The analytics entry uses the material's category id (0 if
     * absent) and the package's theme id. The VIP flag is the inverse of materialIsFree, and false
     * when there is no material bean.
     */
    private fun setBitmap(bgBean: BgBean) {
        launch {
            viewModel.getBitmap(bgBean)?.let { pair ->
                val materialDbBean = bgBean.materialPackageBean?.materialBeans?.get(0)
                addMaterialAnal(
                    MaterialCategory.Background.name,//分类
                    materialDbBean?.categoryId ?: 0,//分类Id
                    bgBean.materialPackageBean?.themeId ?: ""//主题id
                )

                replaceBgListener?.invoke(
                    ReplaceBgData(
                        bgBitmap = pair.first,
                        fgBitmap = pair.second,
                        isVipMaterial = materialDbBean?.materialIsFree()?.not() ?: false,
                        useFusion = true,
                        themeId = bgBean.materialPackageBean?.themeId ?: "",
                        pic = materialDbBean?.pic ?: "",
                        adLockType = materialDbBean?.adLock ?: 0
                    )
                )
            }
        }
    }
}
