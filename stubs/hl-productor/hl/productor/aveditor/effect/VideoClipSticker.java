/*
 * Stand-in for the native video engine's (hl.productor) sticker that shows a picture or clip over the video (sticker, gif, drawing, overlay, mark).
 * The renderer isn't here; no members are called.
 */
package hl.productor.aveditor.effect;

public class VideoClipSticker {
}
