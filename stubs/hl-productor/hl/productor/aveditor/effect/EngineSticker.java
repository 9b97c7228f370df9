/*
 * Stand-in for the native video engine's (hl.productor) sticker effect drawn by its effect engine (fx, mosaic).
 * The renderer isn't here; no members are called.
 */
package hl.productor.aveditor.effect;

public class EngineSticker {
}
