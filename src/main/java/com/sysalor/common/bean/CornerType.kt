package com.sysalor.common.bean

/**
 * Which corners of an item are rounded: one corner, one side, ALL or NONE.
 */
enum class CornerType {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
    LEFT,
    RIGHT,
    TOP,
    BOTTOM,
    ALL,
    NONE
}
