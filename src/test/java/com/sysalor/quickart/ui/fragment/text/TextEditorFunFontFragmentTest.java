/*
 * Checks the font fragment's list and both of its click paths. With no font downloaded the adapter
 * holds two entries. A click at position 1 reports the default typeface id to the style listener.
 * A click at position 0 starts the material center for a result, carrying the font type extra and
 * a request code the test pins. Clicks go straight to onItemClick with the fragment's own adapter
 * and RecyclerView, so no item view has to be laid out or touched.
 */
package com.sysalor.quickart.ui.fragment.text;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;


import androidx.fragment.app.FragmentActivity;

import com.sysalor.quickart.bean.text.TextEditorTypefaceData;
import com.sysalor.quickart.listener.text.TextTemplateListener;
import com.sysalor.quickart.ui.activity.materialcenter.MaterialCenterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextEditorFunFontFragmentTest {

    @Test
    public void theDefaultFontIsAppliedAndMoreOpensTheMaterialCenterForFonts() throws Exception {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class);
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity host = controller.setup().get();
        TextEditorFunFontFragment font = new TextEditorFunFontFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, font).commitNow();
        // Up to 400 rounds of a 10 ms sleep plus a main-looper idle, until both entries are in the
        // adapter.
        for (int i = 0; i < 400 && font.adapter.getData().size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        // "more" first, then the default font (no font downloaded)
        assertEquals(2, font.adapter.getData().size());
        // Only the first item's source type is checked; the default font at index 1 is identified
        // by the id it reports below.
        assertEquals(5, font.adapter.getItem(0).getMaterialSourceType());

        List<String> applied = new ArrayList<>();
        // Installed after loading, so the only id captured is the one from the click at position
        // 1.
        font.styleCallback = new TextTemplateListener() {
            public void onTypefaceChanged(TextEditorTypefaceData typeface) { applied.add(typeface.getTypefaceId()); }
        };
        font.onItemClick(font.adapter, font.rvFont, 1);
        assertEquals(List.of(TextEditorTypefaceData.DEFAULT_TYPEFACE_ID), applied);

        font.onItemClick(font.adapter, font.rvFont, 0);
        // Robolectric records activities started for a result instead of launching them; this
        // reads the one the click at position 0 started.
        ShadowActivity.IntentForResult opened = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(MaterialCenterActivity.class.getName(), opened.intent.getComponent().getClassName());
        assertEquals("font", opened.intent.getStringExtra("intent_mall_type"));
        assertEquals(2004, opened.requestCode);
    }
}
