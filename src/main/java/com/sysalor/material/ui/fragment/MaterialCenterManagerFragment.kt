/*
 * Shows the downloaded material packages for a list of category ids in a six-column grid, and lets
 * the user open a package's detail screen or delete it. init reads the arguments, builds the
 * adapter and its click listeners, then observes the view model's package list. The first
 * non-empty load goes in directly and later loads are diffed. Deleting runs the view model call on
 * the IO dispatcher, logs an analysis event, and then either lets the host activity finish or
 * posts a change through the local repository. Detail screens come from the host
 * BaseMaterialActivity first, with MaterialListFragmentFactory as the fallback.
 */
package com.sysalor.material.ui.fragment

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.listener.GridSpanSizeLookup
import com.sysalor.material.MaterialManager
import com.sysalor.material.OnFinishActivityInterface
import com.sysalor.material.R
import com.sysalor.material.adapter.management.ManagementAdapter
import com.sysalor.material.adapter.management.MaterialManagementDiffUtilCallBack
import com.sysalor.material.anal.analysis
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.bean.db.isTemplateTextMaterial
import com.sysalor.material.service.MaterialCenterLocalDataRepository
import com.sysalor.material.ui.activity.BaseMaterialActivity
import com.sysalor.material.ui.dialog.MaterialNewAlertDialog
import com.sysalor.material.ui.fragment.material.base.BaseMaterialFragment
import com.sysalor.material.util.MaterialCategory
import com.sysalor.component.bean.material.MaterialChangeStatus
import com.sysalor.material.util.MaterialListFragmentFactory
import com.sysalor.material.viewmodels.ManagementViewModelFactory
import com.sysalor.material.viewmodels.MaterialCenterManagementViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MaterialCenterManagerFragment : BaseMaterialFragment(R.layout.material_fragment_material_center_mangement) {
    /**
     * When no ids were passed, the factory gets a one-element list holding the Filter category id.
     * init uses the same default, so the view model and the observed query agree.
     */
    val viewModel by viewModels<MaterialCenterManagementViewModel> {
        ManagementViewModelFactory(requireActivity().application, arguments?.getIntegerArrayList(CATEGORY_ID) ?: arrayListOf<Int>(MaterialCategory.Filter.categoryid))
    }
    /**
     * Created in init, so the span lookup and the listeners reach it through safe calls.
     */
    private var managementAdapter: ManagementAdapter? = null

    companion object {
        const val CATEGORY_ID = "category_id"
        const val HIDE_TOOL_BAR = "HIDE_TOOL_BAR"
        const val EXTRA_SHOW_DETAIL = "show_detail"

        /**
         * With the defaults, the toolbar stays visible and tapping an item opens its detail.
         */
        fun newInstance(
            categoryIds: ArrayList<Int>,
            hideToolBar: Boolean = false,
            showDetail: Boolean = true,
        ): MaterialCenterManagerFragment = MaterialCenterManagerFragment().apply {
            arguments = Bundle().apply {
                putIntegerArrayList(CATEGORY_ID, categoryIds)
                putBoolean(HIDE_TOOL_BAR, hideToolBar)
                putBoolean(EXTRA_SHOW_DETAIL, showDetail)
            }
        }
    }

    override fun init() {
        val categoryIds = arguments?.getIntegerArrayList(CATEGORY_ID) ?: arrayListOf(MaterialCategory.Filter.categoryid)
        // The elvis fallback covers null arguments, and getBoolean's default covers a missing key,
        // so detail opening is enabled unless it is explicitly turned off.
        val showDetailEnabled = arguments?.getBoolean(
            EXTRA_SHOW_DETAIL,
            true,
        ) ?: true
        if (arguments?.getBoolean(HIDE_TOOL_BAR, false) == true) {
            val topLayout = requireView().findViewById<ConstraintLayout>(R.id.cl_top)
            topLayout.visibility = View.GONE
        }

        managementAdapter = ManagementAdapter().apply {
            setDiffCallback(MaterialManagementDiffUtilCallBack())
        }

        val rvMaterialCenterStore = requireView().findViewById<RecyclerView>(R.id.recycler_view)
        // Each item's gridSpan sets how many of the six columns it takes. For example, gridSpan 2
        // fits three items per row, and 6 fills the row. A missing item also gets the full row.
        rvMaterialCenterStore?.layoutManager = GridLayoutManager(context, 6)
        rvMaterialCenterStore?.adapter = managementAdapter
        managementAdapter?.setGridSpanSizeLookup(object : GridSpanSizeLookup {
            override fun getSpanSize(
                gridLayoutManager: GridLayoutManager,
                spanIndex: Int,
                position: Int,
            ): Int {
                val item = managementAdapter?.getItem(position)
                return item?.gridSpan ?: 6
            }
        })

        // Registering these ids sends taps on the download icon and area to the child click
        // listener rather than the item click listener.
        managementAdapter?.addChildClickViewIds(R.id.iv_download, R.id.cl_download)
        managementAdapter?.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as MaterialCenterMutipleEntity
            val bean = item.materialPackageBean
            bean ?: return@setOnItemClickListener
            // Template-text materials and the Graffiti category never open a detail screen, even
            // when showDetailEnabled is true.
            if (!bean.isTemplateTextMaterial && (bean.categoryId != MaterialCategory.Graffiti.categoryid)) {
                if (showDetailEnabled) {
                    showDetail(bean)
                }
            }

        }
        managementAdapter?.setOnItemChildClickListener { adapter, view, position ->
            val item = adapter.getItem(position) as MaterialCenterMutipleEntity
            val bean = item.materialPackageBean
            when (view.id) {
                R.id.cl_download,
                R.id.iv_download,
                -> {
                    // The dialog has an empty message, and nothing is deleted unless its positive
                    // button is pressed.
                    MaterialNewAlertDialog
                        .newInstance(
                            getString(R.string.works_4),
                            "",
                            getString(R.string.app_delete),
                            getString(R.string.update_lib_cancel),
                        ).apply {
                            onPositiveClickListener = {
                                this@MaterialCenterManagerFragment.launch {
                                    deleteMaterial(
                                        bean,
                                    )
                                }
                            }
                        }.show(parentFragmentManager, "deleteDialog")
                }
            }
        }

        requireView().findViewById<AppCompatImageView>(R.id.iv_back).setOnClickListener {
            activity?.onBackPressed()
        }

        // When the adapter holds no rows, setNewInstance swaps the list in without diffing.
        // Otherwise setDiffNewData uses the diff callback set above, so only the changed rows
        // update. After every row is deleted, the next emission takes the setNewInstance path
        // again.
        viewModel.getDownloadMaterialPackageListByCategoryId(categoryIds).observe(viewLifecycleOwner, Observer<List<MaterialCenterMutipleEntity>> { datas ->
            if (managementAdapter?.data.isNullOrEmpty()) {
                managementAdapter?.setNewInstance(datas.toMutableList())
            } else {
                managementAdapter?.setDiffNewData(datas.toMutableList())
            }
        })
    }

    private fun showDetail(bean: MaterialPackageBean?) {
        bean ?: return
        // The host activity's fragment is tried first and the factory second. If both return null,
        // the tap does nothing.
        var target: Fragment? = null
        val baseMaterialActivity = activity
        if (baseMaterialActivity is BaseMaterialActivity) {
            target = baseMaterialActivity.baseMaterialDetailFragment(bean)
        }
        if (target == null) {
            target = MaterialListFragmentFactory().getMaterialDetailFragment(bean)
        }
        if (target != null) {
            // The fragment is added on top of fl_detail_content rather than replacing it, and its
            // back-stack name is the fragment's class name. Back therefore pops it with the
            // slide-out animation, while the enter animation slides it in.
            activity?.supportFragmentManager?.beginTransaction()
                ?.setCustomAnimations(R.anim.material_slide_in, 0, 0, R.anim.material_slide_out)
                ?.add(R.id.fl_detail_content, target)
                ?.addToBackStack(target.javaClass.simpleName)
                ?.commit()
        }
    }

    /**
     * Callers must be in a coroutine. Only the view model call is moved to the IO dispatcher, and
     * the steps after it run in the caller's context.
     */
    suspend fun deleteMaterial(bean: MaterialPackageBean?) {
        bean ?: return
        withContext(Dispatchers.IO) {
            viewModel.deleteMaterial(bean)
        }

        context?.analysis(MaterialManager.instance.analPrefix, "删除_点击")
        val homeAc = activity

        // The repository notification is posted only when the activity implements
        // OnFinishActivityInterface and finishActivity returns false. An activity without the
        // interface gets neither the finish request nor the notification.
        if (homeAc is OnFinishActivityInterface) {
            if (!homeAc.finishActivity()) {
                MaterialCenterLocalDataRepository.instance.postMaterialChange(MaterialChangeStatus.NormalStatus())
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
