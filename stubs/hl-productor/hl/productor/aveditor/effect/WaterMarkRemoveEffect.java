/*
 * Stand-in for the native video engine's (hl.productor) effect that blurs a region (mosaic, watermark removal).
 * The renderer isn't here; no members are called.
 */
package hl.productor.aveditor.effect;

public class WaterMarkRemoveEffect {
}
