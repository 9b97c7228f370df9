/*
 * Stand-in for the native video engine's (hl.productor) kind of a clip's media.
 * The renderer isn't here; only the kind that the files in the build name is written.
 */
package hl.productor.fxlib;

public enum MediaType {
    Unknown
}
