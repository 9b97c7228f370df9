/*
 * Stand-in for the native video engine's (hl.productor) effect that blurs a region (mosaic, watermark removal).
 * The renderer isn't here; it keeps its times, place and size (EngineEffect).
 */
package hl.productor.aveditor.effect;

public class WaterMarkRemoveEffect extends EngineEffect {
}
