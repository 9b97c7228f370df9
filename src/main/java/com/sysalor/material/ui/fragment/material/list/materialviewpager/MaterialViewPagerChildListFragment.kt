/*
 * Shows one tab's page of material items for a single theme package, and handles taps on each
 * item's download icon. newInstance puts the options and the title bean into the arguments, and
 * onCreate reads the title bean back. loadData depends on that bean, so it can only work after
 * onCreate has run. Each loaded page is stamped with the tab's theme package id before it is
 * handed to the list.
 */
package com.sysalor.material.ui.fragment.material.list.materialviewpager

import android.os.Bundle
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.sysalor.material.MaterialOptions
import com.sysalor.material.R
import com.sysalor.material.bean.MaterialCenterMutipleEntity
import com.sysalor.material.bean.MaterialTitleBean
import com.sysalor.material.ui.fragment.material.base.BaseMaterialCenterListFragment
import io.reactivex.Observable

open class MaterialViewPagerChildListFragment : BaseMaterialCenterListFragment() {
    companion object {
        fun newInstance(materialResult: MaterialOptions, materialTitleBean: MaterialTitleBean): MaterialViewPagerChildListFragment {
            val args = Bundle()
            val fragment = MaterialViewPagerChildListFragment()
            args.putSerializable("material_options", materialResult)
            args.putSerializable("materialTitleBean", materialTitleBean)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Set in onCreate from the arguments, so reading it before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var materialTitleBean: MaterialTitleBean

    override fun init() {
        super.init()

        // The download icon is registered as a child click view only when the options enable list
        // download; otherwise the listener below never receives its taps.
        materialOptions?.let {
            if (it.clickListItemDownload) {
                mAdapter?.addChildClickViewIds(R.id.iv_download)
            }
        }
        mAdapter?.setOnItemChildClickListener(OnItemChildClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as MaterialCenterMutipleEntity

            if (view.id == R.id.iv_download) {
                clickDownloadOrUse(data, position)
            }
        })
    }

    override fun loadData(pageNo: Int): Observable<MutableList<MaterialCenterMutipleEntity>> {
        // Requests page pageNo with a fixed page size of 12 for this tab's themePackageId.
        return viewModel!!.getMaterialListByThemePackageId(materialTitleBean.themePackageId, pageNo, 12)
                .map {
                    // Copies the tab's themePackageId onto each item's package bean; the safe call
                    // skips items whose bean is null.
                    it.forEach {
                        it.materialPackageBean?.themePackageId = materialTitleBean.themePackageId
                    }
                    it.toMutableList()
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws if the argument is missing, so this fragment must be created through
        // newInstance.
        materialTitleBean = arguments?.getSerializable("materialTitleBean") as MaterialTitleBean

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
