/*
 * Loads every row of the daily usage table into a list of beans on the IO dispatcher, using Room's
 * low-level query helpers directly rather than a DAO method.
 */
package com.sysalor.quickart.repositorys

import androidx.room.RoomSQLiteQuery
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil
import com.sysalor.quickart.App
import com.sysalor.quickart.bean.db.AppDataInfoBean
import com.sysalor.quickart.db.QuickArtDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GetAppDataList {

    suspend fun getAppDataList(): ArrayList<AppDataInfoBean> = withContext(Dispatchers.IO) {
        val quickArtDatabase = QuickArtDatabase.getInstance(App.getApp())
        val query = RoomSQLiteQuery.acquire("SELECT * FROM APPDATAINFOBEAN", 0)
        // Fails fast when called inside a suspending Room transaction, where this blocking query
        // must not run.
        quickArtDatabase.assertNotSuspendingTransaction()
        // Runs the query without copying the cursor and without a cancellation signal.
        val cursor = DBUtil.query(quickArtDatabase, query, false, null)
        try {
            // Each lookup throws if the table lacks that column, so a renamed column fails here
            // before any row is read.
            val inTimeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "in_time")
            val numberOfEntriesIndex = CursorUtil.getColumnIndexOrThrow(cursor, "number_of_entries")
            val showInterstitialCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "show_interstitial_count")
            val showNativeCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "show_native_count")
            val showBannerAdCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "show_banner_ad_count")
            val showStaySubVipCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "show_stay_sub_vip_count")
            val showFreeTrialCountIndex = CursorUtil.getColumnIndexOrThrow(cursor, "show_free_trial_count")
            // Sized to the row count up front; an empty table gives an empty list.
            val list = ArrayList<AppDataInfoBean>(cursor.count)
            while (cursor.moveToNext()) {
                val bean = AppDataInfoBean()
                bean.inTime = cursor.getLong(inTimeIndex)
                bean.number_of_entries = cursor.getInt(numberOfEntriesIndex)
                bean.showInterstitialCount = cursor.getInt(showInterstitialCountIndex)
                bean.showNativeCount = cursor.getInt(showNativeCountIndex)
                bean.showBannerAdCount = cursor.getInt(showBannerAdCountIndex)
                bean.showStaySubVipCount = cursor.getInt(showStaySubVipCountIndex)
                bean.showFreeTrialCount = cursor.getInt(showFreeTrialCountIndex)
                list.add(bean)
            }
            list
        } finally {
            // Runs on success or failure: the cursor is closed and the query goes back to Room's
            // pool.
            cursor.close()
            query.release()
        }
    }

}
