/*
 * Holds one material's display fields and its list selection state. The extension functions read
 * adLock, categoryId and freePeriodDate to decide the 3D, HD, VIP and free status.
 */
package com.sysalor.editor.bean.material

import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.bean.StatusEntity
import com.google.gson.annotations.Expose

import java.io.Serializable

/**
 * freePeriodDate is either "-1" or a millisecond timestamp that materialIsFree parses with toLong,
 * so it must be numeric.
 */
class MaterialDbBean : Serializable, StatusEntity {
    //试看时间
    var freePeriodDate: String = "-1"
    //adLock：1、2、4、9 为 vip 素材，8、9 可为 3D 背景，3、4 可为高清背景
    var adLock = 0
    var categoryId: Int? = null
    var iconPath: String? = null
    var themeName: String? = null
    var themeTitle: String = ""
    var pic: String? = null
    var picFgImage: String? = null
    var picBgImage: String? = null
    var id: String? = null
    var idName: String? = null
    var resType = 0
    var thumbnailIcon: String? = null
    var banner: String? = null
    var showIcon: String? = null
    var themeWebLink: String? = null
    var titleBgColor: String? = null
    var themeDescription: String? = null
    override var isSelect = false
    /**
     * Gson's Expose filtering leaves this out when writing, but still reads it.
     */
    @Expose(serialize = false)
    override var cornerType: CornerType = CornerType.ALL
    /**
     * Gson's Expose filtering skips this in both directions.
     */
    @Expose(deserialize = false, serialize = false)
    var materialLoadSealed: MaterialLoadSealed? = null
    var fusionParameter:String = "2"
}
