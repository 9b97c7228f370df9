/*
 * Opens the shared Room database once per process and offers coroutine reads and writes of stored
 * product purchase rows. Each method casts the DAO to its generated implementation and runs a
 * query or callable through CoroutinesRoom. insertProductInfo merges the account-hold tip flag
 * from any stored row before writing. updateHasShowAccountHoldTips and the verify repository both
 * write through it, while isVip and isAccountHoldStatus derive state from the rows.
 */
package com.sysalor.googlepay.db.repository

import android.content.Context
import androidx.room.CoroutinesRoom
import androidx.room.Room
import androidx.room.RoomSQLiteQuery
import com.sysalor.googlepay.GooglePayLib
import com.sysalor.googlepay.dao.AccountHoldStatusCallable
import com.sysalor.googlepay.dao.GooglePayVipInfoDaoImpl
import com.sysalor.googlepay.dao.InsertProductInfoCallable
import com.sysalor.googlepay.dao.QueryAllVipInfoCallable
import com.sysalor.googlepay.dao.QueryVipInfoByProductIdCallable
import com.sysalor.googlepay.db.GooglePayLibDatabase
import com.sysalor.googlepay.db.VipInfoDao
import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean
import java.util.concurrent.Callable

class GooglePayDbRepository {

    companion object {
        /**
         * The lazy delegate is synchronized by default, so concurrent first calls build one
         * repository; GooglePayLib.mContext must already be set by then.
         */
        private val instance = lazy { GooglePayDbRepository() }
        fun getInstance() = instance.value
    }

    val dao: VipInfoDao

    init {
        val context: Context = GooglePayLib.mContext
        // Double-checked locking: the outer read skips the lock once a database exists, and the
        // second read inside it keeps two threads from each building one.
        val database = GooglePayLibDatabase.instance ?: synchronized(GooglePayLibDatabase) {
            // On a schema version change with no migration, Room drops and recreates the tables,
            // so stored rows are lost.
            GooglePayLibDatabase.instance ?: Room.databaseBuilder(
                context,
                GooglePayLibDatabase::class.java,
                "magicut-googlepay-db"
            )
                .fallbackToDestructiveMigration()
                .build()
                .also { GooglePayLibDatabase.instance = it }
        }
        dao = database.getVipInfoDao()
    }

    suspend fun queryAllVipInfo(): List<GooglePayVipInfoBean> {
        // The cast reaches the generated implementation's db field and throws ClassCastException
        // if getVipInfoDao returns any other implementation.
        val daoImpl = dao as GooglePayVipInfoDaoImpl
        val query = RoomSQLiteQuery.acquire("select * from googlepayvipinfobean", 0)
        return CoroutinesRoom.execute(daoImpl.db, false, QueryAllVipInfoCallable(daoImpl, query))
    }

    suspend fun insertProductInfo(bean: GooglePayVipInfoBean) {
        bean.let {
            val daoImpl = dao as GooglePayVipInfoDaoImpl
            // A null productId binds NULL, which never matches under SQL equality, so such beans
            // find no stored row and skip the merge.
            val query = RoomSQLiteQuery.acquire("select * from googlepayvipinfobean where product_id=?", 1)
            val productId = bean.productId
            if (productId == null) {
                query.bindNull(1)
            } else {
                query.bindString(1, productId)
            }
            val existing: GooglePayVipInfoBean? =
                CoroutinesRoom.execute(daoImpl.db, false, QueryVipInfoByProductIdCallable(daoImpl, query))
            // The flag is carried over from the stored row, then cleared unless the incoming
            // notificationType is 5. Example: stored flag true with new type 5 keeps true, and new
            // type 2 gives false. With no stored row the bean's own flag is written unchanged.
            existing?.apply {
                if (hasShowAccountHoldTips) {
                    bean.hasShowAccountHoldTips = true
                }
                if (bean.notificationType != 5 && bean.hasShowAccountHoldTips) {
                    bean.hasShowAccountHoldTips = false
                }
            }
            CoroutinesRoom.execute(daoImpl.db, true, InsertProductInfoCallable(daoImpl, bean))
        }
    }

    /** Removes the stored purchase of the bean's product. */
    suspend fun deleteVip(bean: GooglePayVipInfoBean) {
        val daoImpl = dao as GooglePayVipInfoDaoImpl
        CoroutinesRoom.execute(daoImpl.db, true, Callable {
            daoImpl.db.openHelper.writableDatabase
                .delete("GooglePayVipInfoBean", "product_id=?", arrayOf<Any?>(bean.productId))
        })
    }

    suspend fun isAccountHoldStatus(): Boolean {
        val daoImpl = dao as GooglePayVipInfoDaoImpl
        val query = RoomSQLiteQuery.acquire("select * from googlepayvipinfobean where notification_type=5", 0)
        val bean: GooglePayVipInfoBean? =
            CoroutinesRoom.execute(daoImpl.db, false, AccountHoldStatusCallable(daoImpl, query))
        return bean != null && bean.notificationType == 5
    }

    suspend fun updateHasShowAccountHoldTips() {
        val queryResult = queryAllVipInfo()
        if (queryResult.isNullOrEmpty()) {
            return
        }
        // Each row is flagged and rewritten, but the merge clears the flag again wherever
        // notificationType is not 5, so only account-hold rows keep it.
        for (item in queryResult) {
            item.hasShowAccountHoldTips = true
            insertProductInfo(item)
        }
    }

    /**
     * 多个商品只要有一个在vip中，就算vip
     */
    suspend fun isVip(): Boolean {
        val googlePayVipInfoBeanList = queryAllVipInfo()
        var isVip = false
        for (googlePayVipInfoBean in googlePayVipInfoBeanList) {
            // A vipStatus of 1 is the only value counted as active. An empty table returns false.
            if (googlePayVipInfoBean.vipStatus == 1) {
                isVip = true
                break
            }
        }
        return isVip
    }
}
