/*
 * Holds the mutable state of one selectable colour option: corner style, titled label with a
 * background colour resource, and selection flags.
 */
package com.sysalor.quickart.bean

import com.sysalor.common.bean.CornerType
import com.sysalor.quickarte.R

data class QuickArtReplaceBgBean(
    var color: Int = -1,
    var cornerType: CornerType = CornerType.ALL,
    var title: String = "",
    var titleBgColor:Int = R.color.id_photo_bg_color_blue_light,
    var isSelect: Boolean = false,
    var isColorPattle: Boolean = false,
)
