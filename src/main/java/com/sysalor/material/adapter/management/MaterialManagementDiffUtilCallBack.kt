package com.sysalor.material.adapter.management

import androidx.recyclerview.widget.DiffUtil
import com.sysalor.material.bean.MaterialCenterMutipleEntity

class MaterialManagementDiffUtilCallBack : DiffUtil.ItemCallback<MaterialCenterMutipleEntity>() {
    override fun areItemsTheSame(
        oldItem: MaterialCenterMutipleEntity,
        newItem: MaterialCenterMutipleEntity
    ): Boolean {
        // Identity is the first bean's pic. get(0) throws on an empty list, and two null pics
        // count as equal.
        return oldItem.materialPackageBean?.materialBeans?.get(0)?.pic.equals(
            newItem.materialPackageBean?.materialBeans?.get(0)?.pic
        )
    }

    override fun areContentsTheSame(
        oldItem: MaterialCenterMutipleEntity,
        newItem: MaterialCenterMutipleEntity
    ): Boolean = false
}
