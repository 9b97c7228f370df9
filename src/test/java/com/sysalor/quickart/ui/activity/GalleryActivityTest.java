package com.sysalor.quickart.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.common.util.GotoUtil;
import com.sysalor.editor.activity.RemoveBrushActivity;
import com.sysalor.common.bean.GalleryImage;
import com.sysalor.component.bean.GalleryRequestInfo;
import com.sysalor.quickart.service.gallery.GalleryContract;
import com.sysalor.quickart.repositories.gallery.GalleryRepositoryTest;
import com.sysalor.quickarte.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/**
 * The gallery, opened through its launcher as a tool opens it, hands the tapped photo of the device
 * back to the tool.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {
    @Test
    public void theTappedPhotoGoesBackToTheToolThatAsked() throws Exception {
        Robolectric.setupContentProvider(GalleryRepositoryTest.DeviceMedia.class, "media");
        GalleryRequestInfo info = new GalleryRequestInfo();
        info.setClickPos(10016);
        Intent request = GalleryContract.INSTANCE.createIntent(RuntimeEnvironment.getApplication(), info);

        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, request).setup();
        GalleryActivity gallery = controller.get();
        firstPicture(gallery).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        Intent result = shadowOf(gallery).getResultIntent();
        GalleryImage picked = GalleryContract.INSTANCE.parseResult(shadowOf(gallery).getResultCode(), result);
        assertEquals("e.jpg", picked.getName());
        assertEquals(picked.getUri(), result.getData());
        assertEquals(10016, gallery.getClickPosition());
        assertEquals(true, gallery.isFinishing());
    }
    @Test
    public void homesRemoveBrushLinkOpensTheGalleryThenTheRemoveBrushWithThePickedPhoto() throws Exception {
        Robolectric.setupContentProvider(GalleryRepositoryTest.DeviceMedia.class, "media");
        Activity home = Robolectric.buildActivity(BasicActivity.class).setup().get();
        GotoUtil.openActivityByUri(home, "quickart://home.example/removeBrush", R.string.device_does_not_support);
        Intent link = shadowOf(home).getNextStartedActivity();
        assertEquals(GalleryActivity.class.getName(), link.resolveActivity(home.getPackageManager()).getClassName());

        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, link).setup().get();
        assertEquals(10005, gallery.getClickPosition());
        firstPicture(gallery).performClick();

        Intent tool = shadowOf(gallery).getNextStartedActivity();
        assertEquals(RemoveBrushActivity.class.getName(), tool.getComponent().getClassName());
        assertEquals("content://media/external/images/media/5", tool.getData().toString());
        assertEquals(1, tool.getIntExtra("intent_remove_fun_type", 0));
    }

    @Test
    public void aFolderChosenInTheFolderPanelIsShownUnderItsName() throws Exception {
        Robolectric.setupContentProvider(GalleryRepositoryTest.DeviceMedia.class, "media");
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().visible().get();
        TabLayout tabs = gallery.findViewById(R.id.tab_layout);
        tabs.getTabAt(0).select(); // the album tab, tapped again, opens the folder panel
        View panel = gallery.findViewById(R.id.fl_folder);
        assertEquals(View.VISIBLE, panel.getVisibility());
        RecyclerView folders = panel.findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && folders.findViewHolderForAdapterPosition(1) == null; i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        View camera = folders.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.tv_folder_name)).getText().toString());
        assertEquals("3", ((TextView) camera.findViewById(R.id.tv_count)).getText().toString());
        camera.performClick();
        shadowOf(getMainLooper()).idle();

        assertEquals(View.GONE, panel.getVisibility());
        assertEquals("Camera", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.title)).getText().toString());
    }

    private static View firstPicture(GalleryActivity gallery) throws InterruptedException {
        RecyclerView pictures = gallery.findViewById(R.id.view_pager2).findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && (pictures == null || pictures.getChildCount() == 0); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
            pictures = gallery.findViewById(R.id.view_pager2).findViewById(R.id.recycler_view);
        }
        return pictures.getChildAt(0);
    }
}
