/*
 * Implements the account-hold service, where a Google subscription is held because no valid
 * payment method could be charged. It watches the local subscription table for a held row, passes
 * hold checks and purchase reports on to GooglePayApi and GooglePayDbRepository, and alerts the
 * user by system notification or in-app dialog. Both alerts lead to the Google Play subscription
 * management page for the held product in this app's package. The class keeps no state of its own;
 * all state sits in the repository singleton's database. AutoService registers it as the
 * GooglePayAccountHoldService provider, so it can be found through ServiceLoader.
 */
package com.sysalor.quickart.service.vip

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.core.app.NotificationCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.room.RoomSQLiteQuery
import com.sysalor.common.util.GotoUtil
import com.sysalor.googlepay.api.GooglePayApi
import com.sysalor.googlepay.dao.AccountHoldStatusCallable
import com.sysalor.googlepay.dao.GooglePayVipInfoDaoImpl
import com.sysalor.googlepay.db.entity.GooglePayVipInfoBean
import com.sysalor.googlepay.db.repository.GooglePayDbRepository
import com.sysalor.quickart.ui.dialog.NewAlertDialog
import com.google.auto.service.AutoService
import com.hilyfux.gles.R
import timber.log.Timber
import com.sysalor.common.R as CommonR
import com.sysalor.quickarte.R as AppR

@AutoService(
    GooglePayAccountHoldService::class
)
class GooglePayAccountHoldServiceImpl : GooglePayAccountHoldService {

    override fun accountHoldStatusLiveData(): LiveData<GooglePayVipInfoBean?> {
        // The cast is needed to reach the DAO's database and its invalidation tracker; if the
        // repository holds any other DAO type, this throws ClassCastException.
        val dao = GooglePayDbRepository.getInstance().dao as GooglePayVipInfoDaoImpl
        // notification_type = 5 为账户暂停状态
        val query = RoomSQLiteQuery.acquire(
            "select * from googlepayvipinfobean where notification_type=5 limit 1",
            0
        )
        // The LiveData re-runs the callable whenever the googlepayvipinfobean table changes while
        // it has active observers, so observers see holds added or cleared later. The false flag
        // means the query does not run inside a transaction. The query has zero bind arguments,
        // and "limit 1" returns at most one held row.
        return dao.database.invalidationTracker.createLiveData(
            arrayOf("googlepayvipinfobean"),
            false,
            AccountHoldStatusCallable(dao, query)
        )
    }

    /**
     * Copies the bean's order, product, token and type fields into the report call, and turns the
     * numeric purchase time into a string.
     */
    override suspend fun enjoyPurchaseReport(googlePayVipInfoBean: GooglePayVipInfoBean) {
        GooglePayApi.purchaseReport(
            orderId = googlePayVipInfoBean.orderId,
            productId = googlePayVipInfoBean.productId,
            purchaseTime = googlePayVipInfoBean.purchaseTime.toString(),
            purchaseToken = googlePayVipInfoBean.purchaseToken,
            appsflyer_id = "",
            productType = googlePayVipInfoBean.productType,
        )
    }

    override suspend fun isAccountHoldStatus(): Boolean {
        return GooglePayDbRepository.getInstance().isAccountHoldStatus()
    }

    override fun sendAccountHoldNotification(
        context: Context,
        googlePayVipInfoBean: GooglePayVipInfoBean
    ) {
        // The view intent carries the product id as the sku and this app's package name, so Google
        // Play can open the matching subscription entry.
        val myIntent = Intent(Intent.ACTION_VIEW)
        val subscription =
            "https://play.google.com/store/account/subscriptions?sku=${googlePayVipInfoBean.productId}" +
                    "&package=${context.packageName}"
        myIntent.data = Uri.parse(
            subscription
        )
        // Request code 0 and FLAG_ONE_SHOT mean this PendingIntent can be sent only once.
        val intent = PendingIntent.getActivity(context, 0, myIntent, PendingIntent.FLAG_ONE_SHOT)

        val title = context.getString(R.string.app_name)
        val message = context.getString(CommonR.string.p104)
        val channelId = context.getString(AppR.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilderO = NotificationCompat.Builder(context, channelId)
        notificationBuilderO.setSmallIcon(AppR.mipmap.small_icon)
        notificationBuilderO
            .setContentTitle(title)
            .setContentText(message)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(intent)
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from Android O. Creating a channel whose id already
        // exists does not make a duplicate. The channel id also serves as its visible name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    channelId,
                    NotificationManager.IMPORTANCE_DEFAULT
                )
            )
        }
        // Because the notification id is fixed, each call replaces the earlier account-hold
        // notification instead of adding another one.
        notificationManager.notify(882, notificationBuilderO.build())
    }

    override fun showAccountHoldDialogTips(
        context: Context,
        fragmentManager: FragmentManager,
        googlePayVipInfoBean: GooglePayVipInfoBean
    ) {
        // Only a dialog that is visible under this tag blocks a new one. A dialog that has been
        // added but is not yet visible does not match, so it would not stop a second show.
        if (fragmentManager.findFragmentByTag("accountHoldTipsDialog")?.isVisible == true) {
            Timber.tag("谷歌订阅").d("展示提示弹窗已存在，不再继续展示")
            return
        }
        val dialog = NewAlertDialog()
        val bundle = Bundle()
        // The bundle holds string resource ids, not resolved text, for the message and both
        // buttons.
        bundle.putInt("extra_msg", CommonR.string.p104)
        bundle.putInt("extra_positive_btn_str", CommonR.string.a112)
        bundle.putInt("extra_negative_btn_str", CommonR.string.update_lib_cancel)
        dialog.arguments = bundle
        // The positive button closes the dialog first, then opens the same Google Play
        // subscription page that the notification links to.
        dialog.positiveCallback = {
            dialog.dismiss()
            val subscription =
                "https://play.google.com/store/account/subscriptions?sku=${googlePayVipInfoBean.productId}" +
                        "&package=${context.packageName}"
            GotoUtil.openWebPage(context = context, url = subscription)
        }
        // The negative button adds no action of its own.
        dialog.negativeCallback = { }
        dialog.show(fragmentManager, "accountHoldTipsDialog")
    }

    /**
     * Passes straight through to the repository, which records that the hold notice has been
     * shown.
     */
    override suspend fun updateHasShowAccountHoldTips() {
        GooglePayDbRepository.getInstance().updateHasShowAccountHoldTips()
    }

    /**
     * Both verify methods pass straight through to GooglePayApi. The first checks the purchases
     * already stored locally, and the second checks the list the caller supplies.
     */
    override suspend fun verifyLocalDatabasePurchaseAccountHold() {
        GooglePayApi.verifyLocalDatabaseVipAccountHoldStatus()
    }

    override suspend fun verifyPurchaseAccountHoldStatus(googlePayVipInfoLists: List<GooglePayVipInfoBean>) {
        GooglePayApi.verifyPurchaseAccountHoldStatus(googlePayVipInfoLists)
    }
}
