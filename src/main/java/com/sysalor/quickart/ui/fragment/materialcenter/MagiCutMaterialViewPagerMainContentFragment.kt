/*
 * Makes the material view pager build MagiCutMaterialViewPagerChildFragment pages, each given its
 * options and title through fragment arguments.
 */
package com.sysalor.quickart.ui.fragment.materialcenter

import android.os.Bundle
import com.sysalor.material.MaterialOptions
import com.sysalor.material.bean.MaterialTitleBean
import com.sysalor.material.ui.fragment.material.list.materialviewpager.MaterialViewPagerChildListFragment
import com.sysalor.material.ui.fragment.material.list.materialviewpager.MaterialViewPagerMainContentFragment

class MagiCutMaterialViewPagerMainContentFragment : MaterialViewPagerMainContentFragment() {

    override fun materialViewPagerChildListFragment(
        materialResult: MaterialOptions,
        materialTitleBean: MaterialTitleBean
    ): MaterialViewPagerChildListFragment {
        return MagiCutMaterialViewPagerChildFragment().apply {
            arguments = Bundle().apply {
                // Stored as Serializable arguments, so they survive fragment recreation; the keys
                // must stay as written for code that reads them back.
                putSerializable("materialResult", materialResult)
                putSerializable("materialTitleBean", materialTitleBean)
            }
        }
    }

}
