package com.sysalor.quickart.ui.activity.quickart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.common.bean.GalleryImage;
import com.sysalor.common.bean.MaterialLoadSealed;
import com.sysalor.common.util.ClickUtil;
import com.sysalor.quickart.App;
import com.sysalor.quickart.adapter.quickart.QuickArtMaterialAdapter;
import com.sysalor.quickart.bean.quickart.IMaterialBean;
import com.sysalor.quickart.ui.activity.ShareActivity;
import com.sysalor.quickart.ui.activity.VipPromotionActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.IntPredicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Opens a quick-art screen as QuickArtFunctionDetailActivity opens it after the gallery pick, waits
 * for its work and exports from it. One a test: it holds what the album received.
 */
final class QuickArtScreenTestSupport {
    static final int RED = Color.rgb(200, 30, 30);
    /** The main colours of the material server stand-in's quick-art pictures (qa_orange.png, qa_green.png, ...). */
    static final int ORANGE = Color.rgb(230, 120, 30);
    static final int GREEN = Color.rgb(40, 180, 60);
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

    /** A photo the gallery hands on whose file is gone, so it cannot be read. */
    GalleryImage gone() {
        GalleryImage image = new GalleryImage();
        image.setUri(Uri.fromFile(new File(app.getCacheDir(), "gone.png")));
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
        saved.reset();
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
     * Export tapped by an unpaid user while a VIP material is applied: the unlock offer shows (the
     * VIP dialog, or the VIP page opens), and no picture is saved or shared.
     */
    void exportLocked(FragmentActivity screen) throws Exception {
        saved.reset();
        View export = screen.findViewById(com.sysalor.common.R.id.export);
        waitFor(export::isEnabled);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // export takes no tap within 1 s of the last
        export.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertTrue(screen.getSupportFragmentManager().findFragmentByTag("vipDialog") != null
                || next != null && next.getComponent().getClassName().equals(VipPromotionActivity.class.getName()));
        assertTrue(next == null || !next.getComponent().getClassName().equals(ShareActivity.class.getName()));
        assertEquals(0, saved.size());
    }

    /**
     * The two themes of the screen's list from the material server stand-in: the free one (picture
     * free, mainly ORANGE) is tapped, downloaded, applied and exported; the VIP one (picture vip,
     * mainly GREEN), applied, keeps an unpaid user's export to the unlock offer and is exported for
     * a VIP. applied tells when the screen shows the material of the given main colour. Returns the
     * two saved pictures.
     */
    Bitmap[] exportServerThemes(FragmentActivity screen, RecyclerView list, String free, String vip, IntPredicate applied) throws Exception {
        tapServerMaterial(list, free);
        waitFor(() -> applied.test(ORANGE));
        Bitmap freeResult = export(screen);
        tapServerMaterial(list, vip);
        waitFor(() -> applied.test(GREEN));
        exportLocked(screen);
        App.getApp().setVip(true); // the test's own call: a VIP's export saves at once
        try {
            return new Bitmap[]{freeResult, export(screen)};
        } finally {
            App.getApp().setVip(false);
        }
    }

    /**
     * The material of the server's list (the material server stand-in's catalogue) whose picture
     * is the file named, once the screen lists it: a first tap downloads it (its picture is then on
     * this device), a second applies it.
     */
    static IMaterialBean tapServerMaterial(RecyclerView list, String file) throws Exception {
        QuickArtMaterialAdapter adapter = (QuickArtMaterialAdapter) list.getAdapter();
        int[] at = {-1};
        waitFor(() -> {
            for (at[0] = 0; at[0] < adapter.getData().size(); at[0]++) {
                if (picture(adapter.getData().get(at[0])).endsWith("/" + file)) return true;
            }
            list.scrollToPosition(adapter.getItemCount() - 1); // to the end, where the next page loads
            return false;
        });
        IMaterialBean material = adapter.getData().get(at[0]);
        assertFalse(material.isExists());
        tap(list, at[0]);
        waitFor(() -> material.isExists() && new File(picture(material)).isFile());
        Thread.sleep(400); // replace sky takes no tap within 350 ms of the last
        tap(list, at[0]);
        return material;
    }

    private static String picture(IMaterialBean material) {
        MaterialLoadSealed picture = material.getPicMaterialLoadSealed();
        return picture instanceof MaterialLoadSealed.FileMaterial ? ((MaterialLoadSealed.FileMaterial) picture).getFilePath() : "";
    }

    private static void tap(RecyclerView list, int position) throws Exception {
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** Two fingers on the view about (x, y), moved apart from 20 to 40 px each side: a pinch that doubles. */
    static void pinch(View view, float x, float y) {
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[2];
        for (int i = 0; i < 2; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            ids[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
        }
        long down = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, MotionEvent.ACTION_UP};
        float[] half = {20, 20, 25, 30, 35, 40, 40, 40};
        for (int step = 0; step < actions.length; step++) {
            int count = step == 0 || step == actions.length - 1 ? 1 : 2;
            MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[count];
            for (int i = 0; i < count; i++) {
                at[i] = new MotionEvent.PointerCoords();
                at[i].x = x + (i == 0 ? -half[step] : half[step]);
                at[i].y = y;
            }
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * step, actions[step], count, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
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
