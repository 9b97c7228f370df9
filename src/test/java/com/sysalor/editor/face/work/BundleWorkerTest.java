/*
 * Checks that BundleWorker.apply enqueues its work under the unique name "bundle" and that the
 * work succeeds. The test polls WorkManager up to 100 times, 50 ms apart, and idles the main
 * looper each time so that posted work can run.
 */
package com.sysalor.editor.face.work;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import com.sysalor.editor.EditorLib;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BundleWorkerTest {

    @Test
    public void theBundleLoadRunsAsTheUniqueWorkBundle() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the editor library's context, as the app gives it at start
        EditorLib.init(context);
        BundleWorker.apply(context);

        List<WorkInfo> work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("bundle").get();
        for (int i = 0; i < 100 && work.get(0).getState() != WorkInfo.State.SUCCEEDED; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            // The infos are fetched again on each round because the earlier list holds the state
            // as it was when fetched.
            work = WorkManager.getInstance(context).getWorkInfosForUniqueWork("bundle").get();
        }
        // A size of 1 shows that exactly one work item exists under the name.
        assertEquals(1, work.size());
        assertEquals(WorkInfo.State.SUCCEEDED, work.get(0).getState());
    }
}
