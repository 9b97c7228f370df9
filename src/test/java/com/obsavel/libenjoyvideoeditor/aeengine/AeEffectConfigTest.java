package com.obsavel.libenjoyvideoeditor.aeengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Reading an AE effect's config.json, as an effect is added to a project. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AeEffectConfigTest {

    private static final String CONFIG = "{\"path\":\"fx\",\"supportedSize\":1,\"fxType\":0,\"duration\":3000,"
            + "\"compositeWidth\":720,\"compositeHeight\":1280,"
            + "\"music\":{\"musicType\":1,\"path\":\"m.mp3\",\"playMode\":0,\"trimEndTime\":2000},"
            + "\"slotList\":[{\"startTime\":0,\"endTime\":1500,\"slotNum\":1,\"ratio\":1,\"type\":\"user\"},"
            + "{\"startTime\":1500,\"endTime\":3000,\"slotNum\":2,\"ratio\":1,\"type\":\"buildIn\",\"mediaSource\":\"bg.png\"}]}";

    @Test
    public void slotsMusicAndUserClipsAreRead() {
        EEFxConfig config = EEEffectConfigKt.readAEEffectConfig(CONFIG, "/fx", 7);
        assertEquals(7, config.getFxId());
        assertEquals(2000, config.getMusic().getTrimEndTime());
        assertEquals("/bg.png", config.getSlotList().get(1).getMediaSource());
        // Only the slot without a media source waits for the user's clip.
        assertEquals(1, config.getUserClipsNum());
        assertEquals(1500, config.getDurationBySlotNum(1));
        assertEquals(0, config.getDurationBySlotNum(2));
        assertEquals(1500000L, EEEffectConfigKt.setupSlotConfig(config).get(0).endTimeUs);
    }

    @Test
    public void aMissingRequiredKeyReadsAsNoConfig() {
        assertNull(EEEffectConfigKt.readAEEffectConfig(CONFIG.replace("\"duration\":3000,", ""), "/fx", 7));
    }
}
