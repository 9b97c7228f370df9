/*
 * Stand-in for the native video engine's (hl.productor) audio clip on the engine's timeline (music, sounds).
 * The renderer isn't here; no members are called.
 */
package hl.productor.aveditor;

public class AimaAudioClip {
}
