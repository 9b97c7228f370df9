/*
 * Stand-in for the native video engine's (hl.productor) filter effect over the clips.
 * The renderer isn't here; it keeps its material and power (EngineEffect).
 */
package hl.productor.aveditor.effect;

public class EngineFilter extends EngineEffect {
}
