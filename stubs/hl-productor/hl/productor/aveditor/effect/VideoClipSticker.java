/*
 * Stand-in for the native video engine's (hl.productor) sticker that shows a picture or clip over
 * the video (sticker, gif, drawing, overlay, mark). The renderer isn't here: it keeps its file and
 * draws nothing.
 */
package hl.productor.aveditor.effect;

public class VideoClipSticker extends EngineEffect {
    private String filePath;

    public void setFilePath(String filePath) { this.filePath = filePath; }
    public String getFilePath() { return filePath; }
}
