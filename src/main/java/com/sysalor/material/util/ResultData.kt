/*
 * Keeps a process-wide record of the material packages picked for the Result request, with one
 * entry per themeId and a status for each themeId. addResultData replaces any earlier package with
 * the same themeId and appends the new one at the end. Because of this, getMaterialRequestData,
 * which reads the last entry, describes the most recent addition. needChangeStatusToUpdate tells
 * whether more than one distinct theme was recorded since clearResultData.
 * updateMaterialChangeStatusToUpdate then posts status changes to the local repository.
 */
package com.sysalor.material.util

import com.sysalor.component.bean.material.MaterialChangeStatus
import com.sysalor.material.MaterialManager
import com.sysalor.material.bean.MaterialRequestData
import com.sysalor.material.bean.db.MaterialPackageBean
import com.sysalor.material.service.MaterialCenterLocalDataRepository

object ResultData {

    /**
     * Order matters: the last element is the package added most recently.
     */
    var data: MutableList<MaterialPackageBean> = ArrayList()

    var statusList: HashMap<String, Int> = HashMap()

    /**
     * 添加新的Result的data
     */
    fun addResultData(status: Int, materialPackageBean: MaterialPackageBean?) {
        materialPackageBean?.let {
            // At most one earlier entry can share the themeId, because each add removes the
            // previous one first; adding A, B, A leaves [B, A].
            var removeBean: MaterialPackageBean? = null
            for (bean in data) {
                if (bean.themeId == materialPackageBean?.themeId) {
                    removeBean = bean
                    break
                }
            }
            if (removeBean != null) {
                data.remove(removeBean)
                statusList.remove(removeBean.themeId)
            }
            data.add(it)
            val putFlag = statusList.put(it.themeId, status)
        }
        data.forEach {
            log("ResultData", "${it.themeId} ${it.themePackageDescription}")
        }
    }

    /**
     *  清空数据
     */
    fun clearResultData() {
        data.clear()
        statusList.clear()
    }

    /**
     * 获取到用于请求Result接口的数据
     */
    fun getMaterialRequestData(): MaterialRequestData {
        // Throws if nothing was added since the last clear. Only the first material of the last
        // package is sent; a null materialBeans gives empty strings, while an empty list throws.
        val bean = data.last()
        var categoryId = bean.categoryId ?: 0
        var themeId = bean.themeId
        var themePackageId = bean.themePackageId
        val materialBeans = bean.materialBeans
        var materialId = materialBeans?.get(0)?.id ?: ""
        var pic = materialBeans?.get(0)?.pic ?: ""
        return MaterialRequestData(categoryId, themeId, themePackageId, materialId, pic, false)
    }

    /**
     * Result接口上报打点需不需要转为更新状态
     */
    fun needChangeStatusToUpdate(): Boolean {
        // Keys are themeIds, so adding the same theme again never raises the count; two different
        // themes give size 2 and true.
        return statusList.size > 1
    }

    /**
     *  变更状态为更新状态
     */
    fun updateMaterialChangeStatusToUpdate() {
        val options = MaterialManager.instance.getMaterialResult()
        // Falls back to category 0 when the result options or their category list are null.
        val categoryId = options?.categoryIds?.get(0) ?: 0
        // A normal status is posted before the update status, so observers receive both changes in
        // that order.
        MaterialCenterLocalDataRepository.getInstance().postMaterialChange(MaterialChangeStatus.NormalStatus())
        MaterialCenterLocalDataRepository.getInstance()
            .postMaterialChange(MaterialChangeStatus.UpdateStatus(categoryId))
    }
}
