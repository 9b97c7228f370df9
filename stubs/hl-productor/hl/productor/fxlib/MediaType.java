/*
 * Stand-in for the native video engine's (hl.productor) kind of a clip's media.
 * The renderer isn't here; only the kinds that the files in the build name are written.
 */
package hl.productor.fxlib;

public enum MediaType {
    Unknown,
    Video,
    Image
}
