/*
 * Shows the image passed in the intent data, lets the user share it to a listed app or through a
 * bottom share sheet, and on entry decides whether to open a rating or VIP purchase dialog from a
 * per-day visit counter. In init, the visit count is updated first; the rating and VIP checks read
 * the same counter later, so moving that update would change which visits trigger a dialog.
 * ShareViewModel supplies the share targets to ShareAdapter, and item clicks branch on each bean's
 * itemType. The back, continue and home buttons log analytics, and continue and home reach
 * MainActivity only through an interstitial callback.
 */
package com.sysalor.quickart.ui.activity

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import androidx.activity.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.sysalor.common.analytics.AnalyticsMap
import com.sysalor.common.analytics.analysis
import com.sysalor.common.bean.GalleryImage
import com.sysalor.common.extensions.resToString
import com.sysalor.common.extensions.toCompositeDisposable
import com.sysalor.common.util.DateUtil
import com.sysalor.common.util.DimenUtil
import com.sysalor.common.util.GotoUtil
import com.sysalor.common.util.SPUtil
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap
import com.sysalor.quickart.App
import com.sysalor.quickart.adapter.ShareAdapter
import com.sysalor.quickart.bean.ShareExportBean
import com.sysalor.quickart.config.AbTestConfig
import com.sysalor.quickart.extensions.shareToApp
import com.sysalor.quickart.ui.base.BaseActivity
import com.sysalor.quickart.ui.dialog.BottomShareDialog
import com.sysalor.quickart.ui.dialog.RatingDialog
import com.sysalor.quickart.ui.dialog.RatingFilterDialog
import com.sysalor.quickart.ui.dialog.RatingSecondaryFilterDialog
import com.sysalor.quickart.util.ShareCountUtil
import com.sysalor.quickart.viewmodels.ShareViewModel
import com.sysalor.quickarte.R
import com.obsavel.enjoystatisticssdk.EnjoyStaInternal
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import kotlinx.android.synthetic.main.activity_share.*
import java.util.Date
import timber.log.Timber
import com.sysalor.common.R as CommonR
import com.sysalor.editor.R as EditorR

class ShareActivity : BaseActivity(), View.OnClickListener {

    companion object {
        /**
         * Puts the image URI in the intent data, which init reads back; the click position goes in
         * the "intent_click_position" extra.
         */
        @JvmStatic
        fun startActivity(activity: Activity, clickPosition: Int, imageUri: Uri) {
            val intent = Intent(activity, ShareActivity::class.java)
            intent.data = imageUri
            intent.putExtra("intent_click_position", clickPosition)
            activity.startActivity(intent)
        }
    }

    /**
     * Set from the intent data in init and later reused for sharing and for the continue
     * navigation.
     */
    private var imageUri: Uri? = null

    private lateinit var shareAdapter: ShareAdapter

    // viewModels创建的ViewModel是和Activity的生命周期绑定
    private val viewModel by viewModels<ShareViewModel>()

    override fun pageName() = R.string.share_activity

    override fun setupContentView() {
        setContentView(R.layout.activity_share)
    }

