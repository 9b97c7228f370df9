/*
 * Tests the photo editor when it is opened from a gallery intent. open writes a red 40 x 30 PNG to
 * the cache, builds the activity with it, and polls until the picture view shows red. Tools are
 * found in the editor's adapter by name resource and tapped through its click listener. The
 * intents that tapping starts are read from the shadow. A tool's result is faked by putting a
 * bitmap in BitmapHolder and calling receiveResult. The export is caught by registering a stream
 * for the media store's first image URI, so the saved PNG can be decoded.
 */
package com.sysalor.quickart.ui.activity.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;

import com.sysalor.common.util.ClickUtil;
import com.sysalor.photolab.utils.TouchUtil;
import com.sysalor.quickart.bean.EditTool;
import com.sysalor.quickart.bean.GalleryImage;
import com.sysalor.quickart.ui.activity.ShareActivity;
import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickarte.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The photo editor, opened with the intent that its startWithGalleryImage builds. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPhotoMainActivityTest {
    /**
     * The one application used here for the cache folder, the content resolver and the intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /** What the album receives: the media store's first insert in a test is ".../1". */
    private final ByteArrayOutputStream saved = new ByteArrayOutputStream();

    /**
     * Runs before each test: it resets both tap guards and routes the album write into saved.
     */
    @Before
    public void catchTheAlbum() {
        ClickUtil.isFastDoubleClick(0, 0); // an earlier test's tap is not a double tap here
        // TouchUtil keeps its last tap time in a static field as well, so it is cleared for the
        // same reason.
        TouchUtil.lastClickTime = 0;
        // The export's write to ".../1" lands in saved instead of storage, which lets the last
        // check decode it.
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
    }

    private Intent galleryIntent() throws Exception {
        // Red is the colour open() waits for, and it differs from the blue of a later edit.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        File file = new File(app.getCacheDir(), "edit-photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GalleryImage image = new GalleryImage();
        image.setUri(Uri.fromFile(file));
        // The total id "t1" is checked later as forwarded to the tool; the picked image goes in
        // under "gallery_image".
        return new Intent(app, EditPhotoMainActivity.class).putExtra("gallery_image", image)
                .putExtra("intent_total_id", "t1").putExtra("intent_click_position", 0);
    }

    private EditPhotoMainActivity open() throws Exception {
        EditPhotoMainActivity editor = Robolectric.buildActivity(EditPhotoMainActivity.class, galleryIntent()).setup().get();
        // Both conditions are needed: the flag alone can be set before the view's drawable shows
        // the red photo.
        waitFor(() -> editor.isImageLoaded && shownColor(editor) == Color.RED);
        return editor;
    }

    private static int shownColor(EditPhotoMainActivity editor) {
        Drawable shown = editor.mBinding.ivPicture.getDrawable();
        // 0 differs from both Color.RED and Color.BLUE, so a view with no bitmap keeps the waits
        // polling.
        if (!(shown instanceof BitmapDrawable)) return 0;
        Bitmap bitmap = ((BitmapDrawable) shown).getBitmap();
        // Reads the centre pixel, for example (20, 15) for the 40 x 30 photo.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Tries 300 rounds, each moving the looper clock 100 ms and sleeping 20 ms, which is about
        // 30 s of looper time and 6 s of real time before it fails.
        for (int i = 0; i < 300; i++) {
            if (done.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20); // real time for the editor's IO threads and Glide's
        }
        throw new AssertionError("timed out");
    }

    private static Bitmap blue() {
        Bitmap edited = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        edited.eraseColor(Color.BLUE);
        return edited;
    }

    @Test
    public void showsThePhotoOpensAToolShowsItsResultAndExports() throws Exception {
        EditPhotoMainActivity editor = open();
        List<EditTool> tools = editor.mAdapter.getData();
        assertEquals(13, tools.size());
        // Scans for the mirror entry with no bound, so the scan relies on the entry being in the
        // list.
        int mirror = 0;
        while (tools.get(mirror).getName() != R.string.edit_tool_mirror) mirror++;

        editor.mAdapter.getOnItemClickListener().onItemClick(editor.mAdapter, editor.mBinding.rvEditTools, mirror);
        ShadowActivity.IntentForResult tool = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(EditMirrorActivity.class.getName(), tool.intent.getComponent().getClassName());
        // The test asserts this request code; the intent also carries the tool's name resource as
        // "stringId".
        assertEquals(30003, tool.requestCode);
        assertEquals(R.string.edit_tool_mirror, tool.intent.getIntExtra("stringId", 0));
        assertEquals("t1", tool.intent.getStringExtra("intent_total_id"));
        // Clears the started list so that the export's start of the share screen is the next one
        // found.
        shadowOf(editor).clearNextStartedActivities();

        // a tool leaves its picture in BitmapHolder and answers OK
        BitmapHolder.bitmap = blue();
        // Delivers RESULT_OK for the request that started this intent, so the editor reloads from
        // BitmapHolder.
        shadowOf(editor).receiveResult(tool.intent, Activity.RESULT_OK, null);
        waitFor(() -> shownColor(editor) == Color.BLUE);

        editor.mBinding.export.performClick();
        Intent[] share = new Intent[1];
        // The one-element array lets the lambda keep the intent it took off the shadow's list.
        waitFor(() -> (share[0] = shadowOf(editor).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1", share[0].getData().toString());
        // (20, 15) is the centre of the 40 x 30 export, decoded from the bytes the album stream
        // caught.
        assertEquals(Color.BLUE, BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size()).getPixel(20, 15));
    }

    /** Holding the picture shows the photo as picked; letting go shows the edit again. */
    @Test
    public void holdingThePictureComparesWithTheOriginal() throws Exception {
        EditPhotoMainActivity editor = open();
        // The edit is only put in BitmapHolder and no result is delivered, so the view still shows
        // the red photo.
        BitmapHolder.bitmap = blue();
        long now = SystemClock.uptimeMillis();
        // Pressing shows the photo as it was picked.
        editor.mBinding.ivPicture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(Color.RED, shownColor(editor));
        // Letting go shows BitmapHolder's picture, even though no result came in.
        editor.mBinding.ivPicture.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(Color.BLUE, shownColor(editor));
    }

    /** Remove brush, clone stamp and blemish remover tapped one after another each open their own mode. */
    @Test
    public void theThreeBrushToolsOpenOneRightAfterAnother() throws Exception {
        EditPhotoMainActivity editor = open();
        List<EditTool> tools = editor.mAdapter.getData();
        int[] names = {R.string.remove_brush, R.string.clone_stamp, R.string.blemish_remover};
        // These are the function codes expected in the same order as names: remove 1, clone 3,
        // blemish 2.
        int[] functions = {1, 3, 2};
        for (int i = 0; i < names.length; i++) {
            int position = 0;
            while (tools.get(position).getName() != names[i]) position++;
            editor.mAdapter.getOnItemClickListener().onItemClick(editor.mAdapter, editor.mBinding.rvEditTools, position);
            // Each call takes the intent off the shadow's list, so the next round sees only its
            // own tool's start.
            ShadowActivity.IntentForResult tool = shadowOf(editor).getNextStartedActivityForResult();
            assertTrue(editor.getString(names[i]) + " opens", tool != null);
            assertEquals(EditRemoveBrushActivity.class.getName(), tool.intent.getComponent().getClassName());
            assertEquals(functions[i], tool.intent.getIntExtra("function", 0));
        }
    }

    @Test
    public void closesWithoutAPickedPhoto() {
        EditPhotoMainActivity editor = Robolectric.buildActivity(EditPhotoMainActivity.class,
                new Intent(app, EditPhotoMainActivity.class)).setup().get();
        // The intent has no "gallery_image", so the editor finishes during setup.
        assertTrue(editor.isFinishing());
    }
}
