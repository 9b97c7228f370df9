/*
 * Stand-in for the native video engine's (hl.productor) setter of a subtitle's text attributes (font, colour, outline).
 * The renderer isn't here; it keeps the text it is given.
 */
package hl.productor.aveditor.effect;

public class SubtitleAttributeApplier {
    private String text;

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
}
