package com.sysalor.quickart.ui.fragment.modelload;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.fragment.app.FragmentActivity;

import com.sysalor.backend.MaterialServerRule;
import com.sysalor.common.util.FileUtil;
import com.sysalor.quickart.repositorys.AppDownloadResourceRepository;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The sky model's download, as the replace-sky screen starts it when the model is missing: the
 * dialog's worker fetches the model from the server's files into the downloads folder and the
 * dialog tells the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelLoadDialogFragmentTest {

    /** The server's stand-in on this machine: it serves the model among its files. */
    @ClassRule
    public static final MaterialServerRule server = new MaterialServerRule();

    @Test
    public void theDialogDownloadsTheSkyModelAndTellsTheScreen() throws Exception {
        FragmentActivity screen = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ModelLoadDialogFragment dialog = new ModelLoadDialogFragment();
        AtomicBoolean finished = new AtomicBoolean();
        dialog.setOnDownloadFinished(() -> {
            finished.set(true);
            return null;
        });
        dialog.show(screen.getSupportFragmentManager(), "downloadModel");
        for (int i = 0; i < 300 && !finished.get(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(finished.get());
        assertTrue(FileUtil.isFileExist(AppDownloadResourceRepository.getInstance().getFilePath("model_sky", "model")));
    }
}
