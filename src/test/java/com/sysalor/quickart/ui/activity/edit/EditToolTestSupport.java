package com.sysalor.quickart.ui.activity.edit;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.sysalor.photolab.utils.TouchUtil;
import com.sysalor.quickart.util.BitmapHolder;

import org.robolectric.Robolectric;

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
        TouchUtil.lastClickTime = 0; // taps of an earlier test are not fast double taps here
        Intent intent = new Intent().putExtra("stringId", titleRes).putExtra("intent_total_id", "t1");
        T activity = Robolectric.buildActivity(tool, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Waits for the save that saveAndExit runs off the main thread to come back. */
    static void awaitFinish(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
    }
}
