/*
 * Stand-in for the native video engine's (hl.productor) manager of the stickers and subtitles on a
 * timeline. The renderer isn't here: it keeps the effects that are added, by the effect id they
 * are added under, and draws nothing.
 */
package hl.productor.aveditor.effect;

import java.util.ArrayList;
import java.util.List;

public class VideoStickerMgr {
    private final List<EngineEffect> effects = new ArrayList<>();

    <T extends EngineEffect> T add(T effect, int effectId) {
        return add(effect, effectId, 0);
    }

    <T extends EngineEffect> T add(T effect, int effectId, int engineType) {
        effect.parent = this;
        effect.effectId = effectId;
        effect.engineType = engineType;
        effects.add(effect);
        return effect;
    }

    public VideoClipSticker addVideoClipSticker(int effectId) {
        return add(new VideoClipSticker(), effectId);
    }

    public SubtitleSticker addSubtitleSticker(int effectId) {
        return add(new SubtitleSticker(), effectId);
    }

    public EngineSubtitleSticker addEngineSubtitleSticker(int effectId, int engineType) {
        return add(new EngineSubtitleSticker(), effectId, engineType);
    }
    /** A sticker drawn by effect engine 1, 2 or 3. */
    public EngineSticker addEngineSticker(int effectId, int engineType) {
        return add(new EngineSticker(), effectId, engineType);
    }

    public DynSubtitleSticker addDynSubtitleSticker(int effectId) {
        return add(new DynSubtitleSticker(), effectId);
    }

    /** The effects added under the effect id that are still on the timeline. */
    public List<EngineEffect> getEffects(int effectId) {
        List<EngineEffect> result = new ArrayList<>();
        for (EngineEffect effect : effects) {
            if (effect.effectId == effectId) {
                result.add(effect);
            }
        }
        return result;
    }

    public void removeAllEffect(int effectId) {
        for (EngineEffect effect : getEffects(effectId)) {
            effect.removeFromParent();
        }
    }

    void remove(EngineEffect effect) {
        effects.remove(effect);
    }
}
