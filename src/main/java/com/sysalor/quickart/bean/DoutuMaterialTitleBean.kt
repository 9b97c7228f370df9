/*
 * A titled material group keyed by theme id, marked local or from the server.
 */
package com.sysalor.quickart.bean

data class DoutuMaterialTitleBean(
    /**
     * 标题
     */
    var title: String = "",
    /**
     * theme id
     */
    var themeId: String = "",
    /**
     * App内置本地表情
     */
    var type: Int = LOCAL
) {
    /**
     * The two type values; new beans default to LOCAL.
     */
    companion object {

        /**
         * 本地表情
         */
        const val LOCAL = 1

        /**
         * 服务器表情
         */
        const val SERVICE = 2
    }
}
