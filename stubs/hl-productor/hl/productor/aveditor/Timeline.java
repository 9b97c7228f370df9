/*
 * Stand-in for the native video engine's (hl.productor) timeline: its sticker manager. The
 * renderer isn't here; it shows nothing.
 */
package hl.productor.aveditor;

import hl.productor.aveditor.effect.VideoStickerMgr;

public class Timeline {
    private final VideoStickerMgr videoStickerMgr = new VideoStickerMgr();

    public VideoStickerMgr getVideoStickerMgr() { return videoStickerMgr; }
}
