/*
 * Tests the crop ratio page. A 120x60 blue PNG is written to the cache directory, and the page is
 * built with CropWrap.cropRatioFragment from its file Uri. A save listener records the Uri that
 * comes back, and the fragment is added to a plain FragmentActivity. The test picks a ratio from
 * CropRepository's list, taps it and then confirm, and waits for the Uri. It then decodes the
 * saved file to check the aspect ratio and that the centre is still blue.
 */
package com.sysalor.editor.fragment.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.editor.R;
import com.sysalor.editor.bean.CropRatioBean;
import com.sysalor.editor.repository.CropRepository;
import com.sysalor.editor.service.crop.wrap.CropWrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

// The crop panel's ratio page as CropMainFragment opens it (CropWrap.cropRatioFragment with the
// picture's Uri): a picked ratio cuts the picture and the saved picture's Uri comes back.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropRatioFragmentTest {

    /**
     * This polls for up to 10 seconds of wall time and idles the main looper each round. It
     * returns without error on timeout, so the caller's assertions report the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void aPickedRatioCutsThePictureAndHandsItsUriBack() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap picture = Bitmap.createBitmap(120, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        File file = new File(activity.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Fragment fragment = CropWrap.INSTANCE.cropRatioFragment(Uri.fromFile(file));
        AtomicReference<Uri> saved = new AtomicReference<>();
        ((CropRatioFragment) fragment).setSaveListener(uri -> { saved.set(uri); return kotlin.Unit.INSTANCE; });
        // commitNow creates the fragment's view at once, which requireView needs below.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        List<CropRatioBean> ratios = CropRepository.Companion.getInstance().getCropRatioLists();
        int position = -1;
        // This takes the first crop-type ratio with a positive width that is not Integer.MAX_VALUE
        // and not 2:1. A 2:1 crop would match the 120x60 picture and leave its shape unchanged; a
        // 1:1 ratio, for example, would give 60x60.
        for (int i = 0; i < ratios.size() && position < 0; i++) {
            CropRatioBean bean = ratios.get(i);
            if (bean.getItemType() == CropRatioBean.ITEM_TYPE_CROP && bean.getWidth() > 0
                    && bean.getWidth() != Integer.MAX_VALUE && bean.getWidth() != 2 * bean.getHeight()) position = i;
        }
        CropRatioBean ratio = ratios.get(position);
        RecyclerView list = fragment.requireView().findViewById(R.id.rv_ratio);
        list.scrollToPosition(position);
        int finalPosition = position;
        // The scroll lays out the list later, so the test waits until the view holder at that
        // position is bound.
        waitFor(() -> list.findViewHolderForAdapterPosition(finalPosition) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        fragment.requireView().findViewById(R.id.iv_confirm).performClick();
        waitFor(() -> saved.get() != null);

        assertNotNull(saved.get());
        Bitmap result = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(saved.get()));
        // The 0.05 tolerance absorbs rounding to whole pixels; a 1:1 pick expects 1.0.
        assertEquals((float) ratio.getWidth() / ratio.getHeight(), (float) result.getWidth() / result.getHeight(), 0.05f);
        // The whole picture was blue, so any crop's centre stays blue.
        assertEquals(Color.BLUE, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
    }
}
