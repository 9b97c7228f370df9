package com.sysalor.common.util.quickart

/**
 * 用于美快的分组名
 *
 */
interface QuickArtGroupName {

    /**
     * 分组名
     */
    fun groupName(): String
}
