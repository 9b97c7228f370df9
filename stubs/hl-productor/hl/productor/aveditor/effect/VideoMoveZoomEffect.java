/*
 * Stand-in for the native video engine's (hl.productor) effect that moves and zooms a clip.
 * The renderer isn't here; no members are called.
 */
package hl.productor.aveditor.effect;

public class VideoMoveZoomEffect {
}
