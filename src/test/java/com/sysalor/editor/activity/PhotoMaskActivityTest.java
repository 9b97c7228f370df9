package com.sysalor.editor.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import androidx.recyclerview.widget.RecyclerView;
import com.sysalor.editor.R;
import com.sysalor.editor.bean.MaterialDataItemBean;
import com.sysalor.editor.cache.BitmapCache;
import com.sysalor.editor.fragment.photomask.ClickShapeRewardedAction;
import com.sysalor.editor.fragment.photomask.PhotoMaskFragment;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

// The photo mask screen, opened the way JumpToPhotoMask opens it from the editor: the first layer
// cached as the input picture, then PhotoMaskActivity started.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoMaskActivityTest {

    /** The photo mask on a red 40x40 picture, its shape list open (Shape, then the fill panel's back). */
    static PhotoMaskFragment openShapeList() {
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        BitmapCache.INSTANCE.setInputBitmap(picture);
        BitmapCache.INSTANCE.setOutputBitmap(null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoMaskActivity.class);
        PhotoMaskActivity activity = Robolectric.buildActivity(PhotoMaskActivity.class, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PhotoMaskFragment fragment = (PhotoMaskFragment) activity.getSupportFragmentManager().findFragmentByTag("PhotoMask");
        RecyclerView menu = fragment.requireView().findViewById(R.id.photo_mask_menu_recycler_view);
        menu.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        fragment.requireView().findViewById(R.id.iv_second_child_back).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** Taps the shape at position, and once its layer shows, exports: the picture handed back. */
    static Bitmap pickAndExport(PhotoMaskFragment fragment, int position) throws Exception {
        RecyclerView shapes = fragment.requireView().findViewById(R.id.rv_shape);
        shapes.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        shapes.findViewHolderForAdapterPosition(position).itemView.performClick();
        EditorTestSupport.waitFor(() -> fragment.getShapeLayer() != null);
        fragment.requireView().findViewById(R.id.export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(fragment.requireActivity()).getResultCode());
        return BitmapCache.INSTANCE.getOutputBitmap();
    }

    /** Outside the shape the half-clear white mask lightens the red; inside it the red stays. */
    static void assertMaskedOutsideTheMiddle(Bitmap result) {
        int corner = result.getPixel(0, 0);
        assertTrue(Color.red(corner) > 200 && Color.green(corner) > 80);
        assertEquals(Color.RED, result.getPixel(result.getWidth() / 2, result.getHeight() / 2));
    }

    // The bundled shapes (assets shape/basic: circle, heart) are listed; the circle masks the picture.
    @Test
    public void aBundledShapeMasksThePictureOutsideItAndExportHandsItBack() throws Exception {
        PhotoMaskFragment fragment = openShapeList();
        assertEquals("circle.png", fragment.getShapeAdapter().getItem(0).getMaterialPackageBean().getThemeId());
        assertEquals("heart.png", fragment.getShapeAdapter().getItem(1).getMaterialPackageBean().getThemeId());
        assertMaskedOutsideTheMiddle(pickAndExport(fragment, 0));
    }

    // A downloaded shape behind the rewarded ad: after the reward it masks the picture as a shape.
    @Test
    public void aShapeUsedAfterARewardMasksThePicture() throws Exception {
        PhotoMaskFragment fragment = openShapeList();
        MaterialDataItemBean circle = fragment.getShapeAdapter().getItem(0);
        new ClickShapeRewardedAction(circle.getMaterialPackageBean(), fragment, circle, 0).invoke();
        ShadowActivity activity = shadowOf(fragment.requireActivity());
        ShadowActivity.IntentForResult ad = activity.getNextStartedActivityForResult();
        activity.receiveResult(ad.intent, Activity.RESULT_OK, new Intent().putExtra("has_rewarded", true));
        EditorTestSupport.waitFor(() -> fragment.getShapeLayer() != null);
        fragment.requireView().findViewById(R.id.export).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertMaskedOutsideTheMiddle(BitmapCache.INSTANCE.getOutputBitmap());
    }
}
