/*
 * Stand-in for the native video engine's (hl.productor) setter of a subtitle's text attributes (font, colour, outline).
 * The renderer isn't here; no members are called.
 */
package hl.productor.aveditor.effect;

public class SubtitleAttributeApplier {
}
