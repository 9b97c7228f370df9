/*
 * Drives a GIF sticker through the touch handlers of EnEffectControl and checks that both the
 * project entity and the engine sticker follow. The test builds a project and a player, writes a
 * blank 400 by 300 GIF into a temporary folder, adds it as a sticker and pushes it to the player,
 * then fetches the engine sticker by its id. gifOnDown is called first, as a touch would be. Two
 * gifOnMove calls follow: one scales and turns the sticker, the other moves it while the player is
 * playing.
 */
package com.obsavel.libenjoyvideoeditor.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obsavel.libenjoyvideoeditor.EnMediaController;
import com.obsavel.libenjoyvideoeditor.IMediaListener;
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;
import com.obsavel.libenjoyvideoeditor.database.entity.FxStickerEntity;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.GIfManagerKt;
import com.obsavel.libenjoyvideoeditor.tool.EffectOperateType;
import com.obsavel.libenjoyvideoeditor.util.ContextUtilKt;
import com.obsavel.libenjoyvideoeditor.view.CellData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import hl.productor.aveditor.effect.VideoClipSticker;

/** A gif on the sticker layer turned, scaled and moved by hand: the project and the player follow. */
@RunWith(RobolectricTestRunner.class)
public class EnEffectControlTest {
    /**
     * Holds the GIF file, and JUnit deletes the folder when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aStickerTurnedScaledAndMovedByHandChangesInTheProjectAndThePlayer() throws Exception {
        // Set first, so that the project and player built after it find the Robolectric
        // application.
        ContextUtilKt.setAppContext(RuntimeEnvironment.getApplication());
        MediaDatabase project = new MediaDatabase();
        project.setMediaTotalTime(4f);
        EnMediaController player = new EnMediaController(720, 1280, (IMediaListener) null);
        File gifFile = new File(folder.getRoot(), "moving.gif");
        // A fresh BufferedImage has all pixels zero, so this writes a black 400x300 GIF that can
        // serve as a sticker source.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "gif", gifFile);
        FxStickerEntity gif = GIfManagerKt.addGifSticker(project, gifFile.getPath(), player);
        // Add pushes the new sticker into the player, where the next line looks it up under the
        // GIF key and the entity's id.
        GIfManagerKt.refreshCurrentGifSticker(player, project, gif, EffectOperateType.Add);
        VideoClipSticker shown = player.enEffectManager.getStickerEffectById(EnEffectManager.KEY_STICKER_GIF_EFFECT, gif.id);
        // The width before the gesture, which is the base for the 1.5 scale check.
        float width = gif.stickerWidth;

        EnEffectControl control = new EnEffectControl();
        control.gifOnDown(player, project, gif, false);
        CellData turn = new CellData();
        turn.setMode(3);
        turn.setScale_sx(1.5f);
        turn.setScale_sy(1.5f);
        turn.setCurRotation(370f);
        // The width is expected to become width times 1.5, and 370 degrees is expected to come
        // back as 10, a full turn taken off, on both the entity and the engine sticker.
        control.gifOnMove(player, project, gif, turn);
        assertEquals(width * 1.5f, gif.stickerWidth, 0.01f);
        assertEquals(10f, gif.stickerRotation, 0f);
        assertEquals(10f, shown.getRotateDegree(), 0f);

        // Playback is started so the check below can show that a move pauses it.
        player.play();
        CellData move = new CellData();
        move.setMode(1);
        move.setCenterX(100f);
        move.setCenterY(200f);
        // A move made while playing is expected to stop playback and to place the sticker at the
        // given center on both sides, with x read from the entity and y from the engine sticker.
        control.gifOnMove(player, project, gif, move);
        assertFalse(player.isPlaying());
        assertEquals(100f, gif.stickerPosX, 0f);
        assertEquals(200f, shown.getPosition().y, 0f);
    }
}
