package com.sysalor.common.interfaces

/**
 * An item of a grouped list; RecyclerViewScrollGroupNameListener shows the group of the last
 * visible item.
 */
interface IGroupName {

    fun groupName(): String
}
