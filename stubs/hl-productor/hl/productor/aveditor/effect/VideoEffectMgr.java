/*
 * Stand-in for the native video engine's (hl.productor) manager of the effects on a timeline or on
 * one clip (filters, theme effects, mosaics, move and zoom). The renderer isn't here: it keeps the
 * effects that are added, by the effect id they are added under, and draws nothing.
 */
package hl.productor.aveditor.effect;

public class VideoEffectMgr extends VideoStickerMgr {
    public VideoMoveZoomEffect addMoveZoomEffect(int effectId) {
        return add(new VideoMoveZoomEffect(), effectId, 0);
    }

    public EngineEffect addEngineEffect(int effectId, int engineType) {
        return add(new EngineEffect(), effectId, engineType);
    }

    /** A filter of the engine's own, by its key (none when the key is unknown). */
    public EngineFilter addBuiltInEffect(int effectId, String key) {
        if (key == null) {
            return null;
        }
        EngineFilter filter = add(new EngineFilter(), effectId, 0);
        filter.setEng1HLFilter(key);
        return filter;
    }

    public EngineFilter addEngineFilter(int effectId, int engineType) {
        return add(new EngineFilter(), effectId, engineType);
    }

    public WaterMarkRemoveEffect addWaterMarkRemoveEffect(int effectId) {
        return add(new WaterMarkRemoveEffect(), effectId, 0);
    }
}
