/*
 * Pins down the project's timing rules with projects built directly in memory. The first test
 * shows how getTotalDuration counts transitions. The second shows when requestMusicSpace allows
 * music and how addMusic places or refuses it. The third shows that a one-clip music video takes
 * its length from the music's trim. No player or files are involved.
 */
package com.obsavel.libenjoyvideoeditor.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obsavel.libenjoyvideoeditor.database.entity.FxTransEntityNew;
import com.obsavel.libenjoyvideoeditor.database.entity.SoundEntity;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.MusicManagerKt;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.SlideShowManagerKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import hl.productor.fxlib.MediaType;

/** The project's rules of time: its length with transitions, and where music may go. */
@RunWith(RobolectricTestRunner.class)
public class ProjectRulesTest {

    /**
     * A 2000 ms image clip. A transition of the given length in seconds is attached only when that
     * length is positive.
     */
    private static MediaClip image(float transitionSeconds) {
        MediaClip clip = new MediaClip();
        clip.mediaClipType = MediaType.Image;
        clip.duration = 2000;
        if (transitionSeconds > 0) {
            clip.fxTransEntityNew = new FxTransEntityNew();
            clip.fxTransEntityNew.transId = 1;
            clip.fxTransEntityNew.duration = transitionSeconds;
        }
        return clip;
    }

    @Test
    public void aTransitionLengthensTheProjectButNotOnItsFirstClip() {
        MediaDatabase project = new MediaDatabase();
        project.getClipList().add(image(1f));
        project.getClipList().add(image(1f));
        project.getClipList().add(image(0.5f));
        // The three clips give 6000 ms. With transitions counted, the second and third clips add
        // 1000 + 500 ms, making 7500. The first clip's 1 s transition adds nothing.
        assertEquals(7500, project.getTotalDuration(true));
        assertEquals(6000, project.getTotalDuration(false));
    }

    @Test
    public void musicNeedsRoomBeforeTheNextMusicAndTheEnd() {
        MediaDatabase project = new MediaDatabase();
        // 10 s, so music can run to 10000 ms.
        project.setMediaTotalTime(10f);
        SoundEntity first = new SoundEntity();
        first.duration = 2000;
        MusicManagerKt.addMusic(project, first, 1000);
        // Music of 2000 ms placed at 1000 ends at 3000.
        assertEquals(3000, first.gVideoEndTime);
        // At 400 there are 600 ms before the music at 1000, which is enough. At 600 only 400 ms
        // are left, which is not. 2000 lies inside that music, and 9600 leaves 400 ms before the
        // 10000 end.
        assertTrue(project.requestMusicSpace(400, 10000));
        assertFalse(project.requestMusicSpace(600, 10000));
        assertFalse(project.requestMusicSpace(2000, 10000));
        assertFalse(project.requestMusicSpace(9600, 10000));

        SoundEntity squeezed = new SoundEntity();
        squeezed.duration = 5000;
        // Starting at 900 leaves only 100 ms before the first music, so the music is refused and
        // not added.
        assertNull(MusicManagerKt.addMusic(project, squeezed, 900));
        SoundEntity late = new SoundEntity();
        late.duration = 5000;
        assertEquals(late, MusicManagerKt.addMusic(project, late, 8000));
        // 8000 + 5000 would pass the 10 s end, so the music is cut to end at 10000.
        assertEquals(10000, late.gVideoEndTime);
        assertEquals(2, project.getSoundList().size());
    }

    @Test
    public void aOneClipMusicVideoRunsToTheMusicEnd() {
        MediaDatabase project = new MediaDatabase();
        project.getClipList().add(image(0));
        SoundEntity music = new SoundEntity();
        music.start_time = 1000;
        music.end_time = 8000;
        SlideShowManagerKt.makeMusicVideo(project, music, new ArrayList<>());
        // The clip's length becomes the music's trim: 8000 − 1000 = 7000 ms.
        assertEquals(7000, project.getClip(0).duration);
    }
}
