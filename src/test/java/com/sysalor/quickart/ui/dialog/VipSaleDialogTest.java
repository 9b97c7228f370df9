/*
 * Opens the VIP sale dialog through its ARouter path with a goods bean and a click position, then
 * taps its image. A user not signed in is sent to the login screen for a result. A signed-in
 * user's tap ends with the product screen opened, no VIP status and the dialog dismissed. A
 * backend server runs for the whole class: it starts before the first test and stops after the
 * last.
 */
package com.sysalor.quickart.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sysalor.backend.BackendServer;
import com.sysalor.loginUi.ui.activity.AutoLoginActivity;
import com.sysalor.quickart.App;
import com.sysalor.quickart.bean.CommodityBean;
import com.sysalor.quickart.ui.activity.ProductActivity;
import com.sysalor.quickarte.R;

import java.time.Duration;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The red-packet sale: a user not signed in is sent to log in; a payment never completes here. */
@RunWith(RobolectricTestRunner.class)
public class VipSaleDialogTest {
    /**
     * Shared by both tests and set once in startServer.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startServer() throws Exception {
        backend = BackendServer.start();
    }

    @AfterClass
    public static void stopServer() {
        backend.stop();
    }

    /**
     * Builds goods with a guid and a grade, navigates to the dialog route and shows the dialog
     * under the tag "sale". It then idles the looper so the dialog's view exists before the caller
     * touches it.
     */
    private static DialogFragment show(FragmentActivity activity) {
        CommodityBean.GoodsListBean goods = new CommodityBean.GoodsListBean();
        goods.setGuid("goods-1");
        goods.setGrade("1");
        DialogFragment sale = (DialogFragment) ARouter.getInstance().build("/vip/vipSaleDialog")
                .withSerializable("goods_bean", goods).withInt("intent_click_position", 10047).navigation();
        sale.show(activity.getSupportFragmentManager(), "sale");
        shadowOf(Looper.getMainLooper()).idle();
        return sale;
    }

    @Test
    public void aUserNotSignedInIsSentToLogIn() {
        App.getApp().setLogin(false);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        show(activity).requireView().findViewById(R.id.iv_image).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The login screen is started for a result, so the test reads it from the for-result queue
        // rather than from getNextStartedActivity.
        assertEquals(AutoLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aPaymentEndsUnpaidAndOpensTheVipScreen() throws Exception {
        App.getApp().setLogin(true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DialogFragment sale = show(activity);
        sale.requireView().findViewById(R.id.iv_image).performClick();

        Intent opened = null;
        // Polls up to 100 times. Each turn sleeps 20 ms of real time for work off the main thread
        // and advances the main looper by 50 ms, so the wait lasts at most about 2 s of real time
        // and 5 s of looper time.
        for (int i = 0; i < 100 && opened == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            opened = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ProductActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(10047, opened.getIntExtra("intent_click_position", 0));
        assertFalse(App.getApp().isVip());
        // Accepts the dialog either while it is still being removed or once it is already gone.
        assertTrue(sale.isRemoving() || !sale.isAdded());
    }
}
