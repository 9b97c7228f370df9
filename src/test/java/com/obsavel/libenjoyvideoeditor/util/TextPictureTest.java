/*
 * Renders a project text into a picture file with BitMapUtils.getSubtitleStyleTextBitMap and
 * checks where the path ends up. A two-line text is made through TextManagerKt.getText on a fresh
 * project and player, given the sizes a text style would set, then written into a temporary
 * folder. Its path is expected both on the entity and as the newest entry of the text picture
 * list. A blank TextEntity also returns true but gets no path. Native graphics mode lets
 * Robolectric draw real pixels, so the file has content.
 */
package com.obsavel.libenjoyvideoeditor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obsavel.libenjoyvideoeditor.EnMediaController;
import com.obsavel.libenjoyvideoeditor.IMediaListener;
import com.obsavel.libenjoyvideoeditor.database.MediaDatabase;
import com.obsavel.libenjoyvideoeditor.database.entity.TextEntity;
import com.obsavel.libenjoyvideoeditor.database.mediamanager.TextManagerKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** A text of the project written into a picture for the export, and listed to be let go. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextPictureTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void aTitledTextBecomesAListedPictureAndAnEmptyOneNone() {
        ContextUtilKt.setAppContext(RuntimeEnvironment.getApplication());
        TextEntity text = TextManagerKt.getText(new MediaDatabase(), "Quick\nArt", 0f, 2f, 1,
                new EnMediaController(720, 1280, (IMediaListener) null), null);
        // as a text style sets them: half the view wide, at its first scale
        text.subtitleTextWidth = 400;
        // Together with the width above, this gives the picture its size before scaling.
        text.subtitleTextHeight = 200;
        text.subtitleInitScale = 0.5f;
        text.subtitleScale = 1f;
        assertTrue(BitMapUtils.getSubtitleStyleTextBitMap(text, 720, folder.getRoot().getPath()));
        // The picture must hold data, not merely exist as an empty file.
        assertTrue(new File(text.subtitleTextPath).length() > 0);
        // Compared with the last entry because the list belongs to TextManagerKt rather than to
        // this text and may already hold paths from other texts.
        assertEquals(text.subtitleTextPath, TextManagerKt.getTextPicAddList().get(TextManagerKt.getTextPicAddList().size() - 1));

        TextEntity empty = new TextEntity();
        // A text with nothing set still counts as success, but no file path is given to it.
        assertTrue(BitMapUtils.getSubtitleStyleTextBitMap(empty, 720, folder.getRoot().getPath()));
        assertNull(empty.subtitleTextPath);
    }
}
