/*
 * Opens small pages through the same starters the app calls and checks what they show and how they
 * close. The first test adds the login fragment to a bare activity and clicks the clickable span
 * over "Terms of Service". Because the span starts the web page from the application context, the
 * test reads that intent from the application and checks the web page's title and loaded address.
 * The second starts the preview page with a winner's name and description and checks both, then
 * that a tap on the name closes the page.
 */
package com.sysalor.quickart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.sysalor.loginUi.ui.fragment.MainLoginFragment;
import com.sysalor.quickart.init.RouterInit;
import com.sysalor.quickarte.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's small pages, opened through the starters the app calls. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    /**
     * Removes and returns the next intent that caller started, or null if there is none.
     */
    private static Intent started(Activity caller) {
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void theLoginPagesTermsLinkOpensTheFestivalWebRouteWithItsPage() {
        // ARouter starts once a JVM and keeps that app's context for routes without one: started
        // again here on this test's app
        ARouter.openDebug();
        ARouter.getInstance().destroy();
        new RouterInit().init(RuntimeEnvironment.getApplication());
        FragmentActivity login = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainLoginFragment page = new MainLoginFragment();
        // commitNow creates the fragment's view at once, so requireView can be used on the next
        // line.
        login.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        TextView privacy = page.requireView().findViewById(R.id.tv_privacy);
        Spanned text = (Spanned) privacy.getText();
        // Asks for the clickable spans that overlap the text from "Terms of Service" to its end,
        // and clicks the first one returned.
        ClickableSpan terms = text.getSpans(text.toString().indexOf("Terms of Service"), text.length(), ClickableSpan.class)[0];
        terms.onClick(privacy);
        // The route is started from the application context, so the intent is read from the
        // application's shadow, not from the login activity.
        FestivalWebActivity web = Robolectric.buildActivity(FestivalWebActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();

        assertEquals("Terms of Service", ((TextView) web.findViewById(com.sysalor.quickart.R.id.tv_title)).getText().toString());
        WebView shown = web.findViewById(com.sysalor.quickart.R.id.webView);
        // The web view is checked by the last address it was asked to load.
        assertEquals("https://backend.example/terms.html", shadowOf(shown).getLastLoadedUrl());
        web.findViewById(com.sysalor.quickart.R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void previewShowsTheWinnerNameAndDescription() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // The arguments are the picture address, the description, a page address and the winner's
        // name, in that order, matching what is checked below.
        PreviewActivity.startPreviewActivity(caller, "https://backend.example/winner.png", "Theme of the week", "https://backend.example/p", "Ann");
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, started(caller)).setup().get();

        assertEquals("Ann", ((TextView) preview.findViewById(R.id.tv_winner_name)).getText().toString());
        assertEquals("Theme of the week", ((TextView) preview.findViewById(R.id.tv_winner_description)).getText().toString());
        preview.findViewById(R.id.tv_winner_name).performClick();
        assertTrue(preview.isFinishing());
    }
}
