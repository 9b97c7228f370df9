/*
 * Both tests run under Robolectric on the main looper and first seed the same two preference keys,
 * a last-use date and a count, because the count each test expects depends on them. The first
 * opens the cutout screen on a small PNG, waits for its "Cutout" fragment, taps auto and reads the
 * counters. The second shows the dialog straight from the service wrapper on a bare host activity,
 * then pauses the host.
 */
package com.sysalor.quickart.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.sysalor.common.util.DateUtil;
import com.sysalor.common.util.SPUtil;
import com.sysalor.component.service.aiservice.wrap.AIServiceWrap;
import com.sysalor.editor.R;
import com.sysalor.editor.activity.CutoutActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Date;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

// The AI waiting dialog, as the cut-out service (AiCutoutImageImpl) hands it to the cutout screen
// while a cut-out runs: it counts the day's cut-outs that the VIP offer reads, and closes on its
// button or when its screen goes to the background.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AiWaitingDialogTest {

    @Test
    public void theAutoCutoutWaitsInTheDialogWhichCountsTodaysUseAndClosesOnItsButton() throws Exception {
        // Today's date with a count of 2: the tap should raise it to 3, and the VIP check is
        // expected to answer true at that count.
        SPUtil.setSP("sp_last_use_coutout_time", DateUtil.dateFormat(new Date()));
        SPUtil.setSP("sp_use_service_coutout_image_nums", 2);
        // A plain 40x40 picture is written to the cache folder, so the screen can be opened on it
        // by a file URI.
        Bitmap picture = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.GREEN);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "cutout.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CutoutActivity.class);
        intent.setData(Uri.fromFile(file));
        CutoutActivity activity = Robolectric.buildActivity(CutoutActivity.class, intent).setup().visible().get();
        FragmentManager manager = activity.getSupportFragmentManager();
        Fragment cutout = null;
        // Up to 200 polls: real sleep gives other threads time, and looper idling runs posted
        // main-thread work; if the fragment never appears, cutout stays null and the test fails at
        // the tap.
        for (int i = 0; i < 200 && cutout == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            cutout = manager.findFragmentByTag("Cutout");
        }
        // One more second of looper time runs whatever main-thread work is still queued after the
        // fragment appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // The picture is in once the fragment is: one tap. On a busy machine the cut can end before
        // the tap returns and close the dialog at once, so the dialog is caught as it opens.
        AiWaitingDialog[] shown = new AiWaitingDialog[1];
        // The false flag watches only this manager's own fragments, not fragments of child
        // managers.
        manager.registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f instanceof AiWaitingDialog) shown[0] = (AiWaitingDialog) f;
            }
        }, false);
        cutout.requireView().findViewById(R.id.cl_auto).performClick();
        // Runs the dialog's pending show so the callback has fired before shown[0] is read.
        manager.executePendingTransactions();
        AiWaitingDialog dialog = shown[0];
        assertNotNull(dialog);
        // Same day as the stored date, so 2 becomes 3 rather than starting again.
        assertEquals(3, SPUtil.getSP("sp_use_service_coutout_image_nums", 0));
        assertTrue(AIServiceWrap.INSTANCE.needShowCutoutImageSubVip());

        dialog.binding.ivClose.performClick();
        manager.executePendingTransactions();
        // A null lookup under the dialog's tag means the close button dismissed it.
        assertNull(manager.findFragmentByTag("cutoutImageWaitDialog"));
    }

    @Test
    public void aCountFromAnotherDayStartsAgainAtOneAndTheDialogGoesWhenItsScreenIsLeft() {
        // A stored date unlike today's: showing the dialog should reset 7 to 1 and store today's
        // date.
        SPUtil.setSP("sp_last_use_coutout_time", "2020-01-01");
        SPUtil.setSP("sp_use_service_coutout_image_nums", 7);
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class).setup();
        FragmentManager manager = host.get().getSupportFragmentManager();
        // The two callbacks return null; only the dialog's showing matters here.
        AIServiceWrap.INSTANCE.getCutoutImageWaitDialogInstance(10001, () -> null, () -> null).show(manager, "wait");
        manager.executePendingTransactions();
        assertEquals(1, SPUtil.getSP("sp_use_service_coutout_image_nums", 0));
        assertEquals(DateUtil.dateFormat(new Date()), SPUtil.getSP("sp_last_use_coutout_time", ""));

        // Pausing the host stands for leaving the screen; the dialog should be removed once
        // pending transactions run.
        host.pause();
        manager.executePendingTransactions();
        assertNull(manager.findFragmentByTag("wait"));
    }
}
