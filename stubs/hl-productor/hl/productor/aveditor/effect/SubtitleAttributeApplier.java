/*
 * Stand-in for the native video engine's (hl.productor) setter of a subtitle's text attributes
 * (font, colour, outline). The renderer isn't here: it keeps what it is given.
 */
package hl.productor.aveditor.effect;

import hl.productor.aveditor.Vec4;

public class SubtitleAttributeApplier {
    private String text;
    private float textFontSize;
    private Vec4 textColor;
    private String textFontName;
    private boolean textBold;
    private boolean shadow;
    private boolean textItalic;
    private int textAlign;
    private float textKern;
    private float textStrokeWidth;
    private Vec4 textStrokeColor;
    private Vec4[] gradientColors;
    private Vec4[] strokeGradientColors;

    public void setText(String text) { this.text = text; }
    public String getText() { return text; }
    public void setTextFontSize(float textFontSize) { this.textFontSize = textFontSize; }
    public float getTextFontSize() { return textFontSize; }
    public void setTextColor(Vec4 textColor) { this.textColor = textColor; }
    public Vec4 getTextColor() { return textColor; }
    public void setTextFontName(String textFontName) { this.textFontName = textFontName; }
    public String getTextFontName() { return textFontName; }
    public int getTextAligin() { return textAlign; }
    public void setTextBold(boolean textBold) { this.textBold = textBold; }
    public void setShadow(boolean shadow) { this.shadow = shadow; }
    public void setTextItalic(boolean textItalic) { this.textItalic = textItalic; }
    public void setTextAligin(int textAlign) { this.textAlign = textAlign; }
    public void setTextKern(float textKern) { this.textKern = textKern; }
    public void setTextStrokeWidth(float textStrokeWidth) { this.textStrokeWidth = textStrokeWidth; }
    public void setTextStrokeColor(Vec4 textStrokeColor) { this.textStrokeColor = textStrokeColor; }

    /** The fill's (or the outline's) gradient colours; none when count is 0. */
    public void setTextGradientColor(boolean outline, Vec4[] colors, float[] positions, int count) {
        Vec4[] kept = count > 0 ? colors : null;
        if (outline) {
            strokeGradientColors = kept;
        } else {
            gradientColors = kept;
        }
    }

    public Vec4[] getTextGradientColors() { return gradientColors; }
}
