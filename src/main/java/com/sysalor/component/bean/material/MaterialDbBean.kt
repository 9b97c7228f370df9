/*
 * Serializable material record holding ids, display images, a lock code and a free-until date,
 * plus selection and corner state required by StatusEntity.
 */
package com.sysalor.component.bean.material

import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.bean.StatusEntity
import com.google.gson.annotations.Expose

import java.io.Serializable

class MaterialDbBean : Serializable, StatusEntity {

    var id: String? = null

    var idName: String? = null
    var categoryId: Int? = null
    var pic: String? = null // 图片URL
    var themeName: String? = null
    var themeTitle: String? = "" // 主题的标题
    var isCollect = false
    var themeDescription: String? = null

    var showIcon: String? = null
    var thumbnailIcon: String? = null

    // 广告锁
    // 0:正常素材; 1:激励视频解锁; 2:订阅; 3:HD面板高清背景;4:HD面板高清背景锁;5:高清背景;6:横版海报;7:竖版海报;8:3D面板;9:3D面板锁
    var adLock: Int = 0

    var banner: String? = null

    var picFgImage: String? = null
    var picBgImage: String? = null
    var titleBgColor: String? = null
    /**
     * Either "-1" or a millisecond timestamp; materialIsFree treats "-1" as always free and
     * otherwise compares the value with the current time.
     */
    var freePeriodDate: String = "-1"
    override var isSelect = false // 选中的

    @Expose(deserialize = false, serialize = false)
    var materialLoadSealed: MaterialLoadSealed? = null

    @Expose(serialize = false)
    override var cornerType: CornerType = CornerType.ALL
}
