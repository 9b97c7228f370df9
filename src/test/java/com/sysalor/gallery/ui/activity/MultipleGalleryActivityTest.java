package com.sysalor.gallery.ui.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.gallery.R;
import com.sysalor.gallery.bean.ImageBean;
import com.sysalor.quickart.repositories.gallery.GalleryRepositoryTest;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The multiple-pick gallery, opened for two layers: two tapped photos are picked (a third is
 * refused, a second tap un-picks), and "next" hands them back in the order picked.
 */
@RunWith(RobolectricTestRunner.class)
public class MultipleGalleryActivityTest {
    @Test
    @SuppressWarnings("unchecked")
    public void picksUpToTheLayerCountAndHandsThemBackInOrder() throws Exception {
        Robolectric.setupContentProvider(GalleryRepositoryTest.DeviceMedia.class, "media");
        Intent request = new Intent(RuntimeEnvironment.getApplication(), MultipleGalleryActivity.class).putExtra("layer_count", 2);
        MultipleGalleryActivity gallery = Robolectric.buildActivity(MultipleGalleryActivity.class, request).setup().get();
        RecyclerView pictures = gallery.findViewById(R.id.fl_gallery_image).findViewById(R.id.recycler_view);
        for (int i = 0; i < 100 && pictures.getChildCount() < 3; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertFalse(gallery.findViewById(R.id.tv_next).isEnabled());

        tap(pictures, 1);
        tap(pictures, 0);
        tap(pictures, 2);
        tap(pictures, 0);
        tap(pictures, 2);
        gallery.findViewById(R.id.tv_next).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        List<ImageBean> picked = (List<ImageBean>) shadowOf(gallery).getResultIntent().getSerializableExtra(MultipleGalleryResultKt.INTENT_RESULT_LIST);
        assertEquals(2, picked.size());
        assertEquals("content://media/external/images/media/3", picked.get(0).getImageUri().toString());
        assertEquals("content://media/external/images/media/2", picked.get(1).getImageUri().toString());
    }

    private static void tap(RecyclerView pictures, int position) {
        pictures.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }
}
