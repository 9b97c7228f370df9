/*
 * Shows a horizontal, paged list of text-template materials, gates locked items behind VIP,
 * rewarded-ad or purchase flows, and sends the chosen template's parsed layers to a listener set
 * by the host. loadMaterial fills the adapter in one of two ways. It loads a jump-target theme
 * once, or it loads local pages through RxJava and appends the default templates when pages run
 * out. Item clicks pass through guards and the lock gate into useTemplateText, which parses the
 * package in the view model, marks the row selected and invokes the listener. The material center,
 * opened from cl_material, returns through onActivityResult. That result defers to the
 * change-notification reload, reselects a listed item, or prepends the fetched theme. pageNo,
 * materialJumpData, the target id and pic, shouldScrollToMaterial and clickMaterialPosition are
 * the state shared across these paths.
 */
package com.sysalor.editor.fragment.template.text

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.sysalor.common.BaseContext
import com.sysalor.common.analytics.addMaterialAnal
import com.sysalor.common.util.ClickUtil
import com.sysalor.common.util.DateUtil
import com.sysalor.common.util.UrlUtil
import com.sysalor.common.view.HorizontalMaterialLoadMoreView
import com.sysalor.component.bean.material.EditorMaterialJumpData
import com.sysalor.component.bean.rewarded.RewardedAdInfoBean
import com.sysalor.component.bean.rewarded.RewardedResultBean
import com.sysalor.component.launcher.BaseActivityResultLauncher
import com.sysalor.component.service.ad.wrap.AdServiceWrap
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.editor.R
import com.sysalor.editor.adapter.text.TemplateTextMaterialAdapter
import com.sysalor.editor.bean.MaterialDataItemBean
import com.sysalor.editor.bean.material.MaterialPackageBean
import com.sysalor.editor.bean.material.materialIsFree
import com.sysalor.editor.bean.material.showVipByAdLock
import com.sysalor.editor.fragment.BaseFragment
import com.sysalor.editor.util.materialRewardedAdInfoBean
import com.sysalor.editor.util.scrollToTopIndex
import com.sysalor.editor.view.editor.layer.data.LayerData
import com.sysalor.editor.viewmodel.text.TemplateTextViewModel
import com.sysalor.material.MaterialNavigation
import com.sysalor.material.MaterialOptions
import com.sysalor.material.bean.MaterialRequestData
import com.sysalor.material.data.local.MaterialLocalData
import com.sysalor.material.util.MaterialCategory
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import timber.log.Timber

