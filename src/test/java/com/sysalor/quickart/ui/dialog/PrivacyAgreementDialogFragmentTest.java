/*
 * Checks the privacy agreement dialog that home shows on first start. Until the user agrees,
 * home's recommend fragment is absent; agreeing adds it and stores a flag, so a later start shows
 * no dialog. The dialog text holds two clickable links, and each one starts the web screen with
 * its URL. Disagreeing finishes home. Each test builds a fresh home activity and finds the dialog
 * by its tag through dialogOf.
 */
package com.sysalor.quickart.ui.dialog;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;
import com.sysalor.common.util.SpHelper;
import com.sysalor.quickart.ui.activity.FestivalWebActivity;
import com.sysalor.quickart.ui.activity.MainActivity;
import com.sysalor.quickarte.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home's first start waits behind the privacy agreement; its links open the web screen. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyAgreementDialogFragmentTest {
    /**
     * Idles the main looper first so the dialog's pending show transaction has run; returns null
     * when home showed no dialog.
     */
    private static PrivacyAgreementDialogFragment dialogOf(MainActivity home) {
        shadowOf(getMainLooper()).idle();
        return (PrivacyAgreementDialogFragment) home.getSupportFragmentManager()
                .findFragmentByTag("PrivacyAgreementDialogFragment");
    }

    @Test
    public void agreeingShowsHomeAndIsRemembered() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        PrivacyAgreementDialogFragment dialog = dialogOf(home);
        assertNotNull(dialog);
        // Before the user agrees, the recommend container holds no fragment.
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.fl_recommend_fun));

        dialog.requireView().findViewById(R.id.btn_agree).performClick();
        shadowOf(getMainLooper()).idle();

        assertNotNull(home.getSupportFragmentManager().findFragmentById(R.id.fl_recommend_fun));
        // Agreeing stores true under this key; the default false stands for a start that never
        // agreed.
        assertTrue(SpHelper.get("SP_SHOW_PRIVACY_AGREEMENT", false));
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second home built in the same test reads the stored flag and adds no dialog.
        assertNull(dialogOf(again));
    }

    @Test
    public void eachLinkOpensItsPage() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView content = dialogOf(home).requireView().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The loop pairs links[i] with expected[i], so it relies on getSpans returning the privacy
        // link before the terms link.
        assertEquals(2, links.length);
        String[][] expected = {
                {home.getString(R.string.privacy_agreement), home.getString(R.string.privacy_policy_url)},
                {home.getString(R.string.terms_of_service), home.getString(R.string.terms_of_service_url)}};
        for (int i = 0; i < 2; i++) {
            ClickableSpan link = links[i];
            assertEquals(expected[i][0],
                    text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString());
            link.onClick(content);
            // getNextStartedActivity removes the intent it returns, so each turn sees only the
            // activity its own click started.
            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals(FestivalWebActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(expected[i][1], opened.getStringExtra("URL"));
        }
    }

    @Test
    public void disagreeingLeavesHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialogOf(home).requireView().findViewById(R.id.btn_disagree).performClick();
        // The check runs without idling the looper, so the test expects home to be finishing as
        // soon as the click returns.
        assertTrue(home.isFinishing());
    }
}
