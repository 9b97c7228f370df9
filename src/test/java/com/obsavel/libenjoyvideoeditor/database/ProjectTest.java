package com.obsavel.libenjoyvideoeditor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obsavel.libenjoyvideoeditor.EnMediaController;
import com.obsavel.libenjoyvideoeditor.EnVideoEditor;
import com.obsavel.libenjoyvideoeditor.database.entity.FxFilterEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.GlobalFilterManagerKt;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.MusicManagerKt;
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager;
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType;
import com.obsavel.libenjoyvideoeditor.util.ContextUtilKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

/** A project built through the library's calls: clips, music played by the player, a filter. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String picture(String name, int width, int height) throws Exception {
        File file = new File(folder.getRoot(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    @Test
    public void aProjectTakesClipsMusicAndAFilterEditsAndRemovesThem() throws Exception {
        ContextUtilKt.setAppContext(RuntimeEnvironment.getApplication());
        EnFileManager.initEditorDir(folder.getRoot().getPath(), "Editor");
        EnVideoEditor.INSTANCE.setWidth(1080);
        EnVideoEditor.INSTANCE.setHeight(1920);
        MediaDatabase project = new MediaDatabase();
        assertEquals(0, project.addClip(picture("a.png", 640, 480), false));
        assertEquals(0, project.addClip(picture("b.png", 480, 640), false));
        assertEquals(3, project.addClip(folder.newFile("notes.txt").getPath(), false));
        assertEquals(2, project.getClipsSize("image"));
        MediaClip second = project.getClip(1);
        assertEquals(1, second.index);
        assertEquals(480, second.video_w_real);
        assertEquals(4000, project.getTotalDuration(true));
        for (int wait = 0; wait < 100 && !project.isCachePictrueFinished(); wait++) {
            Thread.sleep(50);
        }
        assertTrue(new File(second.cacheImagePath).isFile());
        project.setMediaTotalTime(4f);

        EnMediaController player = new EnMediaController();
        SoundEntity music = new SoundEntity();
        music.path = "/sdcard/music.mp3";
        music.duration = 10000;
        assertSame(music, MusicManagerKt.addMusic(project, music, 1000));
        assertEquals(4000, music.gVideoEndTime);
        MusicManagerKt.refreshCurrentMusic(player, project, music, EffectOperateType.Add);
        assertEquals(1, player.musicAudioTrack.getClipList().size());
        assertTrue(MusicManagerKt.updateMusicTime(project, music, 1000, 3000));
        MusicManagerKt.refreshCurrentMusic(player, project, music, EffectOperateType.Update);
        assertEquals(3000000, player.musicAudioTrack.getClipList().get(0).getTrackOut());
        MusicManagerKt.deleteMusic(project, music);
        MusicManagerKt.refreshCurrentMusic(player, project, music, EffectOperateType.Delete);
        assertEquals(0, project.getSoundList().size());
        assertEquals(0, player.musicAudioTrack.getClipList().size());

        FxFilterEntity filter = GlobalFilterManagerKt.addFilter(project, 1, 5, "", 500);
        assertEquals(5, filter.filterId);
        assertEquals(2500, filter.gVideoEndTime);
        assertTrue(GlobalFilterManagerKt.updateFilterTime(project, player, filter, 500, 3500));
        assertEquals(3.5f, filter.endTime, 0f);
        assertSame(filter, GlobalFilterManagerKt.getFxFilterEntityByTime(project, 3000));
        GlobalFilterManagerKt.deleteFilter(project, filter);
        assertNull(GlobalFilterManagerKt.getFxFilterEntityByTime(project, 3000));

        MediaDatabase saved = project.deepCopy();
        assertEquals(2, saved.getClipList().size());
        assertEquals(640, saved.getClip(0).video_w_real);
    }
}