class TemplateTextMaterialFragment : BaseFragment(), View.OnClickListener {
    companion object {
        /**
         * Key under which newInstance stores the optional jump data and initView reads it back.
         */
        const val EXTRA_MATERIAL_DATA = "extra_material_data"

        /**
         * Always sets an arguments Bundle, even an empty one; without jump data the fragment
         * starts directly on page-based local loading.
         */
        fun newInstance(
            editorMaterialJumpData: EditorMaterialJumpData? = null,
        ): TemplateTextMaterialFragment {
            val args = Bundle()
            if (editorMaterialJumpData != null) {
                args.putSerializable(EXTRA_MATERIAL_DATA, editorMaterialJumpData)
            }

            val fragment = TemplateTextMaterialFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Created in initView; until then every use goes through a safe call and does nothing.
     */
    private var materialAdapter: TemplateTextMaterialAdapter? = null
    /**
     * Position of the last click that passed the guards; onActivityResult reads it after the VIP
     * activity returns to apply the same item.
     */
    private var clickMaterialPosition: Int = 0

    /**
     * Receives parsed layers from loadData for the default template and from useTemplateText for
     * each selection; results are dropped while it is unset.
     */
    private var templateTextMaterialListener: ((ArrayList<LayerData>) -> Unit)? = null

    /**
     * Requests one scroll to the target material; refreshSelectedMaterial clears it at the first
     * match, so later refreshes leave the list where it is.
     */
    private var shouldScrollToMaterial = false
    /**
     * Non-null only until the first load consumes it, after which load-more and reloads use local
     * paging.
     */
    private var materialJumpData: EditorMaterialJumpData? = null

    /**
     * Request codes that let onActivityResult tell the material center result from the VIP
     * activity result.
     */
    private val materialCenterRequestCode = 7001
    private val vipRequestCode = 7002

    private val viewModel: TemplateTextViewModel by viewModels()

    /**
     * Next local page to request; starts at 1, advances only when a page returns items, and is
     * reset to 1 by the change notification.
     */
    private var pageNo = 1

    /**
     * Id and pic of the material to highlight; with an empty id refreshSelectedMaterial skips the
     * whole list.
     */
    private var materialDbBeanId: String = ""
    private var materialDbBeanPic: String = ""

    /**
     * Created with the fragment; showRewardedDialog launches it and reads isVip and hasRewarded
     * from its result.
     */
    private var rewardedAdLauncher: BaseActivityResultLauncher<RewardedAdInfoBean, RewardedResultBean>? =
        AdServiceWrap.rewardedVideoTipsLauncher(this)

    override fun getLayoutId(): Int = R.layout.e_fragment_template_text_material

    /**
     * Parses the first default template and hands its layers to the listener, so the host gets a
     * default text template without a click; with no defaults nothing is sent.
     */
    override fun loadData() {
        launch {
            val defaultMaterials = viewModel.getDefaultTemplateTextList()

            if (defaultMaterials.isNullOrEmpty()) {
                return@launch
            }

            // Only the first default entry is used, and !! requires its package bean to be
            // non-null.
            val defaultMaterialDatas =
                viewModel.parseTemplateText(defaultMaterials[0].materialPackageBean!!)

            defaultMaterialDatas?.let {
                templateTextMaterialListener?.invoke(it)
            }
        }
    }

    /**
     * Inserts the package at the head as an unselected type-2 item, registers it in the view
     * model's map as the other loads do, and scrolls it into view.
     */
    fun addCustomMaterialToList(materialPackageBean: MaterialPackageBean) {
        // Item type 2, not selected
        val bean = MaterialDataItemBean(2, materialPackageBean, false)
        materialAdapter?.addData(0, bean)
        viewModel.addListFirstIndexToMap(arrayListOf(bean))
        // requireView throws if this is called while the fragment has no view.
        requireView().findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
    }

    private fun scrollToPosition(position: Int) {
        view?.findViewById<RecyclerView>(R.id.recycler_view)?.scrollToTopIndex(position)
    }

    /**
     * An item matches when its first material's id equals the target id and the target pic's file
     * name contains the item's file name; an item whose pic gives an empty file name passes the
     * pic test, because every string contains the empty string.
     */
    private fun refreshSelectedMaterial(materialDbBeanId: String, materialDbBeanPic: String, list: List<MaterialDataItemBean>) {
        val materialDbBeanPicFileName = UrlUtil.getUrlFileName(materialDbBeanPic) ?: ""

        if (!TextUtils.isEmpty(materialDbBeanId)) {
            list.forEachIndexed { index, bean ->
                try {
                    // get(0) throws on an empty material list, and the catch below skips that
                    // item.
                    val id = bean.materialPackageBean?.materialBeans?.get(0)?.id
                    val pic = bean.materialPackageBean?.materialBeans?.get(0)?.pic ?: ""

                    val picFileName = UrlUtil.getUrlFileName(pic) ?: ""

                    if (materialDbBeanId == id && materialDbBeanPicFileName.contains(picFileName)) {
                        bean.materialPackageBean?.materialBeans?.get(0)?.isSelect = false
                        // Only the first match scrolls, because the flag is cleared here.
                        if (shouldScrollToMaterial) {
                            view?.findViewById<RecyclerView>(R.id.recycler_view)?.scrollToTopIndex(index)
                            shouldScrollToMaterial = false
                        }
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun initView(rootView: View) {
        // Copies the jump data into fields and requests a scroll, so the first load can locate and
        // show the target material.
        arguments?.getSerializable(EXTRA_MATERIAL_DATA)?.apply {
            if (this is EditorMaterialJumpData) {
                this@TemplateTextMaterialFragment.materialJumpData = this
                this@TemplateTextMaterialFragment.materialDbBeanId = this.materialDbBeanId
                this@TemplateTextMaterialFragment.materialDbBeanPic = this.pic
                shouldScrollToMaterial = true
            }
        }

        requireView().findViewById<View>(R.id.cl_material)
            .setOnClickListener(this)
        materialAdapter = TemplateTextMaterialAdapter(null)
        // When the list end is reached, the load-more module requests the page held in pageNo.
        materialAdapter?.loadMoreModule?.loadMoreView = HorizontalMaterialLoadMoreView()
        materialAdapter?.loadMoreModule?.setOnLoadMoreListener {
            loadMaterial(pageNo)
        }
        // The guards run in order: missing bean, double click, already selected, missing package;
        // only then does the lock gate run.
        materialAdapter?.setOnItemClickListener { adapter, view, position ->
            val bean = adapter.getItem(position) as? MaterialDataItemBean

            if (bean == null) {
                return@setOnItemClickListener
            }

            // Clicks on the same view id within 500 ms of the previous one are ignored.
            if (ClickUtil.isFastDoubleClick(view.id, 500L)) {
                return@setOnItemClickListener
            }

            // Tapping the already-selected item does nothing, so the template is not applied
            // twice.
            if (bean.materialPackageBean?.materialBeans?.get(0)?.isSelect == true) {
                return@setOnItemClickListener
            }

            // Recorded before the package null check, so a later VIP result can find this row by
            // position.
            clickMaterialPosition = position

            val materialPackageBean = bean.materialPackageBean

            if (materialPackageBean == null) {
                return@setOnItemClickListener
            }

            val materialBean = materialPackageBean.materialBeans?.get(0)

            // Non-VIP users hit the lock when the material is missing or not free; with a missing
            // material the let below is skipped and the click has no effect; the three callbacks
            // apply directly, show a rewarded ad, or open VIP.
            if (!BaseContext.instance.isVip && (materialBean == null || !materialBean.materialIsFree())) {
                materialBean?.let {
                    it.showVipByAdLock(
                        {
                            useTemplateText(materialPackageBean, position)
                        },
                        {
                            showRewardedDialog(bean, position)
                        },
                        {
                            toVip(materialPackageBean, position)
                        }
                    )
                }
            } else {
                useTemplateText(materialPackageBean, position)
            }
        }

        requireView().findViewById<RecyclerView>(R.id.recycler_view).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycler_view).adapter = materialAdapter

        loadMaterial(pageNo)

        // On a change in either template category, paging restarts: map and adapter are cleared
        // and page 1 is loaded; this is tied to the view lifecycle.
        MaterialLocalData.instance.registerMaterialChangeLiveData(
            viewLifecycleOwner,
            arrayOf(MaterialCategory.LABEL_TEXT_TEMPLATE, MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE),
            arrayOf(3, 1)
        ) {
            launch {
                pageNo = 1

                viewModel.clearMaterialMap()
                materialAdapter?.setNewInstance(null)

                loadMaterial(pageNo)
            }
        }
    }

    fun loadMaterial(pageNo: Int) {
        // Jump path: loads only the target theme's packages, selects the target, then clears
        // materialJumpData so the next call, such as load-more, pages local data starting from the
        // unchanged pageNo.
        if (materialJumpData != null) {
            launch {
                val materialList = viewModel.getMaterialPackageByThemeId(
                    materialJumpData!!.themeId, materialJumpData!!.pic
                )

                if (materialList != null) {
                    materialAdapter?.addData(materialList)
                    materialAdapter?.loadMoreModule?.loadMoreComplete()
                    viewModel.addListFirstIndexToMap(materialList)

                    refreshSelectedMaterial(
                        materialDbBeanId,
                        materialDbBeanPic,
                        materialList
                    )
                }

                this@TemplateTextMaterialFragment.materialJumpData = null
            }

            return
        }

        // Local path; the subscription is kept in compositeDisposable, and the result is handled
        // on the main thread.
        compositeDisposable.add(
            viewModel.getLocalTemplateTextMaterial(pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // An empty page ends load-more and appends the default templates to the
                    // current data.
                    if (it.isNullOrEmpty()) {
                        materialAdapter?.loadMoreModule?.loadMoreEnd()

                        launch {
                            val materialDataList = materialAdapter?.data
                            if (materialDataList != null) {
                                // When no default list is available, an empty list is added and
                                // the adapter is unchanged.
                                val templateTextList = viewModel.getDefaultTemplateTextList() ?: mutableListOf()

                                if (materialDataList.isEmpty()) {
                                    materialAdapter?.addData(templateTextList)
                                } else {
                                    // Add the default templates only if they are not already at the tail of the list
                                    // (where they are added; a reload's second empty page would add them again)
                                    val packageId = materialDataList.lastOrNull()?.materialPackageBean?.themePackageId
                                    if (!packageId.equals("normal_template_text")) {
                                        materialAdapter?.addData(templateTextList)
                                    }
                                }
                            }
                        }
                    } else {
                        materialAdapter?.addData(it)
                        materialAdapter?.loadMoreModule?.loadMoreComplete()

                        if (materialJumpData == null) {
                            // Advancing only on a non-empty page means a later call asks for the
                            // next page rather than repeating one.
                            this@TemplateTextMaterialFragment.pageNo++
                        }
                    }

                    // Here pageNo is the method parameter, which shadows the field, so this checks
                    // whether page 1 was requested.
                    if (pageNo == 1) {
                        materialJumpData = null
                    }
                }, {
                    // On error, load-more is ended and no retry is scheduled.
                    materialAdapter?.loadMoreModule?.loadMoreEnd()
                })
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)


        when {
            // Non-OK results are ignored for both request codes.
            resultCode != Activity.RESULT_OK -> {}

            requestCode == vipRequestCode -> {
                if (BaseContext.instance.isVip) {
                    // The item is applied only if the user is now VIP; !! below requires the
                    // stored row to have a package bean.
                    val bean = materialAdapter?.getItem(clickMaterialPosition) as? MaterialDataItemBean
                    if (bean != null) {
                        val materialPackageBean = bean.materialPackageBean!!
                        val position = clickMaterialPosition
                        useTemplateText(materialPackageBean, position)
                    }
                }
            }

            requestCode == materialCenterRequestCode && data != null -> {
                val materialRequestData = MaterialRequestData.result(data)
                if (materialRequestData != null) {
                    val materialDbBeanId = materialRequestData.materialDbBeanId
                    val materialDbBeanPic = materialRequestData.pic

                    // A pending notify-type change means the registered reload will rebuild the
                    // list, so only the target and the scroll request are stored here.
                    val notifyData = MaterialLocalData.instance.getMaterialChangeLiveData().value?.isNotifyDataType()
                    if (notifyData == true) {
                        // The list reloads on the change notification; remember what to select
                        this.materialDbBeanId = materialDbBeanId
                        this.materialDbBeanPic = materialDbBeanPic
                        shouldScrollToMaterial = true
                        return
                    }
                    // A null file name is looked up as the empty string.
                    val picFileName = UrlUtil.getUrlFileName(materialRequestData.pic)
                    if (viewModel.containsKey(picFileName ?: "")) {
                        MaterialLocalData.instance.resetMaterialChange()

                        val materialAdapter = materialAdapter
                        if (materialAdapter != null) {
                            val materialDataList = materialAdapter.data
                            if (materialDataList != null) {
                                // The map is rebuilt from the adapter's current data before
                                // reselecting, and the scroll flag makes the match visible.
                                viewModel.clearMaterialMap()
                                viewModel.addListFirstIndexToMap(materialDataList)

                                shouldScrollToMaterial = true

                                refreshSelectedMaterial(
                                    materialDbBeanId,
                                    materialDbBeanPic,
                                    materialDataList
                                )
                            }
                        }
                    } else {
                        // The material is not in the list: its theme is fetched, prepended at
                        // index 0, the map is rebuilt from all data, and the list scrolls to the
                        // top.
                        launch {
                            val materials =
                                viewModel.getMaterialPackageByThemeId(materialRequestData.themeId, "")
                            if (materials != null) {
                                materialAdapter?.addData(0, materials)
                                materialAdapter?.notifyDataSetChanged()

                                materialAdapter?.data?.let {
                                    viewModel.addListFirstIndexToMap(it)
                                    scrollToPosition(0)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        if (v?.id == R.id.cl_material) {
            // Opens the material center restricted to the two text-template categories; its result
            // returns through onActivityResult under materialCenterRequestCode.
            MaterialNavigation()
                .toMaterialCenterActivity(requireContext())
                .setMaterialOptions(
                    MaterialOptions.newBuilder()
                        .setCategoryIds(
                            arrayListOf(
                                MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid,
                                MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE.categoryid
                            )
                        )
                        .setClickListItemDownload(true)
                        .analPrefix(getString(R.string.anal_template_1))
                        .showVipCard(BaseContext.instance.isGlobal)
                        .setMaterialTypeApi("TextTemplate")
                        .setTitle(getString(R.string.a206))
                        .build()
                )
                .startForResult(this, materialCenterRequestCode)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Delegates to the adapter so no row stays marked selected; the host calls this, for example,
     * when the applied template is removed.
     */
    fun resetAllMaterialSelect() {
        materialAdapter?.resetAllSelect()
    }

    fun setTemplateTextMaterialListener(function: ((ArrayList<LayerData>) -> Unit)) {
        this.templateTextMaterialListener = function
    }

    /**
     * The launcher callback applies the item if the user became VIP; if an ad was rewarded, it
     * first updates the item's free date in the view model, logs it, and then applies the item.
     */
    private fun showRewardedDialog(
        materialDataItemBean: MaterialDataItemBean,
        position: Int,
    ) {
        val materialPackageBean = materialDataItemBean.materialPackageBean
        if (materialPackageBean != null) {
            rewardedAdLauncher?.launch(materialRewardedAdInfoBean(10117)) {
                if (it.isVip) {
                    useTemplateText(materialPackageBean, position)
                }

                if (it.hasRewarded) {
                    launch {
                        viewModel.updateFreeDate(materialDataItemBean)
                        Timber.tag("文本模板免费到期时间").d(DateUtil.formatDate(materialPackageBean.materialBeans?.get(0)?.freePeriodDate?.toLong() ?: 0L, "yyyy-MM-dd HH:mm:ss"))
                        useTemplateText(materialPackageBean, position)
                    }
                }
            }
        }
    }

    /**
     * Global builds show an in-place payment dialog and apply the item if the user is VIP
     * afterwards; other builds start the VIP activity, whose result onActivityResult handles under
     * vipRequestCode.
     */
    private fun toVip(
        materialPackageBean: MaterialPackageBean,
        position: Int,
    ) {
        if (BaseContext.instance.isGlobal) {
            SubscriptionVipServiceImplWrap.quickPaymentDialog(parentFragmentManager, 10117) {
                if (BaseContext.instance.isVip) {
                    useTemplateText(materialPackageBean, position)
                }
            }
        } else {
            SubscriptionVipServiceImplWrap.toVipActivityForResult(
                this,
                10117,
                vipRequestCode
            )
        }
    }

    /**
     * Records analytics, then parses the package; only if parsing succeeds does it single-select
     * the row and send the layers to the listener, so a failed parse leaves the selection
     * unchanged.
     */
    private fun useTemplateText(materialPackageBean: MaterialPackageBean, position: Int) {
        launch {
            addMaterialAnal(
                MaterialCategory.LABEL_TEXT_TEMPLATE.name,
                materialPackageBean.categoryId ?: MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid,
                materialPackageBean.themeId,
                false
            )

            val dataList = viewModel.parseTemplateText(materialPackageBean)
            if (dataList != null) {
                val adapter = materialAdapter
                if (adapter != null) {
                    adapter.singleSelect(position, requireView().findViewById(R.id.recycler_view))
                }

                templateTextMaterialListener?.invoke(dataList)
            }
        }
    }
}
