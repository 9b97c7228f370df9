/*
 * Stand-in for the native video engine's (hl.productor) sticker effect drawn by its effect engine (fx, mosaic).
 * The renderer isn't here; it keeps what an effect keeps (EngineEffect) and the engine that draws it.
 */
package hl.productor.aveditor.effect;

public class EngineSticker extends EngineEffect {
}
