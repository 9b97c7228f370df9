/*
 * Picks the material center's fragments: the list is always the view-pager content built from the
 * options, and a package's detail screen follows its category_id.
 */
package com.sysalor.material.util

import androidx.fragment.app.Fragment
import com.sysalor.material.MaterialOptions
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.ui.fragment.material.detail.FontDetailFragment
import com.sysalor.material.ui.fragment.material.detail.StickerMaterialCenterDetailFragment
import com.sysalor.material.ui.fragment.material.detail.TutorialDetailFragment
import com.sysalor.material.ui.fragment.material.list.materialviewpager.MaterialViewPagerMainContentFragment

/** The list screen of a material center, and the detail screen of a package by its category. */
class MaterialListFragmentFactory {

    fun getMaterialListFragment(materialOptions: MaterialOptions): Fragment? =
        MaterialViewPagerMainContentFragment.newInstance(materialOptions)

    /**
     * Font (8) gets FontDetailFragment and Tutorial_Video (12) gets TutorialDetailFragment. Any
     * other id, say 2 for stickers, opens the sticker detail, so the result is never null.
     */
    fun getMaterialDetailFragment(materialPackageBean: MaterialPackageBean): Fragment? =
        when (materialPackageBean.categoryId) {
            MaterialCategory.Font.categoryid -> FontDetailFragment.newInstance(materialPackageBean)
            MaterialCategory.Tutorial_Video.categoryid -> TutorialDetailFragment.newInstance(materialPackageBean)
            else -> StickerMaterialCenterDetailFragment.newInstance(materialPackageBean)
        }
}
