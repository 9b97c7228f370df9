/*
 * Runs VideoCreator exports of a project that has no media and records what the listener is told.
 * Each test sets the project and a listener, starts the export into a temporary folder, then polls
 * until two events arrive. A plain export is expected to report progress 0 and to finish with an
 * .mp4 path. In GIF mode it is expected to report progress 1 and to finish with a .gif path named
 * after the given output file.
 */
package com.obsavel.libenjoyvideoeditor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obsavel.libenjoyvideoeditor.IExportListener;
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;
import com.obsavel.libenjoyvideoeditor.util.ContextUtilKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** An export of a project: its audio and video steps run, then the listener hears its output. */
@RunWith(RobolectricTestRunner.class)
public class VideoCreatorTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void anExportTellsItsProgressThenItsOutputPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtilKt.setAppContext(app);
        MediaDatabase project = new MediaDatabase();
        project.setMediaTotalTime(2f);
        // Synchronized because the listener may be called from the export's own thread while the
        // test reads the list.
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        VideoCreator creator = new VideoCreator();
        creator.setMediaDatabase(project);
        creator.setIExportListener(new IExportListener() {
            public void onExportUpdateProcess(int progress) { heard.add("progress " + progress); }
            public void onExportFinish(String path) { heard.add("finish " + path); }
            public void onExportStop() { heard.add("stop"); }
            public void onExportUnException(String exInfo) { heard.add("error"); }
        });
        // Ends with a separator so file names can be appended directly; the test does not create
        // the folder, but the export is expected to.
        String outDir = new File(folder.getRoot(), "out").getPath() + File.separator;
        // The output path asks for .m4v, yet the finish event is expected to carry clip.mp4 in the
        // same folder.
        creator.prepareAndstartExportAVStream(app, outDir, "clip", outDir + "clip.m4v");
        // Waits up to 100 times 50 ms, about five seconds, and stops as soon as two events have
        // been heard.
        for (int wait = 0; wait < 100 && heard.size() < 2; wait++) {
            Thread.sleep(50);
        }
        // The order is checked as well: progress comes before finish, and no stop or error event
        // appears.
        assertEquals("[progress 0, finish " + outDir + "clip.mp4]", heard.toString());
        assertTrue(new File(outDir).isDirectory());
        // getOutputPathExtern is expected to give the same .mp4 path that the listener got.
        assertEquals(outDir + "clip.mp4", creator.getOutputPathExtern());
    }

    @Test
    public void aVideoTurnedIntoAGifTellsItsGifPath() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ContextUtilKt.setAppContext(app);
        MediaDatabase project = new MediaDatabase();
        project.setMediaTotalTime(2f);
        List<String> heard = Collections.synchronizedList(new ArrayList<>());
        VideoCreator creator = new VideoCreator();
        creator.setMediaDatabase(project);
        // Switches the creator to GIF output at 320 by 240; the two flags are passed as they
        // stand.
        creator.setGifMode(false, true, 320, 240);
        creator.setIExportListener(new IExportListener() {
            public void onExportUpdateProcess(int progress) { heard.add("progress " + progress); }
            public void onExportFinish(String path) { heard.add("finish " + path); }
            public void onExportStop() { heard.add("stop"); }
            public void onExportUnException(String exInfo) { heard.add("error"); }
        });
        String outDir = new File(folder.getRoot(), "out").getPath() + File.separator;
        // The finish is expected at movie.gif, so the name comes from the given output path and
        // not from the "clip" argument.
        creator.prepareAndstartExportAVStream(app, outDir, "clip", outDir + "movie.mp4");
        for (int wait = 0; wait < 100 && heard.size() < 2; wait++) {
            Thread.sleep(50);
        }
        assertEquals("[progress 1, finish " + outDir + "movie.gif]", heard.toString());
    }
}
