/*
 * Names a choice of one corner, one side, all sides, or none.
 */
package com.sysalor.artfilter.adapter;

public enum CornerType {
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
