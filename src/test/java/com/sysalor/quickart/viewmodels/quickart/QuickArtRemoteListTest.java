/*
 * Seeds the QuickArtFunDbBean table with raw SQL through the Room database's writable helper. It
 * then calls the view model's suspend function from Java inside runBlocking and checks the ids and
 * VIP flags of the returned items.
 */
package com.sysalor.quickart.viewmodels.quickart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.sqlite.db.SupportSQLiteDatabase;
import com.sysalor.quickart.App;
import com.sysalor.quickart.bean.QuickArtItem;
import com.sysalor.quickart.db.QuickArtDatabase;
import java.util.List;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The quick-art list's entries: the stored remote list in its order, unknown ids dropped, VIP from the remote config. */
@RunWith(RobolectricTestRunner.class)
public class QuickArtRemoteListTest {

    @Test
    public void listFollowsTheStoredOrderDropsUnknownIdsAndTakesTheVipSwitch() throws Exception {
        SupportSQLiteDatabase db = QuickArtDatabase.getInstance(App.getApp()).getOpenHelper().getWritableDatabase();
        // Only id, sort_id and name vary; the three URL columns get empty strings so every row has
        // a value for them.
        String insert = "INSERT INTO QuickArtFunDbBean (quick_art_id, sort_id, quick_art_name, list_image_url, video_url, simple_image_url) VALUES (?, ?, ?, '', '', '')";
        db.execSQL(insert, new Object[]{1, 2, "sketch"});
        db.execSQL(insert, new Object[]{999, 1, "unknown"});
        // The sort_id values are 2, 1 and 0, so ascending order reads 9, 999, 1; dropping 999
        // leaves 9, then 1, as asserted below.
        db.execSQL(insert, new Object[]{9, 0, "cartoon"});

        QuickArtViewModel viewModel = new QuickArtViewModel();
        // runBlocking returns Object, hence the unchecked cast. The lambda hands its continuation
        // c straight to the suspend function, which is how Java invokes one.
        @SuppressWarnings("unchecked")
        List<QuickArtItem> list = (List<QuickArtItem>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> viewModel.getRemoteConfigQuickArtList(c));

        assertEquals(2, list.size());
        assertEquals(9, list.get(0).getId());
        assertEquals(1, list.get(1).getId());
        // With no remote value, the cartoon is a VIP function and the sketch is free.
        assertTrue(list.get(0).isVipFeatures());
        assertFalse(list.get(1).isVipFeatures());
    }
}
