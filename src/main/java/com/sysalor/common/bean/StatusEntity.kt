package com.sysalor.common.bean

/**
 * A list item that can be selected and is drawn with the given rounded corners.
 */
interface StatusEntity {
    var isSelect: Boolean
    var cornerType: CornerType
}
