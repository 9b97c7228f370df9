package com.sysalor.quickart;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.sysalor.backend.MaterialServerRule;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: the manifest's launcher opened as a tap on the icon opens it, the splash's timer run
 * out, and the screen that it starts; a PNG of each screen goes into the folder that the system
 * property quickart.screens names (target/screens).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    /** The material server's stand-in on this machine: it serves home's competition row. */
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    @Test
    public void launcherShowsTheSplashThenHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in the manifest", launch);

        Activity splash = start(launch);
        assertEquals("com.sysalor.quickart.ui.activity.FirstActivity", splash.getClass().getName());
        save(splash, "1-splash.png");

        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash started no screen", next);
        assertTrue(splash.isFinishing());

        Activity home = start(next);
        assertEquals("com.sysalor.quickart.ui.activity.MainActivity", home.getClass().getName());
        // A first start asks for the privacy agreement; the user agrees.
        DialogFragment privacy = (DialogFragment) ((FragmentActivity) home).getSupportFragmentManager()
                .findFragmentByTag("PrivacyAgreementDialogFragment");
        assertNotNull("home did not ask for the privacy agreement", privacy);
        privacy.requireView().findViewById(com.sysalor.quickarte.R.id.btn_agree).performClick();
        settle();
        save(home, "2-home.png");
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    /** Lets the home's lists load (background threads, then the main thread) and their images show. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static void save(Activity activity, String name) throws Exception {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File folder = new File(System.getProperty("quickart.screens", "target/screens"));
        folder.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(folder, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
