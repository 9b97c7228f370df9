package com.sysalor.quickart.bean

/**
 * The home carousel's list (the remote switch "CarouselStrategyGroup" as JSON, or the built-in
 * entries): each entry opens an app screen by its link, an in-app web page or the browser.
 */
class HomeBannerBean {
    var bannerList: MutableList<ClzBean> = mutableListOf()

    class ClzBean {
        var name: String = ""
        var activity: String = ""
        var carouselimage: String? = null
        var carouselImageRes: Int = 0
        var internalweburl: String = ""
        var externalweburl: String = ""
        var switchX: Boolean = false
        var isNonvip: Boolean = false
        var clickPos: Int = 0
        var itemType: Int = 0

        val isSwitchX: Boolean get() = switchX

        /**
         * The entry's kind from what it holds: 3 an in-app web page, 4 a browser page, 1 an app
         * screen, 2 a material entry (neither link nor screen).
         */
        fun setType() {
            itemType = when {
                internalweburl.isNotEmpty() -> 3
                externalweburl.isNotEmpty() -> 4
                activity.isNotEmpty() -> 1
                else -> 2
            }
        }
    }
}
