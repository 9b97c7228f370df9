/*
 * Keeps one database row per day of usage counts, found by querying the user DAO with today's
 * yyyy-MM-dd string. insertTodayData creates or bumps that row and resets daily preference flags;
 * the other methods bump one counter and save the whole row. Suspend functions move to IO with
 * withContext, plain ones with runOnIoThread.
 */
package com.sysalor.quickart.repositorys

import com.sysalor.common.extensions.runOnIoThread
import com.sysalor.common.util.DateUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.db.AppDataInfoBean
import com.sysalor.quickart.db.QuickArtDatabase
import timber.log.Timber
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppDataTimeConfig {

    companion object {
        private var instance: AppDataTimeConfig? = null

        /**
         * Lazily builds the shared instance; the second null check inside synchronized stops two
         * threads that both saw null from each building one.
         */
        fun getInstance(): AppDataTimeConfig =
            instance ?: synchronized(this) {
                instance ?: AppDataTimeConfig().apply {
                    instance = this
                }
            }
    }

    suspend fun addFreeTrialCount() {
        withContext(Dispatchers.IO) {
            val todayData = queryTodayData()

            // Read, bump and save happen in one IO block, so the caller suspends until the new
            // count is written.
            todayData.showFreeTrialCount++

            saveAppDataInfo(todayData)
        }
    }

    fun queryTodayData(): AppDataInfoBean {
        val quickArtDatabase = QuickArtDatabase.getInstance(App.getApp())
        val userDao = quickArtDatabase.userDao()
        // Every call on the same day builds the same key, so all that day's counters land on one
        // row.
        val today = DateUtil.getTime(System.currentTimeMillis(), "yyyy-MM-dd")
        return userDao.queryByInTime(today)
    }

    /**
     * 获取当天数据
     */
    suspend fun getTodayData(): AppDataInfoBean? = withContext(Dispatchers.IO) {
        val today = DateUtil.getTime(System.currentTimeMillis(), "yyyy-MM-dd")
        QuickArtDatabase.getInstance(App.getApp()).userDao().queryByInTime(today)
    }

    /**
     * 保存当天数据
     */
    fun saveAppDataInfo(appDataInfoBean: AppDataInfoBean) {
        val quickArtDatabase = QuickArtDatabase.getInstance(App.getApp())
        val userDao = quickArtDatabase.userDao()
        userDao.insert(appDataInfoBean)
        Timber.tag("App 使用数据").d(appDataInfoBean.toString())
    }

    /**
     * 插入数据
     */
    suspend fun insertTodayData() {
        withContext(Dispatchers.IO) {
            // With a row already present only the entry count grows, for example 3 becomes 4, and
            // the daily flags stay untouched.
            var appDataInfoBean = getTodayData()
            if (appDataInfoBean != null) {
                appDataInfoBean.apply {
                    number_of_entries = ++number_of_entries
                }
            } else {
                //将值设为false
                SPUtil.setSP("sp_displayed_promotion_vip", false)
                //记录当日是否弹出过好评弹框
                if (SPUtil.getSP("sp_praise_dialog_switch", true)) {
                    // Only set when the praise switch is on, which counts as on while it has never
                    // been stored.
                    SPUtil.setSP("sp_today_show_praise_dialog", true)
                }

                SPUtil.setSP("sp_show_free_trial_dialog", false)

                // The first entry of a day resets the flags above and starts today's row with
                // number_of_entries at 1.
                appDataInfoBean = AppDataInfoBean().apply {
                    inTime = DateUtil.getTime(System.currentTimeMillis(), "yyyy-MM-dd")
                    number_of_entries = 1
                }
            }
            saveAppDataInfo(appDataInfoBean)
        }

    }

    /**
     * Ad shows of the day by type, counted on today's row (written at the start).
     */
    fun addShowInterstitialCount() = updateTodayCount { showInterstitialCount++ }

    fun addShowNativeAdCount() = updateTodayCount { showNativeCount++ }

    fun addShowBannerAdCount() = updateTodayCount { showBannerAdCount++ }

    private fun updateTodayCount(count: AppDataInfoBean.() -> Unit) {
        // Runs off the caller's thread; when today has no row the change is dropped rather than a
        // row being created.
        runOnIoThread {
            val todayData: AppDataInfoBean? = queryTodayData()
            todayData?.let {
                it.count()
                saveAppDataInfo(it)
            }
        }
    }

    /**
     * Same bump and save as the counters above, but a null row makes a coroutine insert today's
     * row and call this method again.
     */
    fun updateShowStaySubVipCount() {
        runOnIoThread {
            queryTodayData().apply {
                if (this != null) {
                    showStaySubVipCount = ++showStaySubVipCount
                    saveAppDataInfo(this)
                }
            }.also {
                if (it == null) {
                    GlobalScope.launch {
                        insertTodayData()
                        updateShowStaySubVipCount()
                    }
                }
            }
        }
    }
}
