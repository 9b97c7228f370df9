/*
 * Runs when deleting one material is confirmed. MaterialUtil removes its files, the stored
 * packages holding it are deleted, its adapter row goes, and the fragment's selection is cleared
 * if it pointed at this material.
 */
package com.sysalor.quickart.ui.fragment.materialcenter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.sysalor.material.bean.MaterialBean
import com.sysalor.material.repositorys.material.MaterialDbRepository
import com.sysalor.quickart.ui.dialog.DeleteDialog
import com.sysalor.quickart.util.MaterialUtil

/**
 * A confirmed deletion in the material manager: the material's folder and its entries in the
 * material database go, and its row leaves the list.
 */
class DeleteMaterialListener(
    private val fragment: MaterialManagementFragment,
    private val materialId: String,
    private val adapter: BaseQuickAdapter<*, *>,
    private val position: Int,
    private val applistBean: MaterialBean.ApplistBean,
    private val materialType: String
) : DeleteDialog.OnSelectDeleteListener {

    override fun onDelete() {
        MaterialUtil.deleteMaterial(applistBean.id, materialType)
        // Each package in the material's category with an entry of this id is deleted; two
        // packages both holding it are both removed.
        val stored = MaterialDbRepository.instance.getMaterialPackageBeans(MaterialUtil.getDbCategoryId(applistBean.categoryid))
            .filter { pkg -> pkg.materialBeans.orEmpty().any { it.id == applistBean.id } }
        MaterialDbRepository.instance.deleteMaterialPackage(stored)
        // position was captured when the dialog was built, so it matches only if the list has not
        // changed since.
        adapter.removeAt(position)
        if (fragment.selectedMaterial?.applist?.firstOrNull()?.id == applistBean.id) {
            fragment.selectedMaterial = null
        }
    }
}
