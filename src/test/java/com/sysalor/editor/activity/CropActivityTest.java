/*
 * Robolectric test that hands CropActivity a red 60x40 picture through BitmapCache, with level 2
 * in the intent. It waits for the loading view to hide and picks the 1:1 entry from the ratio row.
 * It then exports and checks the bitmap handed back. The 1:1 index is looked up in
 * CropRepository's list, so the test does not rely on that list's order.
 */
package com.sysalor.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.editor.R;
import com.sysalor.editor.bean.CropRatioBean;
import com.sysalor.editor.repository.CropRepository;
import java.util.List;
import com.sysalor.editor.cache.BitmapCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

// The crop screen as the picture-in-picture screen opens it (AddFragment.startCrop): the layer's
// picture in BitmapCache, level 2 in the intent; export hands the picture cut to the picked ratio back.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    /**
     * Idles the main looper and sleeps 20 ms until the condition holds or 10 s pass. A timeout
     * returns silently, so only the assertions that follow report the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void exportHandsThePictureCutToThePickedRatioBack() throws InterruptedException {
        // 60x40 is not square, so equal sides in the result show the crop was applied.
        Bitmap picture = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        BitmapCache.INSTANCE.setInputBitmap(picture);
        // Cleared so that assertNotNull below only passes on this export's bitmap.
        BitmapCache.INSTANCE.setOutputBitmap(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class).putExtra("level", 2);
        CropActivity activity = Robolectric.buildActivity(CropActivity.class, intent).setup().get();
        waitFor(() -> activity.findViewById(R.id.view_loading).getVisibility() != View.VISIBLE);

        // The crop view takes the height that its bar and its row of ratios leave; 1:1 is picked.
        assertTrue(activity.findViewById(R.id.crop_view).getHeight() > 100);
        RecyclerView ratios = activity.findViewById(R.id.rv_ratios);
        assertTrue(ratios.getChildCount() >= 4);
        List<CropRatioBean> all = CropRepository.Companion.getInstance().getCropRatioLists();
        // Scans for the first crop-type entry that is 1 wide and 1 high. If there is none, get
        // throws IndexOutOfBoundsException.
        int square = 0;
        while (all.get(square).getItemType() != CropRatioBean.ITEM_TYPE_CROP || all.get(square).getWidth() != 1 || all.get(square).getHeight() != 1) square++;
        // Copied into a final local so the lambdas below can capture it.
        int position = square;
        // An item off screen has no bound holder, so its holder lookup returns null until the row
        // scrolls and lays it out.
        ratios.scrollToPosition(position);
        waitFor(() -> ratios.findViewHolderForAdapterPosition(position) != null);
        ratios.findViewHolderForAdapterPosition(position).itemView.performClick();

        activity.findViewById(R.id.export).performClick();
        waitFor(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap result = BitmapCache.INSTANCE.getOutputBitmap();
        assertNotNull(result);
        // The picture is solid red, so a red centre shows the crop kept the picture's content.
        assertEquals(Color.RED, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
        assertEquals(result.getWidth(), result.getHeight());
    }
}
