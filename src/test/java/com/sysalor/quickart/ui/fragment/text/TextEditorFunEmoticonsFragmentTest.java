/*
 * Checks that the emoticon fragment, added to a bare FragmentActivity, loads a recent page and one
 * asset group, passes a tapped emoticon to the style listener as a template text, and stores it in
 * the database's emoticon table. The child pages and the stored row are both polled for, not
 * asserted straight after commitNow or the tap, and each loop gives up after 300 rounds.
 */
package com.sysalor.quickart.ui.fragment.text;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.sysalor.quickart.App;
import com.sysalor.quickart.bean.text.TextTemplateBean;
import com.sysalor.quickart.db.QuickArtDatabase;
import com.sysalor.quickart.listener.text.TextTemplateListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextEditorFunEmoticonsFragmentTest {

    @Test
    public void aTappedEmoticonBecomesATextAndIsKeptAmongTheRecentOnes() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        // The AppCompat theme is set before setup() creates the views, so AppCompat widgets the
        // fragment inflates find the attributes they need.
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity host = controller.setup().get();
        TextEditorFunEmoticonsFragment emoticons = new TextEditorFunEmoticonsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, emoticons).commitNow();
        // Each round sleeps 10 ms of real time for other threads, then runs what they posted to
        // the main looper: about 3 s at most.
        for (int i = 0; i < 300 && emoticons.getChildFragments().size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // the recent page (empty so far) comes first, then the group of the assets
        assertEquals(2, emoticons.getChildFragments().size());
        // The recent entry has empty content at index 0, so the first asset group sits at index 1.
        assertEquals("", emoticons.getEmoticonsData().get(0).getContent());
        String first = emoticons.getEmoticonsData().get(1).getEmoticons().get(0);

        List<String> added = new ArrayList<>();
        emoticons.styleCallback = new TextTemplateListener() {
            public void onTemplateSelected(TextTemplateBean template) { added.add(template.getText()); }
        };
        // Calls the asset page's text listener directly, as a tap on its first emoticon would,
        // with no grid laid out.
        emoticons.getChildFragments().get(1).getTextListener().invoke(first);
        assertEquals(List.of(first), added);

        List<String> recent = new ArrayList<>();
        for (int i = 0; i < 300 && recent.isEmpty(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
            // The table is read again each round, so the loop ends as soon as the write has
            // landed.
            QuickArtDatabase.getInstance(App.getApp()).emoticonDao().getAll().forEach(e -> recent.add(e.getContent()));
        }
        assertEquals(List.of(first), recent);
    }
}
