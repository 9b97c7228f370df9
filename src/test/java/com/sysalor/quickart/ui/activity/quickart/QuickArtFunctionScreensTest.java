/*
 * Seeds the app's database with two quick-art functions, drives the function list, detail and
 * gallery screens through Robolectric, and checks which effect screen is started and with what
 * photo. Before each test the table is emptied and refilled, and after each test it is emptied
 * again. pickPhoto holds the flow both tests share: wait for the detail page, tap start, expect
 * the gallery to be opened for a result, hand back a photo, and return the intent the detail page
 * starts next. The function id on each row is what decides the effect screen: id 3 leads to the
 * contrast screen and id 10 to the paper screen.
 */
package com.sysalor.quickart.ui.activity.quickart;

import static com.sysalor.quickart.ui.activity.quickart.QuickArtScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.recyclerview.widget.RecyclerView;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.sysalor.common.bean.GalleryImage;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.quickart.App;
import com.sysalor.quickart.db.QuickArtDatabase;
import com.sysalor.quickart.ui.activity.GalleryActivity;
import com.sysalor.quickarte.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The function list opens a function's detail page; its start button picks a photo in the gallery and opens the effect. */
@RunWith(RobolectricTestRunner.class)
public class QuickArtFunctionScreensTest {

    /** The stored remote list: contrast, then paper (the database outlives a test, so it is emptied round each). */
    @Before
    public void storeTheRemoteList() {
        ClickUtil.isFastDoubleClick(0, 0);
        shadowOf(App.getApp()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SupportSQLiteDatabase db = QuickArtDatabase.getInstance(App.getApp()).getOpenHelper().getWritableDatabase();
        db.execSQL("DELETE FROM QuickArtFunDbBean");
        // The three URL columns are filled with empty strings so only id, sort order and name
        // vary. With sort_id 0 and 1, contrast (id 3) sits at list position 0, which the list test
        // taps.
        String insert = "INSERT INTO QuickArtFunDbBean (quick_art_id, sort_id, quick_art_name, list_image_url, video_url, simple_image_url) VALUES (?, ?, ?, '', '', '')";
        db.execSQL(insert, new Object[]{3, 0, "contrast"});
        db.execSQL(insert, new Object[]{10, 1, "paper"});
    }

    @After
    public void forgetTheRemoteList() {
        // Leaves the shared table empty for whatever runs next.
        QuickArtDatabase.getInstance(App.getApp()).getOpenHelper().getWritableDatabase().execSQL("DELETE FROM QuickArtFunDbBean");
    }

    /** Taps the detail page's start button and answers the gallery with a photo; returns the screen opened next. */
    private static Intent pickPhoto(QuickArtFunctionDetailActivity detail) throws Exception {
        ShadowActivity shadow = shadowOf(detail);
        // The start tap is held back until pageName() is non-zero, so the page has taken in its
        // function first.
        waitFor(() -> detail.pageName() != 0);
        detail.findViewById(R.id.btn_start).performClick();
        // Peeking leaves the recorded request in place; the get on the next line consumes it so
        // receiveResult can match the result to that request.
        waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
        Intent gallery = shadow.getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
        GalleryImage image = new GalleryImage();
        // The file is never written; only the URI itself is followed through to the effect's
        // "image_bean" extra.
        image.setUri(Uri.parse("file:///photo.png"));
        shadow.receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("sysalor.gallery.image", image));
        // Null if the detail page started nothing, in which case the callers fail on getComponent.
        return shadow.getNextStartedActivity();
    }

    @Test
    public void listOpensTheDetailWhoseStartPicksAPhotoForTheEffect() throws Exception {
        QuickArtFunctionListActivity list = Robolectric.buildActivity(QuickArtFunctionListActivity.class).setup().get();
        RecyclerView functions = list.findViewById(R.id.rv_quick_art);
        // Two items means both seeded rows were loaded; the holder check makes sure position 0 is
        // laid out before it is tapped.
        waitFor(() -> functions.getAdapter().getItemCount() == 2 && functions.findViewHolderForAdapterPosition(0) != null);
        functions.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(QuickArtFunctionDetailActivity.class.getName(), detailIntent.getComponent().getClassName());

        QuickArtFunctionDetailActivity detail = Robolectric.buildActivity(QuickArtFunctionDetailActivity.class, detailIntent).setup().get();
        Intent effect = pickPhoto(detail);
        assertEquals(QuickArtContRastActivity.class.getName(), effect.getComponent().getClassName());
        assertEquals(Uri.parse("file:///photo.png"), ((GalleryImage) effect.getParcelableExtra("image_bean")).getUri());
    }

    /** Home's link "quickart://home.example/quickart?type=10" opens the paper effect's detail page. */
    @Test
    public void aLinksTypeChoosesTheFunction() throws Exception {
        // Restricting the link to the app's package makes resolveActivity test the app's own
        // manifest filters.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("quickart://home.example/quickart?type=10"))
                .setPackage(App.getApp().getPackageName());
        assertEquals(QuickArtFunctionDetailActivity.class.getName(),
                App.getApp().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // Made explicit so Robolectric builds the detail page with the same link data, whose
        // type=10 selects the paper function.
        link.setClass(App.getApp(), QuickArtFunctionDetailActivity.class);
        QuickArtFunctionDetailActivity detail = Robolectric.buildActivity(QuickArtFunctionDetailActivity.class, link).setup().get();
        assertEquals(QuickArtPaperEffectActivity.class.getName(), pickPhoto(detail).getComponent().getClassName());
    }
}
