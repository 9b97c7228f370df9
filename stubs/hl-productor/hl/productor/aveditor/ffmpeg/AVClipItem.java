/*
 * Stand-in for the native video engine's (hl.productor) clip of an ffmpeg job (a file and its
 * kind). The engine isn't here; it keeps what it is given.
 */
package hl.productor.aveditor.ffmpeg;

public class AVClipItem {
    public final String path;
    public final int type;

    public AVClipItem(String path, int type) {
        this.path = path;
        this.type = type;
    }
}
