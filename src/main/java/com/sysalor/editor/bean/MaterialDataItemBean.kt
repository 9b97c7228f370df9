/*
 * List row that wraps an optional material package and its download flag. A multi-type adapter can
 * render it, and it is grouped by the package's theme description.
 */
package com.sysalor.editor.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sysalor.common.interfaces.IGroupName
import com.sysalor.editor.bean.material.MaterialPackageBean

import java.io.Serializable

data class MaterialDataItemBean(
        override val itemType: Int,
        var materialPackageBean: MaterialPackageBean? = null,
        var isDownloading: Boolean
) : Serializable, MultiItemEntity, IGroupName {
    companion object {
        /**
         * Builds a row of type 1 with no package that is not downloading.
         */
        fun LineItem(): MaterialDataItemBean {
            return MaterialDataItemBean(1, null, false)
        }
    }

    /**
     * With no package set, the group name is empty.
     */
    override fun groupName(): String {
        return materialPackageBean?.themePackageDescription ?: ""
    }
}
