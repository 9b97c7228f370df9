/*
 * Adds, edits and removes stickers and texts through the manager functions on Robolectric: gif
 * stickers, a video overlay, a mark text, mark stickers and animated text. Each test shares a
 * fresh 4 s project and a 720×1280 player from setUp. The player's render time is the play head
 * where new items start. Project edits reach the player only through the refresh calls, so the
 * asserts read both. Times are given in milliseconds, stored in the project in seconds, and held
 * by the player in microseconds.
 */
package com.obsavel.libenjoyvideoeditor.database.mediamanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.media.MediaMetadataRetriever;

import com.obsavel.libenjoyvideoeditor.EnMediaController;
import com.obsavel.libenjoyvideoeditor.IMediaListener;
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity;
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity;
import com.obsavel.libenjoyvideoeditor.manager.EnEffectManager;
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType;
import com.obsavel.libenjoyvideoeditor.util.ContextUtilKt;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import hl.productor.aveditor.effect.DynSubtitleSticker;
import hl.productor.aveditor.effect.VideoClipSticker;

/** Stickers (gif, video overlay, mark) and texts (mark, animated) added to a project, edited and removed. */
@RunWith(RobolectricTestRunner.class)
public class StickerAndTextTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A new project and player are made before each test, so tests share no state.
     */
    private MediaDatabase project;
    private EnMediaController player;

    /**
     * Writes a blank 400×300 picture. The last three letters of the name choose the ImageIO
     * format, so "moving.gif" is a real GIF file.
     */
    private String picture(String name) throws Exception {
        File file = new File(folder.getRoot(), name);
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), name.substring(name.length() - 3), file);
        return file.getPath();
    }

    @Before
    public void setUp() {
        ContextUtilKt.setAppContext(RuntimeEnvironment.getApplication());
        project = new MediaDatabase();
        // The project is 4 s long, so items end at 4000 ms at the latest.
        project.setMediaTotalTime(4f);
        player = new EnMediaController(720, 1280, (IMediaListener) null);
    }

    @Test
    public void aGifIsAddedMovedMirroredAndRemovedInTheProjectAndThePlayer() throws Exception {
        player.setRenderTime(1000);
        // A PNG is refused as a gif sticker and gives null.
        assertNull(GIfManagerKt.addGifSticker(project, picture("still.png"), player));
        FxStickerEntity gif = GIfManagerKt.addGifSticker(project, picture("moving.gif"), player);
        // The gif starts at the 1000 ms play head, runs 2000 ms and ends at 3000.
        assertEquals(3000, gif.gVideoEndTime);
        GIfManagerKt.refreshCurrentGifSticker(player, project, gif, EffectOperateType.Add);
        VideoClipSticker shown = player.enEffectManager.getStickerEffectById(EnEffectManager.KEY_STICKER_GIF_EFFECT, gif.id);
        // In the player, 1000 ms becomes 1000000 µs.
        assertEquals(1000000, shown.getInPoint());

        assertTrue(GIfManagerKt.updateGifTime(project, player, gif, 1500, 3500));
        // Asking again for the same times returns false, since nothing changes.
        assertFalse(GIfManagerKt.updateGifTime(project, player, gif, 1500, 3500));
        assertEquals(3.5f, gif.endTime, 0f);
        // The effect fetched earlier is the same object, so the update is seen through it.
        assertEquals(3500000, shown.getOutPoint());
        GIfManagerKt.updateGifMirror(project, player, gif);
        assertTrue(shown.getHMirror());
        // 2000 ms lies in the gif's new 1500 to 3500 span.
        assertEquals(gif, GIfManagerKt.getGifStickerByTime(project, 2000));

        GIfManagerKt.deleteGifSticker(project, gif);
        GIfManagerKt.refreshCurrentGifSticker(player, project, gif, EffectOperateType.Delete);
        assertNull(GIfManagerKt.getGifStickerByTime(project, 2000));
        assertNull(player.enEffectManager.getStickerEffectById(EnEffectManager.KEY_STICKER_GIF_EFFECT, gif.id));
        assertEquals(0, player.timeline.getVideoStickerMgr().getEffects(EnEffectManager.KEY_STICKER_GIF_EFFECT).size());
    }

    @Test
    public void aMarkTextGoesToACornerAndMovesClockwise() throws Exception {
        // A mark text spans the whole 4 s project.
        TextEntity mark = MarkManagerKt.addMarkText(project, "QuickArt", folder.getRoot().getPath() + "/style/", player);
        assertEquals(4000, mark.gVideoEndTime);
        // The view's centre is 360,640, so the text starts in the lower right quarter.
        assertTrue(mark.offset_x > 360 && mark.offset_y > 640);
        MarkManagerKt.updateMarkTextLocation(project, mark, player);
        // One move takes the text to the lower left quarter, the next corner going clockwise.
        assertTrue(mark.offset_x < 360 && mark.offset_y > 640);
        MarkManagerKt.refreshCurrentMarkText(player, project, mark, EffectOperateType.Add);
        assertEquals("QuickArt", player.enEffectManager.getSubtitleFxEffectById(mark.getUuid()).getAttributeApplier().getText());
        MarkManagerKt.updateMarkTextTitle(project, mark, "Mine", player);
        // The retitle shows in the player only after the Update refresh.
        MarkManagerKt.refreshCurrentMarkText(player, project, mark, EffectOperateType.Update);
        assertEquals("Mine", player.enEffectManager.getSubtitleFxEffectById(mark.getUuid()).getAttributeApplier().getText());

        FxStickerEntity logo = MarkManagerKt.addMarkSticker(project, picture("logo.png"), player);
        // A second mark sticker replaces the first, so the list holds only the newer one, which
        // spans up to 4000 ms.
        FxStickerEntity other = MarkManagerKt.addMarkSticker(project, picture("other.png"), player);
        // one 128 px unit (at a 720-wide view) per 200 px of the picture, at its aspect
        assertEquals("[0, 0, 256, 192]", java.util.Arrays.toString(other.getBorder()));
        assertEquals(1, project.getMarkStickerList().size());
        assertEquals(other, MarkManagerKt.getMarkStickerByTime(project, 4000));
        assertFalse(logo == other);
    }

    @Test
    public void aVideoOverlayKeepsItsTrimWithinTheVideoAndTheProject() throws Exception {
        String video = folder.newFile("clip.mp4").getPath();
        // The file is empty. The shadow reports a 5000 ms duration for this path.
        ShadowMediaMetadataRetriever.addMetadata(video, MediaMetadataRetriever.METADATA_KEY_DURATION, "5000");
        player.setRenderTime(1000);
        FxStickerEntity overlay = VideoOverlayManagerKt.addVideoSticker(project, video, 0, 0, player);
        // The overlay starts at the 1000 ms play head. Its full 5 s would pass the project end, so
        // it is cut at 4000, while the video's trim end stays at 5 s.
        assertEquals(4000, overlay.gVideoEndTime);
        assertEquals(5f, overlay.trimEndTime, 0f);
        player.setRenderTime(3600);
        // At 3600 ms only 400 ms of project remain, so a new overlay is refused.
        assertNull(VideoOverlayManagerKt.addVideoSticker(project, video, 0, 0, player));

        VideoOverlayManagerKt.updateVideoTrimTime(project, overlay, video, 1000, 2500);
        // Trimming to 1000–2500 leaves 1.5 s of video, so the overlay ends at 1000 + 1500 = 2500.
        assertEquals(2500, overlay.gVideoEndTime);
        VideoOverlayManagerKt.refreshCurrentVideoSticker(player, project, overlay, EffectOperateType.Add);
        assertTrue(VideoOverlayManagerKt.updateVideoTime(project, player, overlay, 1000, 2000));
        // The retime to 1000–2000 reaches the player as an out point of 2000000 µs.
        assertEquals(2000000, player.enEffectManager.getStickerEffectById(EnEffectManager.KEY_STICKER_VIDEO_EFFECT, overlay.id).getOutPoint());
        VideoOverlayManagerKt.deleteVideoSticker(project, overlay);
        assertNull(VideoOverlayManagerKt.getVideoStickerById(project, overlay.id));
    }

    @Test
    public void anAnimatedTextStartsAtThePlayheadAndIsRetimedRetitledAndRemoved() {
        player.setRenderTime(3000);
        TextEntity text = DynalTextManagerKt.addDynalText(project, "Hello", player);
        // Started at 3000 ms, the text is cut at the 4000 ms project end.
        assertEquals(4000, text.gVideoEndTime);
        // The text sits at the bottom of the 1280-high view: its centre is half its height above
        // the edge.
        assertEquals(1280 - text.text_height / 2f, text.offset_y, 0.01f);
        player.setRenderTime(3600);
        // At 3600 ms the text is refused and gives null.
        assertNull(DynalTextManagerKt.addDynalText(project, "Late", player));

        DynalTextManagerKt.refreshCurrentDynalText(player, project, text, EffectOperateType.Add);
        DynSubtitleSticker shown = player.enEffectManager.getDynSubtitleEffectById(text.id);
        assertEquals("Hello", shown.getAttributeApplier().getText());
        assertTrue(DynalTextManagerKt.updateDynalTextTime(project, player, text, 1000, 2500));
        // The effect fetched above reflects the new end, 2500000 µs.
        assertEquals(2500000, shown.getOutPoint());
        DynalTextManagerKt.updateDyanlTextTitle(project, text, "Bye", player);
        DynalTextManagerKt.refreshCurrentDynalText(player, project, text, EffectOperateType.Update);
        assertEquals("Bye", shown.getAttributeApplier().getText());

        DynalTextManagerKt.deleteDynalText(project, text);
        DynalTextManagerKt.refreshCurrentDynalText(player, project, text, EffectOperateType.Delete);
        assertNull(DynalTextManagerKt.getDynalTextById(project, text.id));
        assertNull(player.enEffectManager.getDynSubtitleEffectById(text.id));
    }
}
