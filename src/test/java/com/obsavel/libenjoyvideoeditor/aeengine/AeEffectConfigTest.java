/*
 * Reads an AE effect's config.json text into an EEFxConfig, the way it is read when an effect is
 * added to a project, and reads a text layer's JSON file into an AETextData. The effect tests read
 * a fixed config string. The text test writes its file to a temporary folder.
 */
package com.obsavel.libenjoyvideoeditor.aeengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Reading an AE effect's config.json, as an effect is added to a project. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AeEffectConfigTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    /**
     * Two slots share the 3000 ms effect. Slot 1, 0 to 1500, has no mediaSource. Slot 2, 1500 to
     * 3000, is built in and carries bg.png.
     */
    private static final String CONFIG = "{\"path\":\"fx\",\"supportedSize\":1,\"fxType\":0,\"duration\":3000,"
            + "\"compositeWidth\":720,\"compositeHeight\":1280,"
            + "\"music\":{\"musicType\":1,\"path\":\"m.mp3\",\"playMode\":0,\"trimEndTime\":2000},"
            + "\"slotList\":[{\"startTime\":0,\"endTime\":1500,\"slotNum\":1,\"ratio\":1,\"type\":\"user\"},"
            + "{\"startTime\":1500,\"endTime\":3000,\"slotNum\":2,\"ratio\":1,\"type\":\"buildIn\",\"mediaSource\":\"bg.png\"}]}";

    @Test
    public void slotsMusicAndUserClipsAreRead() {
        // The directory "/fx" and the id 7 are passed in alongside the JSON. The id is read back
        // unchanged.
        EEFxConfig config = EEEffectConfigKt.readAEEffectConfig(CONFIG, "/fx", 7);
        assertEquals(7, config.getFxId());
        assertEquals(2000, config.getMusic().getTrimEndTime());
        assertEquals("/bg.png", config.getSlotList().get(1).getMediaSource());
        // Only the slot without a media source waits for the user's clip.
        assertEquals(1, config.getUserClipsNum());
        assertEquals(1500, config.getDurationBySlotNum(1));
        // Slot 1 spans 0 to 1500, so it reads 1500. Slot 2, the built-in slot, reads 0.
        assertEquals(0, config.getDurationBySlotNum(2));
        // setupSlotConfig converts milliseconds to microseconds: slot 1's end of 1500 ms becomes
        // 1500000.
        assertEquals(1500000L, EEEffectConfigKt.setupSlotConfig(config).get(0).endTimeUs);
    }

    @Test
    public void aMissingRequiredKeyReadsAsNoConfig() {
        // A config without "duration" gives null rather than an exception.
        assertNull(EEEffectConfigKt.readAEEffectConfig(CONFIG.replace("\"duration\":3000,", ""), "/fx", 7));
    }

    @Test
    public void textLayerDataIsReadFromItsFile() throws Exception {
        File file = temp.newFile("text.json");
        // The second attr sets only text and time. fill_color is a three-number array read into a
        // vector, so its y is the middle value, 0.5.
        Files.write(file.toPath(), ("{\"attrs\":[{\"fill_color\":[1,0.5,0],\"font_size\":40,\"text\":\"Hi\",\"time\":0},"
                + "{\"text\":\"Bye\",\"time\":1000}],\"group_attrs\":[{\"time\":0,\"value1\":1,\"value2\":2}]}")
                .getBytes(StandardCharsets.UTF_8));
        AETextData data = AeTextConfigKt.parseTextData(file.getPath());
        assertEquals(2, data.getAttrs().size());
        assertEquals(0.5f, data.getAttrs().get(0).getFillColor().y, 0);
        assertEquals("Bye", data.getAttrs().get(1).getText());
        assertEquals(2f, data.getGroupAttrs().get(0).getValue2(), 0);
        // A directory instead of a JSON file reads as null.
        assertNull(AeTextConfigKt.parseTextData(temp.getRoot().getPath()));
    }
}