    override fun init() {
        analysis(AnalyticsMap.from(clickPosition),
            EditorR.string.anal_export.resToString(), CommonR.string.anal_page_start.resToString())
        //更新进入分享页时间和次数
        val lastShowTimeStr = ShareCountUtil.getLastShowTime()
        // A visit on the same day as the stored last show time increments the counter, so the
        // third visit today stores 3. A first visit on a new day writes the current date under
        // "last_show_time" and resets the count to 1.
        var count = ShareCountUtil.getShowCount()
        val isToday = DateUtil.isToday(lastShowTimeStr)
        if (isToday) {
            ShareCountUtil.setShowCount(++count)
        } else {
            val date = Date()
            SPUtil.setSP(
                "last_show_time",
                DateUtil.dateFormat(date)
            )
            Timber.tag("app使用数据").d("更新进入分享界面时间：${DateUtil.dateFormat(date)}")
            ShareCountUtil.setShowCount(1)
        }


        // An intent without data finishes the activity instead of assigning imageUri.
        intent.data?.let {
            imageUri = it
        } ?: finish()

        // The x810 dimension is truncated to whole pixels and used as both width and height of the
        // Glide target size, with 5dp rounded corners.
        val dp_810 = resources.getDimension(CommonR.dimen.x810).toInt()
        Glide.with(context)
            .load(imageUri)
            .override(dp_810, dp_810)
            .transform(RoundedCornersTransformation(DimenUtil.dp2px(context, 5), 0))
            .into(iv_image)

        // Starts with no data; the list is filled once the view model subscription below emits.
        shareAdapter = ShareAdapter(
            layoutResId = R.layout.rv_item_share_activity_share_item,
            data = null
        )
        share_recycler_view.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        share_recycler_view.adapter = shareAdapter
        // Type 2 logs the target's label and shares straight to that app; type 3 logs a "more"
        // click and opens the bottom share sheet; any other type does nothing.
        shareAdapter.setOnItemClickListener { adapter, _, position ->
            val shareBean = adapter.getItem(position) as ShareExportBean
            shareBean.apply {
                when (itemType) {
                    2 -> {
                        this@ShareActivity.analysis(
                            EditorR.string.anal_export.resToString(),
                            share.labelName, CommonR.string.anal_click.resToString()
                        )
                        shareToApp(this@ShareActivity, share, imageUri)
                    }
                    3 -> {
                        this@ShareActivity.analysis(
                            CommonR.string.anal_export_more,
                            CommonR.string.anal_click
                        )
                        BottomShareDialog.showShareDialog(
                            supportFragmentManager,
                            arrayListOf(
                                GalleryImage().apply { uri = imageUri }
                            ),
                            9910,
                            "image/*",
                            getString(CommonR.string.app_share)
                        )
                    }
                }
            }
        }
        // The error callback is empty, so a failed load leaves the list empty; the subscription is
        // added to disposables.
        viewModel.commonlyShareList()
            .subscribe({
                shareAdapter.setNewInstance(it)
            }, {})
            .toCompositeDisposable(disposables)

        initListener()


        EnjoyStaInternal.getInstance().eventReportNormal("app_image_share")

        //评分弹框逻辑
        var isShowRatingDialog = false
        // No rating prompt once "five_stars" is true. Otherwise it shows when the last show time
        // isn't today, or the count is 1, 3, 5, 10 or a multiple of 5 above 10: count 15 shows,
        // count 12 does not.
        if (!SPUtil.getSP("five_stars", false)) {
            val lastShowTimeStr = ShareCountUtil.getLastShowTime()
            val count = ShareCountUtil.getShowCount()
            Log.d("share_debug", "count = $count")
            val isToday = DateUtil.isToday(lastShowTimeStr)
            if (!isToday || count == 1 || count == 3 || count == 5 || count == 10 || (count > 10 && count % 5 == 0)) {
                isShowRatingDialog = true
            }
        }

        if (isShowRatingDialog) {
            val ratingFilterDialog = RatingFilterDialog()
            // Only the tv_like selection is handled; other selections open nothing further.
            ratingFilterDialog.selectionListener = {
                when (it) {
                    R.id.tv_like -> {
                        launch {
                            // With "Audit_switch" on (default true), a secondary dialog offers a
                            // link to the store page; with it off, the star RatingDialog is shown.
                            if (AbTestConfig.instance.isNewStyle("Audit_switch", true)) {
                                val ratingSecondaryFilterDialog =
                                    RatingSecondaryFilterDialog.newInstance(
                                        CommonR.string.a270,
                                        CommonR.string.a271,
                                        CommonR.string.a272
                                    )
                                ratingSecondaryFilterDialog.selectionListener = { selectId ->
                                    if (selectId == R.id.tv_rating) {
                                        GotoUtil.gotoGooglePlay(
                                            this@ShareActivity,
                                            packageName,
                                            CommonR.string.no_activity_found
                                        )
                                    }
                                }
                                ratingSecondaryFilterDialog.show(supportFragmentManager, "RatingSecondaryFilterDialog")
                            } else {
                                showRatingDialog()
                            }
                        }
                    }
                }
            }

            ratingFilterDialog.show(supportFragmentManager, "RatingFilterDialog")
        }
        var isSHowVip = false
        // Checked only for non-VIP users with "VIP_purchase_recommendation" on (default true). It
        // needs a same-day visit with count 2, 4 or 6, or 9 plus a multiple of 5: count 14 gives
        // (14-9)%5 == 0 and shows. These counts never match the rating counts, so a same-day visit
        // opens at most one of the two dialogs.
        if (!App.getApp().isVip) {

            if (AbTestConfig.instance.isNewStyle("VIP_purchase_recommendation", true)) {
                val lastShowTimeStr = ShareCountUtil.getLastShowTime()
                val count = ShareCountUtil.getShowCount()
                val isToday = DateUtil.isToday(lastShowTimeStr)
                if ( isToday && (count == 2 || count == 4 || count == 6 ||
                            (count >= 9 && (count - 9) % 5 == 0)) ) {
                    isSHowVip = true
                }
            }
        }
        if (isSHowVip) {
            // Request code 10081 with an empty result callback.
            SubscriptionVipServiceImplWrap
                .quickPaymentDialog(supportFragmentManager, 10081) {}
        }
    }

