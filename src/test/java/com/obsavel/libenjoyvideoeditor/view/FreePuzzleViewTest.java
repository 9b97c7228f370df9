/*
 * Puts FreePuzzleView into a 720 by 1280 activity layout, adds a project's GIF sticker as a cell,
 * and taps it. The view gets its bounds before the cell is added. The sticker is expected to be
 * placed at the view's center, 360 by 640, and to become the current token. A down and an up at
 * that point are dispatched to the layer and are expected to reach the cell's click listener.
 */
package com.obsavel.libenjoyvideoeditor.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.PointF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obsavel.libenjoyvideoeditor.EnMediaController;
import com.obsavel.libenjoyvideoeditor.IMediaListener;
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.GIfManagerKt;
import com.obsavel.libenjoyvideoeditor.util.ContextUtilKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** The sticker layer over the player: a project's sticker shown as a cell where it stands, tapped. */
@RunWith(RobolectricTestRunner.class)
public class FreePuzzleViewTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aProjectsGifIsShownAtItsPlaceAndTakesATap() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ContextUtilKt.setAppContext(activity.getApplicationContext());
        FreePuzzleView layer = new FreePuzzleView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(layer, new FrameLayout.LayoutParams(720, 1280));
        activity.setContentView(root, new ViewGroup.LayoutParams(720, 1280));
        // Called directly so the layer has its bounds at once, before any cell is placed on it.
        layer.measure(720, 1280);
        layer.layout(0, 0, 720, 1280);

        MediaDatabase project = new MediaDatabase();
        project.setMediaTotalTime(4f);
        EnMediaController player = new EnMediaController(720, 1280, (IMediaListener) null);
        File gif = new File(folder.getRoot(), "moving.gif");
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "gif", gif);
        // The sticker is only added to the project here; the layer learns of it through
        // addGifFreeCell below.
        FxStickerEntity sticker = GIfManagerKt.addGifSticker(project, gif.getPath(), player);

        FreeCell cell = layer.addGifFreeCell(sticker);
        // The new cell is expected to become the current one in the token list.
        assertSame(cell, layer.getTokenList().getToken());
        assertEquals(sticker.id, cell.getId());
        PointF center = cell.getCenter();
        // A tolerance of one pixel allows for rounding of the center.
        assertEquals(360f, center.x, 1f);
        assertEquals(640f, center.y, 1f);

        // A one-element array so the anonymous listener can store the cell it receives.
        FreeCell[] tapped = new FreeCell[1];
        cell.setOnClickListener(new FreeCell.OnClickListener() {
            @Override
            public void onClick(FreeCell freeCell) {
                tapped[0] = freeCell;
            }

            @Override
            public void onDoubleClick(FreeCell freeCell) {
            }
        });
        // Both events share one down time, and the up comes 50 ms later, well under a long-press
        // delay, so the pair reads as a single tap.
        long now = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 360, 640, 0));
        layer.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 360, 640, 0));
        // Only onClick is recorded; onDoubleClick does nothing.
        assertSame(cell, tapped[0]);
    }
}
