package com.sysalor.editor.bean

import com.chad.library.adapter.base.entity.MultiItemEntity
import com.sysalor.common.bean.CornerType
import com.sysalor.common.bean.MaterialLoadSealed
import com.sysalor.common.bean.StatusEntity

/** One item of the crop list (itemType 3 is a separator line, 4 the rotation item). */
class CropBean(
    override var itemType: Int = 0,
    var icon: MaterialLoadSealed? = null,
    var titleName: String? = null,
    var titleBgColor: Int = 0,
    override var cornerType: CornerType = CornerType.NONE,
    override var isSelect: Boolean = false
) : StatusEntity, MultiItemEntity
