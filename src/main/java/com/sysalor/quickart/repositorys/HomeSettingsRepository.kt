/*
 * Holds the fixed list of entries for the home settings screen behind one shared instance. Each
 * entry pairs an icon drawable with a title string.
 */
package com.sysalor.quickart.repositorys

import com.sysalor.quickart.bean.HomeSettingFunBean

import com.sysalor.quickarte.R

class HomeSettingsRepository {
    companion object {
        private var instance: HomeSettingsRepository? = null

        /**
         * The common path returns the existing instance without locking. The null check is
         * repeated inside the lock before creating one.
         */
        fun getInstance(): HomeSettingsRepository {
            return instance ?: synchronized(this) {
                instance ?: HomeSettingsRepository().also { instance = it }
            }
        }
    }

    /**
     * Built on first access and then reused. Its seven entries appear in the order listed here.
     */
    val settingFunList by lazy {
        listOf(
            HomeSettingFunBean(R.drawable.ic_home_evaluate, R.string.rate_us),
            HomeSettingFunBean(R.drawable.ic_world, R.string.language),
            HomeSettingFunBean(R.drawable.ic_home_share, R.string.app_share),
            HomeSettingFunBean(R.drawable.ic_home_email, R.string.contact_us),
            HomeSettingFunBean(R.drawable.ic_home_privacy_policy, R.string.privacy_policy),
            HomeSettingFunBean(R.drawable.ic_home_terms_of_service, R.string.terms_of_use),
            HomeSettingFunBean(
                R.drawable.ic_home_version,
                R.string.version
            )
        )
    }
}
