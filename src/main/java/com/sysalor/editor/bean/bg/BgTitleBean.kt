/*
 * Describes a header in the background list: its title, VIP flag, theme package id and icon, with
 * selection and corner state from StatusEntity.
 */
package com.sysalor.editor.bean.bg

import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.bean.StatusEntity
import java.io.Serializable

data class BgTitleBean(
    var title: String, // 标题
    var isVipFun: Boolean = false, // 是否是VIP功能
    var themePackageId: String = "", // 素材包(主题)id
    var icon: MaterialLoadSealed? = null, // 主题icon
    override var isSelect: Boolean = false, // 是否选中
    override var cornerType: CornerType = CornerType.NONE, // 圆角样式
    var bgType: Int, // 标题类型：1：本地、2：在线 搜索 、3：在线 服务端素材
) : StatusEntity, Serializable {
    /**
     * Values for bgType; bgType has no default, so each constructor call must pass it.
     */
    companion object {
        const val BG_TYPE_LOCAL = 1
        const val BG_TYPE_ONLINE_SEARCH = 2
        const val BG_TYPE_SERVICE_MATERIAL = 3
    }
}
