/*
 * Checks how EnEffectManager stores engine effects by id. A sticker id keeps the effect added
 * first, and lookups depend on the kind key, while a filter id takes the latest effect. For text
 * attributes, the plain subtitle is preferred over the fx one, and clearing subtitles leaves no
 * applier.
 */
package com.obsavel.libenjoyvideoeditor.manager;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import hl.productor.aveditor.effect.EngineFilter;
import hl.productor.aveditor.effect.EngineSubtitleSticker;
import hl.productor.aveditor.effect.SubtitleSticker;
import hl.productor.aveditor.effect.VideoClipSticker;

/** The player's registry of engine effects, one map a kind, keyed by the effect's id. */
public class EnEffectManagerTest {

    @Test
    public void anIdKeepsItsFirstEffectButAFilterIsReplaced() {
        EnEffectManager manager = new EnEffectManager();
        VideoClipSticker first = new VideoClipSticker();
        manager.addStickerEffect(EnEffectManager.KEY_STICKER_EFFECT, 7, first);
        // A second sticker under id 7 is expected to be ignored rather than to replace the first.
        manager.addStickerEffect(EnEffectManager.KEY_STICKER_EFFECT, 7, new VideoClipSticker());
        assertSame(first, manager.getStickerEffectById(EnEffectManager.KEY_STICKER_EFFECT, 7));
        // The lookup depends on the key, so the same id under the GIF key finds nothing.
        assertNull(manager.getStickerEffectById(EnEffectManager.KEY_STICKER_GIF_EFFECT, 7));

        EngineFilter newer = new EngineFilter();
        manager.addFilterEffect(3, new EngineFilter());
        // For filters, the later add wins.
        manager.addFilterEffect(3, newer);
        assertSame(newer, manager.getFilterEffectById(3));
    }

    @Test
    public void aPlainSubtitleGivesTheTextAttributesBeforeAnFxOne() {
        EnEffectManager manager = new EnEffectManager();
        SubtitleSticker plain = new SubtitleSticker();
        EngineSubtitleSticker fx = new EngineSubtitleSticker();
        manager.addSubtitleFxEffect(2, fx);
        // With only the fx subtitle under id 2, its applier is returned for the pair (1, 2).
        assertSame(fx.getAttributeApplier(), manager.getTextAttrApplier(1, 2));
        manager.addSubtitleEffect(1, plain);
        // Once id 1 has a plain subtitle, that subtitle's applier is returned instead.
        assertSame(plain.getAttributeApplier(), manager.getTextAttrApplier(1, 2));
        manager.removeAllSubtitleEffect();
        // Both kinds are gone after the clear, since neither applier is returned.
        assertNull(manager.getTextAttrApplier(1, 2));
    }
}
