/*
 * Builds a project through the library's calls on Robolectric. It adds pictures and a file that is
 * not media, waits for the pictures to be cached at the player's size, and then adds, retimes and
 * deletes music and two filters. After each project edit, the refresh call is what changes the
 * player's audio track and effect manager, so the asserts check both sides. The last steps
 * deep-copy the project and round-trip a MediaClipTmp through Java serialization.
 */
package com.obsavel.libenjoyvideoeditor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.obsavel.libenjoyvideoeditor.EnMediaController;
import com.obsavel.libenjoyvideoeditor.IMediaListener;
import com.obsavel.libenjoyvideoeditor.database.entity.FxFilterEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.GlobalFilterManagerKt;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.MusicManagerKt;
import com.obsavel.libenjoyvideoeditor.manager.EnEffectManager;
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
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.imageio.ImageIO;

import hl.productor.aveditor.effect.EngineFilter;

/** A project built through the library's calls: clips, music played by the player, filters. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a blank RGB PNG of the given size into the temporary folder and returns its path.
     */
    private String picture(String name, int width, int height) throws Exception {
        File file = new File(folder.getRoot(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file.getPath();
    }

    @Test
    public void aProjectTakesClipsMusicAndAFilterEditsAndRemovesThem() throws Exception {
        // Context and editor folder are set before the player and the project use them.
        ContextUtilKt.setAppContext(RuntimeEnvironment.getApplication());
        EnFileManager.initEditorDir(folder.getRoot().getPath(), "Editor");
        // the player first: a picture's cached copy is fitted to its size
        EnMediaController player = new EnMediaController(360, 640, (IMediaListener) null);
        MediaDatabase project = new MediaDatabase();
        // addClip returns 0 when the clip is added.
        assertEquals(0, project.addClip(picture("a.png", 640, 480), false));
        assertEquals(0, project.addClip(picture("b.png", 480, 640), false));
        // A text file returns 3 and is not added: the count of images below and the deep copy both
        // still have two clips.
        assertEquals(3, project.addClip(folder.newFile("notes.txt").getPath(), false));
        assertEquals(2, project.getClipsSize("image"));
        MediaClip second = project.getClip(1);
        assertEquals(1, second.index);
        assertEquals(480, second.video_w_real);
        // Two pictures at 2000 ms each.
        assertEquals(4000, project.getTotalDuration(true));
        // Caching runs in the background. This polls every 50 ms for up to about 5 s.
        for (int wait = 0; wait < 100 && !project.isCachePictrueFinished(); wait++) {
            Thread.sleep(50);
        }
        BufferedImage cached = ImageIO.read(new File(second.cacheImagePath));
        assertEquals(360, cached.getWidth());
        // The 480×640 picture is fitted into the 360×640 player at a factor of 0.75, giving
        // 360×480.
        assertEquals(480, cached.getHeight());
        // A 4 s project, so music is cut at 4000 ms.
        project.setMediaTotalTime(4f);

        SoundEntity music = new SoundEntity();
        music.path = "/sdcard/music.mp3";
        music.duration = 10000;
        assertSame(music, MusicManagerKt.addMusic(project, music, 1000));
        // Placed at 1000 with 10000 ms of sound, the music is cut to the project's 4000 end.
        assertEquals(4000, music.gVideoEndTime);
        MusicManagerKt.refreshCurrentMusic(player, project, music, EffectOperateType.Add);
        assertEquals(1, player.musicAudioTrack.getClipList().size());
        assertTrue(MusicManagerKt.updateMusicTime(project, music, 1000, 3000));
        MusicManagerKt.refreshCurrentMusic(player, project, music, EffectOperateType.Update);
        // The new end of 3000 ms is the track's out point in microseconds.
        assertEquals(3000000, player.musicAudioTrack.getClipList().get(0).getTrackOut());
        MusicManagerKt.deleteMusic(project, music);
        MusicManagerKt.refreshCurrentMusic(player, project, music, EffectOperateType.Delete);
        assertEquals(0, project.getSoundList().size());
        assertEquals(0, player.musicAudioTrack.getClipList().size());
        assertNull(player.enEffectManager.getMusicEffectById(music.uuid));

        // two built-in filters (sepia, monochrome) in the player, one moved, one deleted
        FxFilterEntity filter = GlobalFilterManagerKt.addFilter(project, 1, 9, "", 500);
        assertEquals(9, filter.filterId);
        // Added at 500 with a length of 2000, so it ends at 2500.
        assertEquals(2500, filter.gVideoEndTime);
        GlobalFilterManagerKt.refreshCurrentFilter(player, project, filter, EffectOperateType.Add);
        FxFilterEntity mono = GlobalFilterManagerKt.addFilter(project, 2, 17, "", 3500);
        GlobalFilterManagerKt.refreshCurrentFilter(player, project, mono, EffectOperateType.Add);
        // Returns true when the times are applied. The project's endTime is in seconds, 3.5, and
        // the player's out point is in microseconds.
        assertTrue(GlobalFilterManagerKt.updateFilterTime(project, player, filter, 500, 3500));
        assertEquals(3.5f, filter.endTime, 0f);
        EngineFilter sepia = player.enEffectManager.getFilterEffectById(filter.uuid);
        assertEquals("sepia", sepia.getEng1HLFilter());
        assertEquals(3500000, sepia.getOutPoint());
        // The sepia filter now ends exactly where the monochrome filter starts, 3500000 µs.
        assertEquals(3500000, player.enEffectManager.getFilterEffectById(mono.uuid).getInPoint());
        assertEquals("monochrome", player.enEffectManager.getFilterEffectById(mono.uuid).getEng1HLFilter());
        // 3000 ms lies in the sepia filter's 500 to 3500 span.
        assertSame(filter, GlobalFilterManagerKt.getFxFilterEntityByTime(project, 3000));
        GlobalFilterManagerKt.deleteFilter(project, filter);
        GlobalFilterManagerKt.refreshCurrentFilter(player, project, filter, EffectOperateType.Delete);
        assertNull(GlobalFilterManagerKt.getFxFilterEntityByTime(project, 3000));
        assertNull(player.enEffectManager.getFilterEffectById(filter.uuid));
        // Only the monochrome filter is left in the player's timeline.
        assertEquals(1, player.timeline.getVideoEffectMgr().getEffects(EnEffectManager.KEY_FILTER_EFFECT).size());

        // The copy keeps both clips and their measured widths.
        MediaDatabase saved = project.deepCopy();
        assertEquals(2, saved.getClipList().size());
        assertEquals(640, saved.getClip(0).video_w_real);
    }

    @Test
    public void aClipsTemporaryStateIsSavedWithItsEffects() throws Exception {
        // A clip with its edit, effect and engine info attached. writeObject throws
        // NotSerializableException if any of these cannot be serialized.
        MediaClipTmp clip = new MediaClipTmp();
        clip.path = "/sdcard/a.mp4";
        clip.editInfo = new EditInfo();
        clip.editInfo.rotation = 90;
        clip.fxMediaInfo = new FxMediaInfo();
        clip.fxMediaInfo.renderWidth = 720;
        clip.newEngineInfo = new NewEngineInfo();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(clip);
        Object saved = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // assertEquals compares with equals, so the copy must match field for field, not be the
        // same object.
        assertEquals(clip, saved);
    }
}
