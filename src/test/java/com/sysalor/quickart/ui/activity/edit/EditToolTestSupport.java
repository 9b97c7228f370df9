package com.sysalor.quickart.ui.activity.edit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sysalor.common.util.ClickUtil;
import com.sysalor.photolab.utils.TouchUtil;
import com.sysalor.quickart.bean.EditTool;
import com.sysalor.quickart.bean.GalleryImage;
import com.sysalor.quickart.ui.activity.materialcenter.MaterialCenterActivity;
import com.sysalor.quickart.ui.activity.materialcenter.MaterialSingleActivity;
import com.sysalor.quickart.util.BitmapHolder;
import com.sysalor.quickarte.R;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/** Starts a tool the way EditPhotoMainActivity does, on a picture put in BitmapHolder. */
final class EditToolTestSupport {
    private EditToolTestSupport() {
    }

    static Bitmap givePicture() {
        Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        BitmapHolder.bitmap = picture;
        return picture;
    }

    static <T extends Activity> T startTool(Class<T> tool, int titleRes) {
        ClickUtil.isFastDoubleClick(0, 0); // taps of an earlier test are not fast double taps here
        TouchUtil.lastClickTime = 0;
        Intent intent = new Intent().putExtra("stringId", titleRes).putExtra("intent_total_id", "t1");
        T activity = Robolectric.buildActivity(tool, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** The four mid-tone blocks of the own picture: top left, top right, bottom left, bottom right. */
    static final int[] BLOCKS = {Color.rgb(160, 100, 80), Color.rgb(80, 110, 160), Color.rgb(100, 150, 100), Color.rgb(150, 130, 90)};

    /** The own picture, 200 x 150: four mid-tone blocks, a white stripe across rows 70 to 79 and a black square at 20..49. */
    static Bitmap ownPicture() {
        Bitmap picture = Bitmap.createBitmap(200, 150, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picture);
        Paint paint = new Paint();
        for (int i = 0; i < 4; i++) {
            paint.setColor(BLOCKS[i]);
            canvas.drawRect(i % 2 * 100, i / 2 * 75, i % 2 * 100 + 100, i / 2 * 75 + 75, paint);
        }
        paint.setColor(Color.WHITE);
        canvas.drawRect(0, 70, 200, 80, paint);
        paint.setColor(Color.BLACK);
        canvas.drawRect(20, 20, 50, 50, paint);
        return picture;
    }

    /** The photo editor, started with the intent that its startWithGalleryImage builds for the own picture. */
    static EditPhotoMainActivity openEditor() throws Exception {
        Activity gallery = Robolectric.buildActivity(Activity.class).setup().get();
        File file = new File(gallery.getCacheDir(), "own-picture.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            ownPicture().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        GalleryImage image = new GalleryImage();
        image.setUri(Uri.fromFile(file));
        EditPhotoMainActivity.startWithGalleryImage(gallery, 0, image, "t1");
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        EditPhotoMainActivity editor = Robolectric.buildActivity(EditPhotoMainActivity.class, intent).setup().get();
        for (int i = 0; i < 500 && !editor.isImageLoaded; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return editor;
    }

    /** Taps the tool named nameRes in the editor's tool row and starts the tool with the intent that the editor sent. */
    static <T extends Activity> T openTool(EditPhotoMainActivity editor, int nameRes, Class<T> tool) {
        ClickUtil.isFastDoubleClick(0, 0); // an earlier tap is not a double tap here
        TouchUtil.lastClickTime = 0;
        List<EditTool> tools = editor.mAdapter.getData();
        int position = 0;
        while (tools.get(position).getName() != nameRes) {
            position++;
        }
        editor.mAdapter.getOnItemClickListener().onItemClick(editor.mAdapter, editor.mBinding.rvEditTools, position);
        Intent intent = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).clearNextStartedActivities();
        T activity = Robolectric.buildActivity(tool, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /**
     * Waits for the tool to answer, hands its answer to the editor, taps the editor's export and
     * gives the picture that went to the album.
     */
    static Bitmap exportAfter(EditPhotoMainActivity editor, Activity tool) throws Exception {
        awaitFinish(tool);
        shadowOf(getMainLooper()).idle(); // ButterKnife's click debounce is reset by a posted task
        shadowOf(editor).receiveResult(tool.getIntent(), shadowOf(tool).getResultCode(), shadowOf(tool).getResultIntent());
        Map<String, ByteArrayOutputStream> album = new HashMap<>();
        for (int i = 1; i <= 4; i++) {
            Uri uri = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + i);
            album.put(uri.toString(), new ByteArrayOutputStream());
            shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(uri, album.get(uri.toString()));
        }
        TouchUtil.lastClickTime = 0;
        editor.mBinding.export.performClick();
        Intent share = null;
        for (int i = 0; i < 500 && share == null; i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
            share = shadowOf(editor).getNextStartedActivity();
        }
        ByteArrayOutputStream saved = album.get(share.getData().toString());
        return BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
    }

    /** Waits for the save that saveAndExit runs off the main thread to come back. */
    static void awaitFinish(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }

    /**
     * In the older material center that the tool's "more" opened (request 2004): the list's first
     * material downloaded from the material server's stand-in and used; the center's answer goes
     * back to the tool.
     */
    static void downloadAndUseFirstMaterial(Activity tool) throws Exception {
        ShadowActivity.IntentForResult opened = shadowOf(tool).getNextStartedActivityForResult();
        assertEquals(2004, opened.requestCode);
        MaterialCenterActivity center = Robolectric.buildActivity(MaterialCenterActivity.class, opened.intent).setup().get();
        // a title row for the package, then its material
        waitFor(() -> {
            RecyclerView rv = center.findViewById(R.id.rv);
            return rv != null && rv.getAdapter() != null && rv.getAdapter().getItemCount() >= 2;
        });
        RecyclerView rv = center.findViewById(R.id.rv);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        ShadowActivity.IntentForResult detail = shadowOf(center).getNextStartedActivityForResult();
        MaterialSingleActivity single = Robolectric.buildActivity(MaterialSingleActivity.class, detail.intent).setup().get();
        waitFor(() -> single.pb.getVisibility() == View.VISIBLE && single.pb.getText().toString().equals(single.getString(R.string.materials_download)));
        single.pb.performClick();
        waitFor(() -> single.pb.getText().toString().equals(single.getString(R.string.materials_use)));
        single.pb.performClick();
        shadowOf(center).receiveResult(detail.intent, shadowOf(single).getResultCode(), shadowOf(single).getResultIntent());
        shadowOf(tool).receiveResult(opened.intent, shadowOf(center).getResultCode(), shadowOf(center).getResultIntent());
        shadowOf(tool).clearNextStartedActivities();
        shadowOf(getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
