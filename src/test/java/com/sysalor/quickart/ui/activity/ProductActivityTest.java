/*
 * Checks the subscription screen under Robolectric against a billing client whose offered products
 * the tests put in BillingClient.listedProducts. The first test opens ProductActivity from the
 * intent the VIP service wrapper starts, checks the product texts and the preselection, clicks
 * purchase, then backs out through the free trial dialog. The second test reaches the promotion
 * page from the text editor's subscription button. settle() runs between steps so background
 * loading and delayed main-thread messages land before each assertion, and the app's VIP flag is
 * checked to stay false after every purchase click.
 */
package com.sysalor.quickart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.sysalor.component.service.vip.wrap.SubscriptionVipServiceImplWrap;
import com.sysalor.quickart.App;
import com.sysalor.quickart.pay.SkuSubsManager;
import com.sysalor.quickart.repositorys.AppDataTimeConfig;
import com.sysalor.quickart.ui.activity.edit.EditTextActivity;
import com.sysalor.quickart.util.BitmapHolder;

import androidx.fragment.app.DialogFragment;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import com.sysalor.quickarte.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

/** The VIP screen offers the store's subscriptions; without a Play Store nothing gets paid. */
@RunWith(RobolectricTestRunner.class)
public class ProductActivityTest {

    @After
    public void unlist() {
        // listedProducts is static and outlives a test, so it is emptied after each one to keep
        // one test's products off the next test's screen.
        BillingClient.listedProducts.clear();
    }

    /**
     * Each of the 30 rounds sleeps 100 ms of real time and then advances the main looper 100 ms.
     * That gives background threads about 3 s to post their results and fires main-thread messages
     * delayed by up to 3 s.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    @Test
    public void showsTheProductsAndThePurchaseStaysUnpaid() throws Exception {
        BillingClient.listedProducts.add(new SkuDetails(SkuSubsManager.SKU_ONE_MONTH, "subs", "$4.99", 4990000, "USD", "Monthly", "One month", ""));
        // Only this yearly product carries the "P3D" period, and that period is what shows up as
        // "3 days free, then $29.99" in the start description checked below.
        BillingClient.listedProducts.add(new SkuDetails(SkuSubsManager.SKU_ONE_YEAR_TRY_FREE_3_DAYS, "subs", "$29.99", 29990000, "USD", "Yearly", "One year", "P3D"));
        Activity editor = Robolectric.buildActivity(Activity.class).setup().get();
        // The wrapper is called on a plain host activity so that the intent it starts can be
        // captured. ProductActivity is then built from that intent, which keeps every extra the
        // wrapper adds.
        SubscriptionVipServiceImplWrap.INSTANCE.toVipActivity(editor, 10131);
        Intent intent = shadowOf(editor).getNextStartedActivity();
        ActivityController<ProductActivity> controller = Robolectric.buildActivity(ProductActivity.class, intent).setup();
        ProductActivity vip = controller.get();
        settle();

        // The first product's line joins its description and its price with a space.
        assertEquals("One month $4.99", ((TextView) vip.findViewById(R.id.tv_first_product_desc)).getText().toString());
        assertEquals("Yearly", ((TextView) vip.findViewById(R.id.tv_second_product_title)).getText().toString());
        // A user who isn't VIP gets the trial product preselected.
        assertTrue(((RadioButton) vip.findViewById(R.id.rbtn_second_product)).isChecked());
        assertEquals("3 days free, then $29.99, cancel anytime", ((TextView) vip.findViewById(R.id.tv_start_desc)).getText().toString());

        // With no store behind the billing client, the purchase click does not make the app VIP.
        vip.findViewById(R.id.tv_start).performClick();
        settle();
        assertFalse(App.getApp().isVip());

        // Back offers the free trial once more (the day's entry is recorded); closing it leaves.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> AppDataTimeConfig.Companion.getInstance().insertTodayData(done));
        vip.onBackPressed();
        settle();
        // The back press showed the trial dialog instead of finishing the screen.
        assertFalse(vip.isFinishing());
        // If back did not show the dialog, trial is null and the next line fails.
        DialogFragment trial = (DialogFragment) vip.getSupportFragmentManager().findFragmentByTag("VipFreeTrialDialog");
        trial.requireView().findViewById(R.id.iv_close).performClick();
        settle();
        assertTrue(vip.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(vip).getResultCode());
        // The default passed here is true, so the assertion only passes when a "payed" extra is
        // actually present and false.
        assertFalse(shadowOf(vip).getResultIntent().getBooleanExtra("payed", true));
    }

    @Test
    public void theTextEditorsVipOfferOpensThePromotionPageWithItsProductAndItStaysUnpaid() throws Exception {
        // Only the monthly product is listed, so the promotion page's description has no trial
        // part.
        BillingClient.listedProducts.add(new SkuDetails(SkuSubsManager.SKU_ONE_MONTH, "subs", "$4.99", 4990000, "USD", "Monthly", "One month", ""));
        BitmapHolder.bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        EditTextActivity text = Robolectric.buildActivity(EditTextActivity.class,
                new Intent().putExtra("stringId", R.string.edit_tool_text).putExtra("intent_total_id", "t1")).setup().get();
        text.findViewById(R.id.btn_sub).performClick(); // the subscription tips' button of an unpaid user
        shadowOf(Looper.getMainLooper()).idle();
        // The text editor starts the promotion page for a result, so the page is read from the
        // for-result queue and then built from that same intent.
        ShadowActivity.IntentForResult offer = shadowOf(text).getNextStartedActivityForResult();
        assertEquals(VipPromotionActivity.class.getName(), offer.intent.getComponent().getClassName());

        VipPromotionActivity page = Robolectric.buildActivity(VipPromotionActivity.class, offer.intent).setup().visible().get();
        settle();
        assertEquals("$4.99, cancel anytime", ((TextView) page.findViewById(R.id.tv_start_desc)).getText().toString());
        // The page stays open and the user stays unpaid after the purchase click.
        page.findViewById(R.id.cl_start).performClick();
        settle();
        assertFalse(App.getApp().isVip());
        assertFalse(page.isFinishing());
        page.findViewById(R.id.tv_subscribe_terms).performClick();
        assertEquals(SubscribeTermsActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
