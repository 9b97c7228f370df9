/*
 * Puts three 2 s pictures in a 720×1280 project, and through the managers adds a transition,
 * changes a clip's length, splits it, changes its speed, copies a clip and applies an AE theme.
 * resetMediaData pushes the project into the player's video track and sets each clip's start and
 * end times. After that, the refresh calls keep the player in step with each edit. Asserts read
 * the project's times in seconds and the track's transitions in microseconds.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obsavel.libenjoyvideoeditor.EnMediaController;
import com.obsavel.libenjoyvideoeditor.EnMediaDateOperateKt;
import com.obsavel.libenjoyvideoeditor.EnVideoEditor;
import com.obsavel.libenjoyvideoeditor.IMediaListener;
import com.obsavel.libenjoyvideoeditor.database.MediaClip;
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;
import com.obsavel.libenjoyvideoeditor.manager.EnFileManager;
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType;
import com.obsavel.libenjoyvideoeditor.util.ContextUtilKt;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import hl.productor.aveditor.effect.EngineTransition;

/**
 * A project of three pictures (2 s each) put in the player, given a transition and an AE theme
 * through the managers, one split, and read back from the project and the player.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeAndTransitionTest {
    /**
     * An effect config of 500 ms with no slots. It serves as both the theme's filter and its
     * transition, so each theme transition lasts 500 ms.
     */
    private static final String AE_CONFIG = "{\"path\":\"/1.videofx\",\"supportedSize\":1,\"fxType\":0,"
            + "\"duration\":500,\"compositeWidth\":720,\"compositeHeight\":1280,\"slotList\":[]}";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private MediaDatabase project;
    private EnMediaController player;

    @Before
    public void setUp() throws Exception {
        ContextUtilKt.setAppContext(RuntimeEnvironment.getApplication());
        EnFileManager.initEditorDir(folder.getRoot().getPath(), "Editor");
        // The editor size, 720×1280, has the 9:16 shape that the theme's aspects are matched
        // against.
        EnVideoEditor.INSTANCE.setWidth(720);
        EnVideoEditor.INSTANCE.setHeight(1280);
        project = new MediaDatabase();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            File file = new File(folder.getRoot(), name);
            ImageIO.write(new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB), "png", file);
            // Each picture returns 0 from addClip, so all three are added.
            assertEquals(0, project.addClip(file.getPath(), false));
        }
        // The player is created only after the clips are added.
        player = new EnMediaController(720, 1280, (IMediaListener) null);
    }

    /**
     * Creates any missing parent folders, then writes the text as UTF-8 into the temporary folder.
     */
    private void write(String path, String text) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes("UTF-8"));
    }

    @Test
    public void clipsGoToThePlayerAndATransitionOverlapsTwoOfThem() {
        EnMediaDateOperateKt.resetMediaData(player, project);
        assertEquals(3, player.aimaVideoTrack.getClipList().size());
        // Three clips of 2 s give 6 s. The third clip starts at 2 + 2 = 4.
        assertEquals(6f, project.getMediaTotalTime(), 0.001f);
        assertEquals(4f, project.getClip(2).gVideoClipStartTime, 0.001f);

        // a built-in transition of 1 s into the second clip
        MediaClip second = project.getClip(1);
        TransManagerKt.addOrUpdateTrans(project, 90002, "", 0, second);
        TransManagerKt.refreshCurrentTrans(player, project, second, EffectOperateType.Add);
        assertTrue(second.hasEffect);
        assertEquals(1f, second.effectDuration, 0.001f);
        EngineTransition transition = player.aimaVideoTrack.getTransition(0);
        assertEquals(1_000_000, transition.getTransitionDuration());
        // The 1 s transition overlaps two clips, so the total drops from 6 to 5 s and the third
        // clip starts 1 s earlier, at 3.
        assertEquals(5f, project.getMediaTotalTime(), 0.001f);
        assertEquals(1f, project.getClip(0).gVideoClipEndTime, 0.001f);
        assertEquals(3f, project.getClip(2).gVideoClipStartTime, 0.001f);

        TransManagerKt.deleteTrans(project, second);
        TransManagerKt.refreshCurrentTrans(player, project, second, EffectOperateType.Delete);
        // Deleting the transition leaves no transition at index 0 and restores 6 s.
        assertNull(player.aimaVideoTrack.getTransition(0));
        assertEquals(6f, project.getMediaTotalTime(), 0.001f);
    }

    @Test
    public void aSplitPictureKeepsItsPartsAndTheClipsAfterItTheirPlaces() {
        EnMediaDateOperateKt.resetMediaData(player, project);
        MediaClip second = project.getClip(1);
        ClipManagerKt.clipDuration(project, second, 5000, false, player);   // 2 + 5 + 2 s
        // Splitting 2000 ms into the 5000 ms clip leaves parts of 2000 and 3000, so the total
        // stays 2 + 5 + 2 = 9 s.
        assertTrue(ClipManagerKt.clipSplit(project, second, 2000, player));
        assertEquals(9000, project.getTotalDuration(true));
        assertEquals(2000, project.getClip(1).duration);
        assertEquals(3000, project.getClip(2).duration);
        MediaClip last = project.getClip(3);
        assertEquals(3, last.index);
        // Everything after the split moves up one index. The last clip starts at 2 + 2 + 3 = 7 s.
        assertEquals(7f, last.gVideoClipStartTime, 0.001f);
        ClipManagerKt.clipSpeed(project, last, 2f, player);
        assertEquals(2f, player.aimaVideoTrack.getClipList().get(3).getSpeed(), 0f);
        // The speed applies only to the chosen clip; the clip before it keeps 1.
        assertEquals(1f, player.aimaVideoTrack.getClipList().get(2).getSpeed(), 0f);
    }

    @Test
    public void aCopiedClipTakesItsTransitionFromTheClipItCopies() {
        EnMediaDateOperateKt.resetMediaData(player, project);
        MediaClip second = project.getClip(1);
        TransManagerKt.addOrUpdateTrans(project, 90002, "", 0, second);
        TransManagerKt.refreshCurrentTrans(player, project, second, EffectOperateType.Add);
        ClipManagerKt.clipCopy(project, second, player);
        assertNotNull(player.aimaVideoTrack.getTransition(1));   // between the clip and its copy
        // The copy goes in after the clip and takes its transition. The original third clip, now
        // after the copy, gets none.
        assertNull(player.aimaVideoTrack.getTransition(2));
    }

    @Test
    public void anAeThemeGivesTheClipsItsFiltersAndTransitions() throws Exception {
        // Two aspects, 9_16 (ratio 0.5625, mode 1) and 1_1 (ratio 1, mode 2). The filter and
        // transition paths are relative to the chosen aspect's folder.
        write("theme/config.json", "{\"version\":1,\"aspects\":[{\"mode\":1,\"folder\":\"9_16\",\"ratio\":0.5625},"
                + "{\"mode\":2,\"folder\":\"1_1\",\"ratio\":1}],"
                + "\"filter\":{\"applyMode\":\"manual\",\"paths\":[\"/filter/config.json\"]},"
                + "\"transition\":{\"applyMode\":\"manual\",\"paths\":[\"/trans/config.json\"]}}");
        write("theme/9_16/filter/config.json", AE_CONFIG);
        write("theme/9_16/trans/config.json", AE_CONFIG);
        write("theme/9_16/trans/1.videofx", "fx");
        String theme = new File(folder.getRoot(), "theme").getPath();

        // 720 / 1280 = 0.5625, so the 9_16 aspect and mode 1 are chosen, and the theme id 7 is
        // kept on the project.
        ThemeManagerKt.applyTheme(project, 7, theme, 720, 1280);
        assertTrue(ThemeManagerKt.hasAETheme(project));
        assertEquals(7, project.getThemeId());
        assertEquals(1, project.videoModeSelect);
        for (int i = 0; i < 3; i++) {
            MediaClip clip = project.getClip(i);
            assertTrue(clip.fxFilterEntity.isTheme);
            assertEquals(theme + "/9_16/filter/config.json", clip.fxFilterEntity.filterPath);
        }
        // Every clip gets the theme filter, but only the clips after the first get a transition.
        // The transition's effect path is the config's "/1.videofx" under the trans folder.
        assertNull(project.getClip(0).fxTransEntityNew);
        assertEquals(3, project.getClip(1).fxTransEntityNew.getEngineType());
        assertEquals(theme + "/9_16/trans/1.videofx", project.getClip(2).fxTransEntityNew.effectPath);

        // in the player each theme transition overlaps its clips by the config's 500 ms
        EnMediaDateOperateKt.resetMediaData(player, project);
        EngineTransition transition = player.aimaVideoTrack.getTransition(1);
        assertNotNull(transition);
        assertEquals(theme + "/9_16/trans/1.videofx", transition.getEng23VideoFxFile());
        assertEquals(500_000, transition.getTransitionDuration());
        // Two transitions of 500 ms each give 6 − 2 × 0.5 = 5 s.
        assertEquals(5f, project.getMediaTotalTime(), 0.001f);

        ThemeManagerKt.unloadAETheme(project);
        assertFalse(ThemeManagerKt.hasAETheme(project));
    }

    @Test
    public void aThemeFolderWithoutAspectsIsNoAeTheme() throws Exception {
        // A config.json without "aspects" reads as null, and so does a folder with no config.json.
        write("u3d/config.json", "{\"version\":1}");
        assertNull(com.obsavel.libenjoyvideoeditor.aeengine.AEThemeConfigKt.parseThemeConfigFile(
                new File(folder.getRoot(), "u3d").getPath(), 3));
        assertNull(com.obsavel.libenjoyvideoeditor.aeengine.AEThemeConfigKt.parseThemeConfigFile(
                new File(folder.getRoot(), "none").getPath(), 3));
    }
}
