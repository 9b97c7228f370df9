package com.sysalor.quickart.repositorys

/**
 * The home carousel's repository; its list comes from loadHomeBannerList.
 */
class HomeBannerRepository private constructor() {
    companion object {
        private val singleton by lazy { HomeBannerRepository() }

        @JvmStatic
        fun getInstance(): HomeBannerRepository = singleton
    }
}