    private fun showRatingDialog() {
        val ratingDialog = RatingDialog()
        // Only the string "5" opens the store page; other ratings do nothing here.
        ratingDialog.onRatingSelected = {
            // 五星评分时跳转到应用商店
            if (it == "5") {
                GotoUtil.gotoGooglePlay(this, packageName, CommonR.string.no_activity_found)
            }
        }
        ratingDialog.show(supportFragmentManager, "RatingDialog")
    }

    private fun initListener() {
        ll_back.setOnClickListener(this)
        ll_continue.setOnClickListener(this)
        ll_home.setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ll_back -> {
                // Each button logs twice: once with the click-position map, once as a plain click
                // event.
                analysis(AnalyticsMap.from(clickPosition),
                    CommonR.string.anal_export_back.resToString())
                analysis(CommonR.string.anal_export_back,
                    CommonR.string.anal_click)
                onBackPressed()
            }
            R.id.ll_continue -> {
                analysis(AnalyticsMap.from(clickPosition),
                    CommonR.string.anal_export_continue.resToString())
                analysis(CommonR.string.anal_export_continue,
                    CommonR.string.anal_click)

                // Navigation runs only inside the interstitial callback. Continue passes the
                // current image URI with "intent_is_continue" set to true.
                showInterstitial("share_ad_Interstitial", "back_home") {
                    val intent = Intent(context, MainActivity::class.java)
                    intent.putExtra("intent_is_continue", true)
                    intent.data = imageUri
                    context.startActivity(intent)
                    finish()
                    // Called after finish so the slide animation applies to leaving this screen.
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }
            }
            R.id.ll_home -> {
                analysis(AnalyticsMap.from(clickPosition),
                    CommonR.string.anal_export_home.resToString())
                analysis(CommonR.string.anal_export_main,
                    CommonR.string.anal_click)

                showInterstitial("share_ad_Interstitial", "back_home") {
                    val intent = Intent(context, MainActivity::class.java)
                    intent.putExtra("intent_is_continue", true)
                    // Home also sets "intent_is_continue" to true but clears the data to
                    // Uri.EMPTY, so no image is handed back to MainActivity.
                    intent.data = Uri.EMPTY
                    context.startActivity(intent)
                    finish()
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left)
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
