package com.sysalor.quickart.ui.activity.quickart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.common.bean.GalleryImage;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.quickart.ui.activity.ShareActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens a quick-art screen as QuickArtFunctionDetailActivity opens it after the gallery pick, waits
 * for its work and exports from it. One a test: it holds what the album received.
 */
final class QuickArtScreenTestSupport {
    static final int RED = Color.rgb(200, 30, 30);
    final Application app = RuntimeEnvironment.getApplication();
    /** What the album receives, once caught: the media store's first insert in a test is ".../1". */
    final ByteArrayOutputStream saved = new ByteArrayOutputStream();

    /** Storage granted; the last test's tap is no fast double tap of this one's. */
    QuickArtScreenTestSupport() {
        ClickUtil.isFastDoubleClick(0, 0);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    void catchTheAlbum() {
        shadowOf(app.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), saved);
    }

    /** width x height: the left half one colour, the right half another. */
    static Bitmap halves(int width, int height, int left, int right) {
        Bitmap picture = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                picture.setPixel(x, y, x < width / 2 ? left : right);
            }
        }
        return picture;
    }

    /** 200x200: the left half dark grey (60), the right half white. */
    static Bitmap darkAndWhite() {
        return halves(200, 200, Color.rgb(60, 60, 60), Color.WHITE);
    }

    /** 200x200 red, with a white square (the person) in its middle. */
    static Bitmap personOnRed() {
        Bitmap photo = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(RED);
        Paint white = new Paint();
        white.setColor(Color.WHITE);
        new Canvas(photo).drawRect(60, 60, 140, 140, white);
        return photo;
    }

    /** The picture written as a PNG file of the cache folder. */
    File png(String name, Bitmap picture) throws IOException {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The photo as the gallery hands it on. */
    GalleryImage picked(Bitmap photo) throws IOException {
        GalleryImage image = new GalleryImage();
        image.setUri(Uri.fromFile(png("photo.png", photo)));
        return image;
    }

    /** The intent with which the function detail screen opens screen on the picked photo. */
    Intent opened(Class<? extends Activity> screen, Bitmap photo) throws IOException {
        return new Intent(app, screen).putExtra("intent_click_position", 0).putExtra("image_bean", picked(photo));
    }

    /** The screen, opened so on the photo, created and shown. */
    <T extends Activity> T start(Class<T> screen, Bitmap photo) throws IOException {
        return Robolectric.buildActivity(screen, opened(screen, photo)).setup().visible().get();
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            if (done.getAsBoolean()) return;
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(30); // real time for the screens' IO threads, on a busy machine too
        }
        throw new AssertionError("timed out");
    }

    /** Waits until export may be tapped, exports, and returns the picture that went to the album (caught, or as the share screen gets it). */
    Bitmap export(Activity screen) throws Exception {
        View export = screen.findViewById(com.sysalor.common.R.id.export);
        waitFor(export::isEnabled);
        export.performClick();
        Intent[] share = new Intent[1];
        waitFor(() -> (share[0] = shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(ShareActivity.class.getName(), share[0].getComponent().getClassName());
        if (saved.size() > 0) return BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        try (InputStream in = app.getContentResolver().openInputStream(share[0].getData())) {
            return BitmapFactory.decodeStream(in);
        }
    }

    /**
     * A finger stroke across the middle of a 200x200 picture (x 70 to 130 at y 100) that the view
     * shows moved by tranX, tranY and scaled by scale; the brushes work 200 px above the finger.
     */
    static void strokeAcrossTheMiddle(View view, float tranX, float tranY, float scale) {
        float y = tranY + 100 * scale + 200;
        long down = SystemClock.uptimeMillis();
        float x0 = tranX + 70 * scale;
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y, 0));
        for (int i = 1; i <= 12; i++) {
            float x = tranX + (70 + 5 * i) * scale;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10 * i, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, x0, y, 0));
    }

    /** The device's album as far as a saved picture is looked up again: each insert is a file that can be opened. */
    public static class Album extends ContentProvider {
        @Override
        public Uri insert(Uri uri, ContentValues values) {
            try {
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "album-1").createNewFile();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            return Uri.withAppendedPath(uri, "1");
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(new File(getContext().getCacheDir(), "album-1"), ParcelFileDescriptor.parseMode(mode));
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }
}
