/*
 * Stand-in for the native video engine's (hl.productor) size of an output video.
 */
package hl.productor;

public class VideoSize {
    public int width;
    public int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
