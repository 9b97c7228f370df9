/*
 * An activity that adapts the shared multiple-type material center. It fixes which categories can
 * be managed and changes the API type string for filter and frame options after the base class
 * builds them. It opens a detail fragment that receives the chosen package. It also sends label
 * and individuality text templates to a view-pager fragment, while every other category uses the
 * base list fragment.
 */
package com.sysalor.quickart.ui.activity.materialcenter

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.sysalor.material.MaterialOptions
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.ui.activity.MultipleTypeMaterialCenterActivity
import com.sysalor.material.util.MaterialCategory
import com.sysalor.quickart.ui.fragment.materialcenter.MagiCutMaterialViewPagerMainContentFragment
import com.sysalor.quickart.ui.fragment.materialcenter.MultipleTypeMaterialDetailFragment

class MagiCutMultipleTypeMaterialCenterActivity : MultipleTypeMaterialCenterActivity() {

    // Fixed list of manageable categories; assignments are ignored
    override var supportManageMaterialCategories: ArrayList<Int>
        get() =
            arrayListOf(
                    MaterialCategory.Background.categoryid,
                    MaterialCategory.Frame.categoryid,
                    MaterialCategory.Sticker.categoryid,
                    MaterialCategory.ATMOSPHERE.categoryid,
                    MaterialCategory.Filter.categoryid,
                    MaterialCategory.Font.categoryid,
                    MaterialCategory.Graffiti.categoryid,
                    MaterialCategory.SMALL_BACKGROUND.categoryid,
            )
        set(value) {}

    /**
     * Each option from super is changed in place, so the same list comes back. The mapped list is
     * thrown away. If an option holds both the Filter and Frame ids, it ends with
     * "BorderMaterial2022", because the frame check runs second.
     */
    override fun getMultipleTypeList(): MutableList<MaterialOptions> {
        val multipleTypeList = super.getMultipleTypeList()
        multipleTypeList.map { materialOptions ->
            if (materialOptions.categoryIds.contains(MaterialCategory.Filter.categoryid)) {
                materialOptions.materialTypeApi = "filter_shop_2022"
            }
            if (materialOptions.categoryIds.contains(MaterialCategory.Frame.categoryid)) {
                materialOptions.materialTypeApi = "BorderMaterial2022"
            }
        }

        return multipleTypeList
    }

    /**
     * The detail fragment reads the package from its arguments under the key
     * "materialPackageBean", so the key must match what that fragment looks up.
     */
    override fun baseMaterialDetailFragment(materialPackageBean: MaterialPackageBean): Fragment? =
            MultipleTypeMaterialDetailFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("materialPackageBean", materialPackageBean)
                }
            }

    override fun baseMaterialListFragment(materialOptions: MaterialOptions): Fragment? {
        // Only the first category id decides the route. An empty categoryIds list would throw here
        // before any fragment is built.
        if (materialOptions.categoryIds[0] == MaterialCategory.LABEL_TEXT_TEMPLATE.categoryid ||
                materialOptions.categoryIds[0] == MaterialCategory.INDIVIDUALITY_TEXT_TEMPLATE.categoryid) {
            return MagiCutMaterialViewPagerMainContentFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("materialResult", materialOptions)
                }
            }
        }

        return super.baseMaterialListFragment(materialOptions)
    }
}
