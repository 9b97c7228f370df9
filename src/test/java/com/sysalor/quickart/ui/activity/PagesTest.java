package com.sysalor.quickart.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.sysalor.quickarte.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's small pages, opened through the starters the app calls. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {
    private static Intent started(Activity caller) {
        return shadowOf(caller).getNextStartedActivity();
    }

    @Test
    public void festivalWebShowsThePageItWasGiven() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        FestivalWebActivity.start(caller, "https://backend.example/festival.html", "Festival");
        FestivalWebActivity web = Robolectric.buildActivity(FestivalWebActivity.class, started(caller)).setup().get();

        assertEquals("Festival", ((TextView) web.findViewById(com.sysalor.quickart.R.id.tv_title)).getText().toString());
        WebView page = web.findViewById(com.sysalor.quickart.R.id.webView);
        assertEquals("https://backend.example/festival.html", shadowOf(page).getLastLoadedUrl());
        web.findViewById(com.sysalor.quickart.R.id.iv_back).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void previewShowsTheWinnerNameAndDescription() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PreviewActivity.startPreviewActivity(caller, "https://backend.example/winner.png", "Theme of the week", "https://backend.example/p", "Ann");
        PreviewActivity preview = Robolectric.buildActivity(PreviewActivity.class, started(caller)).setup().get();

        assertEquals("Ann", ((TextView) preview.findViewById(R.id.tv_winner_name)).getText().toString());
        assertEquals("Theme of the week", ((TextView) preview.findViewById(R.id.tv_winner_description)).getText().toString());
        preview.findViewById(R.id.tv_winner_name).performClick();
        assertTrue(preview.isFinishing());
    }
}
