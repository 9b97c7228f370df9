/*
 * Stand-in for the native video engine's (hl.productor) filter effect over the clips.
 * The renderer isn't here; no members are called.
 */
package hl.productor.aveditor.effect;

public class EngineFilter {
}
