/*
 * Stand-in for the native video engine's (hl.productor) description of an ffmpeg audio merge job.
 * The engine isn't here; no members are called.
 */
package hl.productor.aveditor.ffmpeg;

public class AudioMergeTaskDescriptor {
}
