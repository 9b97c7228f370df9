package com.sysalor.material.adapter.management

import androidx.recyclerview.widget.DiffUtil
import com.sysalor.material.bean.MaterialCenterMutipleEntity

class MaterialManagementDiffUtilCallBack : DiffUtil.ItemCallback<MaterialCenterMutipleEntity>() {
    override fun areItemsTheSame(
        oldItem: MaterialCenterMutipleEntity,
        newItem: MaterialCenterMutipleEntity
    ): Boolean {
        // Identity is the first bean's pic. An empty list has no first bean and reads as a null
        // pic, and two null pics count as equal.
        return oldItem.materialPackageBean?.materialBeans?.firstOrNull()?.pic.equals(
            newItem.materialPackageBean?.materialBeans?.firstOrNull()?.pic
        )
    }

    override fun areContentsTheSame(
        oldItem: MaterialCenterMutipleEntity,
        newItem: MaterialCenterMutipleEntity
    ): Boolean = false
}
