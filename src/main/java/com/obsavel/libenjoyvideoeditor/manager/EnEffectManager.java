/*
 * Keeps per-project registries of engine effect objects, keyed by integer effect id, with one
 * HashMap per effect kind and one list for move-zoom effects. Callers add, fetch and remove
 * objects by id. For the two families that share one method set (fx/mosaic fx, and the six sticker
 * maps), a KEY_* selector picks which map a call touches. Adds keep the first object stored for an
 * id, except for filters, and lookups of unknown ids return null. clearAllEffect empties every
 * collection at once, and the maps are plain HashMaps with no locking.
 */
package com.obsavel.libenjoyvideoeditor.manager;

import hl.productor.aveditor.AimaAudioClip;
import hl.productor.aveditor.effect.DynSubtitleSticker;
import hl.productor.aveditor.effect.EngineFilter;
import hl.productor.aveditor.effect.EngineSticker;
import hl.productor.aveditor.effect.EngineSubtitleSticker;
import hl.productor.aveditor.effect.SubtitleAttributeApplier;
import hl.productor.aveditor.effect.SubtitleSticker;
import hl.productor.aveditor.effect.VideoClipSticker;
import hl.productor.aveditor.effect.VideoMoveZoomEffect;
import hl.productor.aveditor.effect.WaterMarkRemoveEffect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class EnEffectManager {

    /**
     * Selector values passed as key. For fx calls, only KEY_FX_EFFECT and KEY_MOSAIC_EFFECT select
     * a map. For sticker calls, the GIF, DRAW, VIDEO, MARK and WATERMARK keys select their own
     * maps, and any other value, such as KEY_FILTER_EFFECT (2), falls through to the general
     * sticker map.
     */
    public final static int KEY_CLIP_EFFECT = 0x1;
    /**
     * Neither map selector in this class reads this key; move-zoom effects are stored through
     * addMoveZoomEffect instead.
     */
    public final static int KEY_CLIP_ZOOM_EFFECT = 0xf; //移动缩放特效，缩放平移等
    public final static int KEY_FILTER_EFFECT = 0x2;
    public final static int KEY_TRANS_EFFECT = 0x3;
    public final static int KEY_THEME_EFFECT = 0x4;
    public final static int KEY_MOSAIC_EFFECT = 0x5;
    public final static int KEY_STICKER_DRAW_EFFECT = 0x6;
    public final static int KEY_STICKER_GIF_EFFECT = 0x7;
    public final static int KEY_STICKER_EFFECT = 0x8;
    public final static int KEY_FX_EFFECT = 0x9;
    public final static int KEY_DYNA_SUBTITLE_EFFECT = 0xb;
    public final static int KEY_STICKER_VIDEO_EFFECT = 0xa;
    public final static int KEY_SUBTITLE_FX_EFFECT = 0xc;
    public final static int KEY_SUBTITLE_EFFECT = 0xd;
    public final static int KEY_STICKER_MARK_EFFECT = 0xe;
    public final static int KEY_STICKER_WATERMARK_EFFECT = 0x10;


    /**
     * Returns null for an id that was never added; a stored null value also comes back as null.
     */
    public AimaAudioClip getMusicEffectById(int effectId) {
        if (musicEffectMap.containsKey(effectId)) {
            return musicEffectMap.get(effectId);
        } else
            return null;
    }

    /**
     * Background music clips by effect id, kept apart from the sound and fx-sound maps, so the
     * same id may appear in each map independently.
     */
    private final Map<Integer, AimaAudioClip> musicEffectMap = new HashMap<>();

    /**
     * First write wins: adding an id that is already present is ignored, so replacing a clip needs
     * removeMusicEffect first.
     */
    public void addMusicEffect(int effectId, AimaAudioClip effect) {
        if (!musicEffectMap.containsKey(effectId)) {
            musicEffectMap.put(effectId, effect);
        }
    }

    /**
     * Removing an id that is not present leaves the map unchanged.
     */
    public void removeMusicEffect(int effectId) {
        musicEffectMap.remove(effectId);
    }

    public void removeAllMusicEffect() {
        musicEffectMap.clear();
    }

    public AimaAudioClip getSoundEffectById(int effectId) {
        if (soundEffectMap.containsKey(effectId)) {
            return soundEffectMap.get(effectId);
        } else
            return null;
    }

    /**
     * Sound effect clips by id; they are cleared by removeAllSoundEffect or clearAllEffect, never
     * by the music methods.
     */
    private final Map<Integer, AimaAudioClip> soundEffectMap = new HashMap<>();

    /**
     * Same first-write-wins rule as addMusicEffect.
     */
    public void addSoundEffect(int effectId, AimaAudioClip effect) {
        if (!soundEffectMap.containsKey(effectId)) {
            soundEffectMap.put(effectId, effect);
        }
    }

    public void removeSoundEffect(int effectId) {
        soundEffectMap.remove(effectId);
    }

    public void removeAllSoundEffect() {
        soundEffectMap.clear();
    }

    public AimaAudioClip getFxSoundEffectById(int effectId) {
        if (fxSoundEffectMap.containsKey(effectId)) {
            return fxSoundEffectMap.get(effectId);
        } else
            return null;
    }

    /**
     * Fx sound clips by id, a third independent audio registry.
     */
    private final Map<Integer, AimaAudioClip> fxSoundEffectMap = new HashMap<>();

    public void addFxSoundEffect(int effectId, AimaAudioClip effect) {
        if (!fxSoundEffectMap.containsKey(effectId)) {
            fxSoundEffectMap.put(effectId, effect);
        }
    }

    public void removeFxSoundEffect(int effectId) {
        fxSoundEffectMap.remove(effectId);
    }

    public void removeAllFxSoundEffect() {
        fxSoundEffectMap.clear();
    }

    /**
     * Only these two keys map to a store and any other key returns null. The fx helpers below call
     * methods on the returned map directly, so they require one of these two keys.
     */
    public Map<Integer, EngineSticker> getFxEffectMap(int key) {
        switch (key) {
            case KEY_FX_EFFECT:
                return fxEffectMap;
            case KEY_MOSAIC_EFFECT:
                return mosaicFxEffectMap;
            default:
                break;
        }
        return null;
    }

    /**
     * Looks only in the map chosen by key: an effect added under KEY_FX_EFFECT with id 3 is not
     * found by a call with KEY_MOSAIC_EFFECT and id 3.
     */
    public EngineSticker getFxEffectById(int key, int effectId) {
        // This local shadows the field of the same name and holds whichever of the two maps key
        // selected.
        Map<Integer, EngineSticker> fxEffectMap = getFxEffectMap(key);
        if (fxEffectMap.containsKey(effectId)) {
            return fxEffectMap.get(effectId);
        } else
            return null;
    }

    /**
     * Fx stickers under KEY_FX_EFFECT. The mosaic fx map next to it is separate from
     * mosaicEffectMap, which holds WaterMarkRemoveEffect objects.
     */
    private final Map<Integer, EngineSticker> fxEffectMap = new HashMap<>();
    private final Map<Integer, EngineSticker> mosaicFxEffectMap = new HashMap<>();
    /**
     * Ignores an id already present in the selected map.
     */
    public void addFxEffect(int key, int effectId, EngineSticker effect) {
        Map<Integer, EngineSticker> fxEffectMap = getFxEffectMap(key);
        if (!fxEffectMap.containsKey(effectId)) {
            fxEffectMap.put(effectId, effect);
        }
    }

    public void removeFxEffect(int key, int effectId) {
        Map<Integer, EngineSticker> fxEffectMap = getFxEffectMap(key);
        fxEffectMap.remove(effectId);
    }

    /**
     * Clears only the map chosen by key; the other fx map keeps its entries.
     */
    public void removeAllFxEffect(int key) {
        Map<Integer, EngineSticker> fxEffectMap = getFxEffectMap(key);
        fxEffectMap.clear();
    }

    /**
     * Checks the plain subtitle map first and the subtitle fx map only when that lookup is null.
     * Example: if id 4 is stored as a SubtitleSticker, its applier is returned even when
     * keySubtitleFx also matches an entry.
     */
    public SubtitleAttributeApplier getTextAttrApplier(int keySubtitle, int keySubtitleFx) {
        SubtitleSticker subtitle = getSubtitleEffectById(keySubtitle);
        if (subtitle != null) {
            return subtitle.getAttributeApplier();
        }
        EngineSubtitleSticker subtitleFx = getSubtitleFxEffectById(keySubtitleFx);
        if (subtitleFx != null) {
            return subtitleFx.getAttributeApplier();
        }
        return null;
    }

    public SubtitleSticker getSubtitleEffectById(int effectId) {
        if (subtitleEffectMap.containsKey(effectId)) {
            return subtitleEffectMap.get(effectId);
        } else
            return null;
    }

    private final Map<Integer, SubtitleSticker> subtitleEffectMap = new HashMap<>();
    private final Map<Integer, EngineSubtitleSticker> subtitleFxEffectMap = new HashMap<>();
    /**
     * Dynamic subtitle stickers. They have no clear of their own and are emptied with the other
     * two subtitle maps.
     */
    private final Map<Integer, DynSubtitleSticker> dynalTextEffectMap = new HashMap<>();

    public void addSubtitleEffect(int effectId, SubtitleSticker effect) {
        if (!subtitleEffectMap.containsKey(effectId)) {
            subtitleEffectMap.put(effectId, effect);
        }
    }

    public void removeSubtitleEffect(int effectId) {
        subtitleEffectMap.remove(effectId);
    }

    public EngineSubtitleSticker getSubtitleFxEffectById(int effectId) {
        if (subtitleFxEffectMap.containsKey(effectId)) {
            return subtitleFxEffectMap.get(effectId);
        } else
            return null;
    }

    public void addSubtitleFxEffect(int effectId, EngineSubtitleSticker effect) {
        if (!subtitleFxEffectMap.containsKey(effectId)) {
            subtitleFxEffectMap.put(effectId, effect);
        }
    }

    public void removeSubtitleFxEffect(int effectId) {
        subtitleFxEffectMap.remove(effectId);
    }

    /**
     * Clears all three subtitle maps together; there is no way to clear just one subtitle kind.
     */
    public void removeAllSubtitleEffect() {
        subtitleEffectMap.clear();
        subtitleFxEffectMap.clear();
        dynalTextEffectMap.clear();
    }

    public DynSubtitleSticker getDynSubtitleEffectById(int effectId) {
        if (dynalTextEffectMap.containsKey(effectId)) {
            return dynalTextEffectMap.get(effectId);
        } else
            return null;
    }

    public void addDynSubtitleEffect(int effectId, DynSubtitleSticker effect) {
        if (!dynalTextEffectMap.containsKey(effectId)) {
            dynalTextEffectMap.put(effectId, effect);
        }
    }

    public void removeDynSubtitleEffect(int effectId) {
        dynalTextEffectMap.remove(effectId);
    }

    /**
     * Move-zoom effects carry no id, so duplicates are allowed and order is insertion order. Only
     * clearAllEffect removes them.
     */
    private final ArrayList<VideoMoveZoomEffect> moveZoomEffectList = new ArrayList<>();

    public void addMoveZoomEffect(VideoMoveZoomEffect effect) {
        moveZoomEffectList.add(effect);
    }

    /**
     * Returns the live list, so changes made by the caller alter the manager's state.
     */
    public ArrayList<VideoMoveZoomEffect> getMoveZoomEffectList() {
        return moveZoomEffectList;
    }

    // 清除所有特效
    public void clearAllEffect() {
        // Empties all 17 collections, including the filter and mosaic maps that have their own
        // clear methods.
        musicEffectMap.clear();
        soundEffectMap.clear();
        fxSoundEffectMap.clear();
        fxEffectMap.clear();
        mosaicFxEffectMap.clear();
        stickerEffectMap.clear();
        gifEffectMap.clear();
        drawEffectMap.clear();
        videoEffectMap.clear();
        markEffectMap.clear();
        waterMarkEffectMap.clear();
        subtitleEffectMap.clear();
        subtitleFxEffectMap.clear();
        dynalTextEffectMap.clear();
        moveZoomEffectList.clear();
        mosaicEffectMap.clear();
        filterEffectMap.clear();
    }

    /**
     * KEY_STICKER_EFFECT, KEY_CLIP_EFFECT and unlisted keys all share stickerEffectMap, so a
     * sticker with id 5 added under KEY_CLIP_EFFECT is found under KEY_STICKER_EFFECT.
     */
    public Map<Integer, VideoClipSticker> getStickerEffectMap(int key) {
        switch (key) {
            case KEY_STICKER_GIF_EFFECT:
                return gifEffectMap;
            case KEY_STICKER_DRAW_EFFECT:
                return drawEffectMap;
            case KEY_STICKER_VIDEO_EFFECT:
                return videoEffectMap;
            case KEY_STICKER_MARK_EFFECT:
                return markEffectMap;
            case KEY_STICKER_WATERMARK_EFFECT:
                return waterMarkEffectMap;
            case KEY_STICKER_EFFECT:
            case KEY_CLIP_EFFECT:
            default:
                return stickerEffectMap;
        }
    }

    public VideoClipSticker getStickerEffectById(int key, int effectId) {
        Map<Integer, VideoClipSticker> stickerEffectMap = getStickerEffectMap(key);
        if (stickerEffectMap.containsKey(effectId)) {
            return stickerEffectMap.get(effectId);
        } else
            return null;
    }

    /**
     * Six sticker maps, selected through getStickerEffectMap.
     */
    private final Map<Integer, VideoClipSticker> stickerEffectMap = new HashMap<>();
    private final Map<Integer, VideoClipSticker> gifEffectMap = new HashMap<>();
    private final Map<Integer, VideoClipSticker> drawEffectMap = new HashMap<>();
    private final Map<Integer, VideoClipSticker> videoEffectMap = new HashMap<>();
    private final Map<Integer, VideoClipSticker> markEffectMap = new HashMap<>();
    private final Map<Integer, VideoClipSticker> waterMarkEffectMap = new HashMap<>();

    /**
     * First write wins per selected map, so the same id may exist once in each of the six sticker
     * maps.
     */
    public void addStickerEffect(int key, int effectId, VideoClipSticker effect) {
        Map<Integer, VideoClipSticker> stickerEffectMap = getStickerEffectMap(key);
        if (!stickerEffectMap.containsKey(effectId)) {
            stickerEffectMap.put(effectId, effect);
        }
    }

    public void removeStickerEffect(int key, int effectId) {
        Map<Integer, VideoClipSticker> stickerEffectMap = getStickerEffectMap(key);
        stickerEffectMap.remove(effectId);
    }

    /**
     * Clears only the map the key selects; unlisted keys clear the general sticker map.
     */
    public void removeAllStickerEffect(int key) {
        Map<Integer, VideoClipSticker> stickerEffectMap = getStickerEffectMap(key);
        stickerEffectMap.clear();
    }

    public WaterMarkRemoveEffect getMosaicEffectById(int effectId) {
        if (mosaicEffectMap.containsKey(effectId)) {
            return mosaicEffectMap.get(effectId);
        } else
            return null;
    }

    /**
     * Mosaic effects stored as WaterMarkRemoveEffect objects, separate from the mosaic fx
     * stickers.
     */
    private final Map<Integer, WaterMarkRemoveEffect> mosaicEffectMap = new HashMap<>();

    public void addMosaicEffect(int effectId, WaterMarkRemoveEffect effect) {
        if (!mosaicEffectMap.containsKey(effectId)) {
            mosaicEffectMap.put(effectId, effect);
        }
    }

    public void removeMosaicEffect(int effectId) {
        mosaicEffectMap.remove(effectId);
    }

    public void removeAllMosaicEffect() {
        mosaicEffectMap.clear();
    }

    public EngineFilter getFilterEffectById(int effectId) {
        if (filterEffectMap.containsKey(effectId)) {
            return filterEffectMap.get(effectId);
        } else
            return null;
    }

    private final Map<Integer, EngineFilter> filterEffectMap = new HashMap<>();

    /**
     * Unlike the other add methods, this one overwrites, so re-adding an id replaces the filter
     * already stored.
     */
    public void addFilterEffect(int effectId, EngineFilter effect) {
        filterEffectMap.put(effectId, effect);
    }

    public void removeFilterEffect(int effectId) {
        filterEffectMap.remove(effectId);
    }

    public void removeAllFilterEffect() {
        filterEffectMap.clear();
    }

}
