/*
 * Tests the sticker picker dialog against the server started by MaterialServerRule. A bare
 * AppCompatActivity shows the dialog from newInstance under the tag "stickerDialog". The test
 * idles the main looper up to 500 times, 20 ms apart, until the dialog's ViewPager2 has an
 * adapter. The adapter's tab list must then hold exactly three tabs: gallery, emoji, and one
 * material tab whose api type is the server's package "pkg-sticker-01". The pager must be on the
 * first tab.
 */
package com.sysalor.editor.fragment.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.sysalor.backend.MaterialServerRule;
import com.sysalor.editor.R;
import com.sysalor.editor.adapter.sticker.StickerViewPager2Adapter;
import com.sysalor.editor.bean.sticker.StickerTabBean;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/** The sticker picker as the editor's panels open it: the gallery and emoji tabs, then the server's sticker packages. */
@RunWith(RobolectricTestRunner.class)
public class EditorStickerDialogFragmentTest {
    /**
     * As a ClassRule, the server starts once before the class's tests and stops after all of them.
     */
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    @Test
    public void listsTheGalleryTheEmojiAndTheServersStickerPackages() throws Exception {
        ActivityController<AppCompatActivity> opened = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity editor = opened.get();
        EditorStickerDialogFragment dialog = EditorStickerDialogFragment.Companion.newInstance();
        dialog.show(editor.getSupportFragmentManager(), "stickerDialog");
        ViewPager2 pager = null;
        // The pager is looked up again on each round, since getView stays null until the dialog
        // creates its view and the adapter is set only later.
        for (int i = 0; i < 500 && (pager == null || pager.getAdapter() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            pager = dialog.getView() == null ? null : dialog.getView().findViewById(R.id.view_pager);
        }
        assertNotNull(pager.getAdapter());

        List<StickerTabBean> tabs = ((StickerViewPager2Adapter) pager.getAdapter()).getStickerTabList();
        assertEquals(3, tabs.size());
        assertEquals(StickerTabBean.STICKER_TYPE_GALLERY, tabs.get(0).getStickerType());
        assertEquals(StickerTabBean.STICKER_TYPE_EMOJI, tabs.get(1).getStickerType());
        assertEquals(StickerTabBean.STICKER_TYPE_MATERIAL, tabs.get(2).getStickerType());
        // The api type ties the third tab to the package the server listed.
        assertEquals("pkg-sticker-01", tabs.get(2).getApiType());
        assertEquals(0, pager.getCurrentItem());
        // Closed, so that the pages' loads still running post nothing into the next test.
        opened.pause().stop().destroy();
    }
}
