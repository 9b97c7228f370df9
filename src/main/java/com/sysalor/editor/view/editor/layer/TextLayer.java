/*
 * Draws the text and its decorations into a new bitmap and gives it to the sticker layer as its
 * picture. Each look-changing setter stores its field and calls update, which snapshots the fields
 * into a Style, draws it with drawText, then rebuilds the rectangles from the matrix and stretches
 * the mask to the new size. scaleTextLayer instead scales the matrix relative to lastScale.
 * transform saves the settings into a TextLayerData, and copy builds a new layer, applies the
 * settings, redraws and then takes over the source's placement.
 */
package com.sysalor.editor.view.editor.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.sysalor.editor.R;
import com.sysalor.editor.view.editor.EditorView;
import com.sysalor.editor.view.editor.layer.data.LayerData;
import com.sysalor.editor.view.editor.layer.data.TextLayerData;
import com.sysalor.editor.view.editor.layer.data.TypefaceFData;
import com.sysalor.editor.view.editor.model.TypefaceData;
import com.sysalor.editor.view.editor.util.EditorUtil;
import com.sysalor.editor.view.editor.util.MatrixUtil;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * A text layer: its text, with font, colours, stroke, shadow, background, frame, underline and
 * strike-through, is drawn into the layer's picture again whenever a setting changes; moving,
 * scaling, rotating, perspective, mask and blending are those of a sticker. A tap on the selected
 * text asks for the text to be edited.
 */
public class TextLayer extends StickerLayer {

    /** The text panel's functions, as values of the image layer's currFun. */
    public static final class Fun {
        /**
         * Only TEXT_PERSPECTIVE differs from DEFAULT. The background, shadow, stroke and underline
         * values all equal DEFAULT, so currFun cannot tell them apart.
         */
        public static final ImageLayer.Fun DEFAULT = ImageLayer.Fun.DEFAULT;
        public static final ImageLayer.Fun TEXT_PERSPECTIVE = ImageLayer.Fun.IMAGE_PERSPECTIVE;
        public static final ImageLayer.Fun TEXT_BG_COLOR = ImageLayer.Fun.DEFAULT;
        public static final ImageLayer.Fun TEXT_SHADOW = ImageLayer.Fun.DEFAULT;
        public static final ImageLayer.Fun TEXT_STROKE = ImageLayer.Fun.DEFAULT;
        public static final ImageLayer.Fun TEXT_UNDERLINE = ImageLayer.Fun.DEFAULT;
    }

    private String text = "";
    private int textColor = 0xFFFFFFFF;
    private int textAlpha = 255;
    private float textSize = 80f;
    private Typeface typeface = Typeface.DEFAULT;
    private TypefaceData typefaceData = new TypefaceData();
    private boolean bold;
    private boolean italic;
    private boolean styleVertical;
    /**
     * 0 aligns lines left, 2 aligns them right, and any other value centres them, as drawText
     * reads it.
     */
    private int textAlign = 1;
    private float colsSpacing;
    private float rowSpacing;
    private float layoutX;
    private float layoutY;
    private float scaleX = 1f;
    private float scaleY = 1f;
    /**
     * This is the scale the size bar last set, and scaleTextLayer divides its next target by it.
     */
    private float lastScale = 1f;
    /**
     * A value of 0 or less turns wrapping off. It is in this screen's pixels, and transform
     * converts it.
     */
    private float limitWidth;
    private float textBendValue = 1f;
    private boolean openShadow;
    private float textShadowX;
    private float textShadowY;
    /**
     * The shadow radius and the larger shadow offset widen the picture only while openShadow is
     * on.
     */
    private float textShadowRadius = 15f;
    private int textShadowColor = 0xFF000000;
    private int textStrokeColor = 0xFF000000;
    private int textStrokeAlpha = 255;
    private float textStrokeWidth;
    private int textBackgroundColor = Color.WHITE;
    private int textBackgroundAlpha;
    private int textBackgroundCorner = 10;
    /**
     * Padding and frame width enter the margin whether or not a background or frame is visible, so
     * a plain text still gets 15 + 10 = 25px on each side.
     */
    private int textFramePadding = 15;
    private int textFrameColor = Color.WHITE;
    private int textFrameAlpha;
    private float textFrameWidth = 10f;
    private int textDeleteLineColor = 0xFF000000;
    private int textDeleteLineAlpha;
    private float textDeleteLineWidth = 1f;
    private float textDeleteLineMargin;
    private int textUnderlineColor = 0xFF000000;
    private int textUnderlineAlpha;
    private float textUnderlineWidth = 10f;
    private float textUnderlineMargin;
    /**
     * edit invokes this listener, and does nothing while it is unset.
     */
    private Function0<Unit> onTextNeedEditListener;

    public TextLayer(EditorView editorView) {
        // The layer starts with the prompt string from resources as its text.
        this(editorView, editorView.getContext().getString(R.string.e_input_text_tip));
    }

    private TextLayer(EditorView editorView, String text) {
        // drawText is static because fields cannot be read before super() returns. The first
        // picture therefore uses Style's own defaults with only the text set (no padding, frame
        // width or shadow radius), and the field values take effect at the first update.
        super(editorView, drawText(new TextLayer.Style(text)));
        this.text = text;
        // The sticker's init has put its own name into layerNames. This finds that slot and
        // overwrites it with the text name, so the list keeps a single entry for this layer.
        int slot = editorView.getLayerNames().indexOf(getLayerName());
        setLayerName("TextLayer-" + editorView.getLayerIndex());
        if (slot >= 0) editorView.getLayerNames().set(slot, getLayerName());
        // This is set after the sticker's init, which gives TYPE_STICKER.
        setLayerType(TYPE_TEXT);
    }

    @Override
    public TextLayer init() {
        // Overridden only so that chained calls get a TextLayer back.
        super.init();
        return this;
    }

    // ---- drawing the text ----------------------------------------------------------------------

    /** The settings that the picture of the text is drawn from. */
    private static final class Style {
        /**
         * A snapshot of the drawing settings, which lets drawText stay static and be called from
         * the constructor.
         */
        String text;
        int textColor = 0xFFFFFFFF, textAlpha = 255, textAlign = 1;
        float textSize = 80f, colsSpacing, rowSpacing, limitWidth;
        Typeface typeface = Typeface.DEFAULT;
        boolean bold, italic, vertical, shadow;
        float shadowX, shadowY, shadowRadius;
        int shadowColor;
        int strokeColor, strokeAlpha;
        float strokeWidth;
        int bgColor, bgAlpha, bgCorner, framePadding, frameColor, frameAlpha;
        float frameWidth;
        int deleteColor, deleteAlpha, underlineColor, underlineAlpha;
        float deleteWidth, deleteMargin, underlineWidth, underlineMargin;

        Style(String text) {
            this.text = text;
        }
    }

    private Style style() {
        // Copies the fields afresh on every update. layoutX/Y, scaleX/Y, lastScale, the typeface
        // data and the bend value are not part of the snapshot.
        Style s = new Style(text);
        s.textColor = textColor;
        s.textAlpha = textAlpha;
        s.textAlign = textAlign;
        s.textSize = textSize;
        s.colsSpacing = colsSpacing;
        s.rowSpacing = rowSpacing;
        s.limitWidth = limitWidth;
        s.typeface = typeface;
        s.bold = bold;
        s.italic = italic;
        s.vertical = styleVertical;
        s.shadow = openShadow;
        s.shadowX = textShadowX;
        s.shadowY = textShadowY;
        s.shadowRadius = textShadowRadius;
        s.shadowColor = textShadowColor;
        s.strokeColor = textStrokeColor;
        s.strokeAlpha = textStrokeAlpha;
        s.strokeWidth = textStrokeWidth;
        s.bgColor = textBackgroundColor;
        s.bgAlpha = textBackgroundAlpha;
        s.bgCorner = textBackgroundCorner;
        s.framePadding = textFramePadding;
        s.frameColor = textFrameColor;
        s.frameAlpha = textFrameAlpha;
        s.frameWidth = textFrameWidth;
        s.deleteColor = textDeleteLineColor;
        s.deleteAlpha = textDeleteLineAlpha;
        s.deleteWidth = textDeleteLineWidth;
        s.deleteMargin = textDeleteLineMargin;
        s.underlineColor = textUnderlineColor;
        s.underlineAlpha = textUnderlineAlpha;
        s.underlineWidth = textUnderlineWidth;
        s.underlineMargin = textUnderlineMargin;
        return s;
    }

    private static int withAlpha(int color, int alpha) {
        // Replaces the colour's own alpha with the given one, clamped to 0..255: 300 becomes 255
        // and -5 becomes 0.
        return Color.argb(Math.max(0, Math.min(255, alpha)), Color.red(color), Color.green(color), Color.blue(color));
    }

    /** Lines of the text; vertical text puts each character on a line of its own. */
    private static String[] lines(Style s, TextPaint paint) {
        // Null or empty text is drawn as a single space, so the picture still has a line height
        // and width.
        String text = s.text == null || s.text.isEmpty() ? " " : s.text;
        if (s.vertical) {
            // Existing line breaks are dropped first. Stepping by code point keeps a surrogate
            // pair together on one line.
            text = text.replace("\n", "");
            StringBuilder b = new StringBuilder();
            for (int i = 0; i < text.length(); i += Character.charCount(text.codePointAt(i))) {
                if (i > 0) b.append('\n');
                b.appendCodePoint(text.codePointAt(i));
            }
            text = b.toString();
        }
        java.util.List<String> out = new java.util.ArrayList<>();
        // The limit of -1 keeps trailing empty strings, so "a\n" gives two lines and a picture one
        // line taller.
        for (String line : text.split("\n", -1)) {
            if (s.limitWidth > 0 && !s.vertical) {
                // wraps a line that is wider than the width limit
                while (line.length() > 1 && paint.measureText(line) > s.limitWidth) {
                    // breakText counts the characters that fit, and forcing at least 1 keeps the
                    // loop moving when a single character is wider than the limit. With 23
                    // characters of 20px each and a 200px limit, the lines get 10, 10 and then 3
                    // characters, the last added below the loop.
                    int n = paint.breakText(line, true, s.limitWidth, null);
                    n = Math.max(1, n);
                    out.add(line.substring(0, n));
                    line = line.substring(n);
                }
            }
            out.add(line);
        }
        return out.toArray(new String[0]);
    }

    static Bitmap drawText(Style s) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // Asks the font for a bold or italic variant, then also applies fake bold and a -0.25 skew
        // on top of it.
        int typefaceStyle = (s.bold ? Typeface.BOLD : 0) | (s.italic ? Typeface.ITALIC : 0);
        paint.setTypeface(Typeface.create(s.typeface, typefaceStyle));
        paint.setFakeBoldText(s.bold);
        paint.setTextSkewX(s.italic ? -0.25f : 0f);
        paint.setTextSize(s.textSize);
        // setLetterSpacing takes ems, so colsSpacing 0.1 adds a tenth of the text size between
        // letters.
        paint.setLetterSpacing(s.colsSpacing);
        String[] lines = lines(s, paint);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent - ascent is the full glyph height, and the row spacing is
        // added per line.
        float lineHeight = fm.descent - fm.ascent + s.rowSpacing;
        float textWidth = 1;
        // The widest line sets the width, and the minimum of 1 keeps the bitmap from being empty.
        for (String line : lines) textWidth = Math.max(textWidth, paint.measureText(line));
        // The spacing after the last line is removed: a glyph height of 90 with spacing 10 makes
        // lineHeight 100, and 3 lines give 300 - 10 = 290.
        float textHeight = Math.max(1, lineHeight * lines.length - s.rowSpacing);
        // The margin on each side holds the padding, stroke, frame and shadow. With padding 15,
        // stroke 0, frame 10 and a shadow of radius 15 at offset (5, 3), it is 15 + 0 + 10 + 15 +
        // 5 = 45, so a 300px-wide line makes a 390px-wide picture.
        float pad = s.framePadding + s.strokeWidth + s.frameWidth
                + (s.shadow ? s.shadowRadius + Math.max(Math.abs(s.shadowX), Math.abs(s.shadowY)) : 0);
        int width = (int) Math.ceil(textWidth + 2 * pad);
        int height = (int) Math.ceil(textHeight + 2 * pad);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        // The box is inset by half the frame width because a stroke is centred on the rectangle's
        // edge, which keeps the whole frame inside the bitmap.
        RectF box = new RectF(s.frameWidth / 2, s.frameWidth / 2, width - s.frameWidth / 2, height - s.frameWidth / 2);
        if (s.bgAlpha > 0) {
            Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
            bg.setColor(withAlpha(s.bgColor, s.bgAlpha));
            canvas.drawRoundRect(box, s.bgCorner, s.bgCorner, bg);
        }
        // The frame uses the background's corner radius, so the two outlines match.
        if (s.frameAlpha > 0 && s.frameWidth > 0) {
            Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
            frame.setStyle(Paint.Style.STROKE);
            frame.setStrokeWidth(s.frameWidth);
            frame.setColor(withAlpha(s.frameColor, s.frameAlpha));
            canvas.drawRoundRect(box, s.bgCorner, s.bgCorner, frame);
        }

        Paint line = new Paint(Paint.ANTI_ALIAS_FLAG);
        for (int i = 0; i < lines.length; i++) {
            float w = paint.measureText(lines[i]);
            // Each line is placed from its own width, inside the margin.
            float x = s.textAlign == 0 ? pad : s.textAlign == 2 ? width - pad - w : (width - w) / 2;
            // Line i's top is pad + i * lineHeight, and subtracting the negative ascent gives its
            // baseline.
            float baseline = pad + i * lineHeight - fm.ascent;
            // The outline is drawn before the fill, so the fill covers its inner half.
            if (s.strokeWidth > 0 && s.strokeAlpha > 0) {
                TextPaint stroke = new TextPaint(paint);
                // The copied paint may still carry the shadow set while drawing an earlier line,
                // and clearing it keeps the outline unshadowed.
                stroke.clearShadowLayer();
                stroke.setStyle(Paint.Style.STROKE);
                stroke.setStrokeJoin(Paint.Join.ROUND);
                stroke.setStrokeWidth(s.strokeWidth);
                stroke.setColor(withAlpha(s.strokeColor, s.strokeAlpha));
                canvas.drawText(lines[i], x, baseline, stroke);
            }
            paint.setColor(withAlpha(s.textColor, s.textAlpha));
            if (s.shadow) {
                // The radius is kept at 0.1 or more, because a radius of 0 removes the shadow
                // layer.
                paint.setShadowLayer(Math.max(0.1f, s.shadowRadius), s.shadowX, s.shadowY, s.shadowColor);
            }
            canvas.drawText(lines[i], x, baseline, paint);
            if (s.underlineAlpha > 0 && s.underlineWidth > 0) {
                line.setColor(withAlpha(s.underlineColor, s.underlineAlpha));
                line.setStrokeWidth(s.underlineWidth);
                // The underline sits half the descent below the baseline, plus the margin, and
                // spans only this line's width.
                float y = baseline + fm.descent / 2 + s.underlineMargin;
                canvas.drawLine(x, y, x + w, y, line);
            }
            if (s.deleteAlpha > 0 && s.deleteWidth > 0) {
                line.setColor(withAlpha(s.deleteColor, s.deleteAlpha));
                line.setStrokeWidth(s.deleteWidth);
                // The strike-through sits halfway between ascent and descent, at mid-height of the
                // glyphs, shifted by the margin.
                float y = baseline + (fm.ascent + fm.descent) / 2 + s.deleteMargin;
                canvas.drawLine(x, y, x + w, y, line);
            }
        }
        return bitmap;
    }

    /**
     * Draws the text again with the current settings. The matrix keeps the place, scale and flip
     * it holds (TextLayerData.transform sets it before its setters run, when the layer has no
     * rectangles yet), and the rectangles are read off it for the new picture; the mask is
     * stretched to the new size.
     */
    private void update() {
        Bitmap bitmap = drawText(style());
        setBitmap(bitmap);
        RectF imageRect = getImageRect();
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        getMatrix().mapRect(imageRect);
        getLocationRect().set(imageRect);
        getQuadrilateral().set(-1, getLocationRect());
        // Strokes already in the mask are stretched to the new size with filtering. The copy gives
        // a mutable ARGB_8888 bitmap that a canvas can draw into.
        Bitmap mask = Bitmap.createScaledBitmap(getMaskBitmap(), bitmap.getWidth(), bitmap.getHeight(), true)
                .copy(Bitmap.Config.ARGB_8888, true);
        setMaskBitmap(mask);
        // Points the layer's canvas at the new mask, so later erase and restore strokes land on
        // it.
        getCanvas().setBitmap(mask);
        getEditorView().refresh();
    }

    /**
     * Scales the text from the text panel's bar: 50 is its own size, each 25 above adds one time
     * its size, and below 50 it shrinks linearly.
     */
    public void scaleTextLayer(int progress) {
        // Progress 100 gives 3, 75 gives 2, 50 gives 1 and 25 gives 0.5. Progress 0 is lifted to 1
        // before dividing, giving 0.02 rather than 0.
        float target = progress > 50 ? (progress - 50) / 25f + 1f : Math.max(progress, 1) / 50f;
        // The factor is relative to the last bar scale, so going from 75 to 100 scales by 3 / 2 =
        // 1.5.
        float factor = target / lastScale;
        RectF imageRect = getImageRect();
        // Scales around the picture's centre so the text grows in place, and the rectangles are
        // scaled by the same factor.
        getMatrix().postScale(factor, factor, imageRect.centerX(), imageRect.centerY());
        EditorUtil.scaleRect(imageRect, factor);
        EditorUtil.scaleRect(getLocationRect(), factor);
        getQuadrilateral().set(-1, getLocationRect());
        lastScale = target;
        getEditorView().refresh();
    }

    @Override
    public boolean detectInEditRect(float x, float y) {
        // Only a selected layer counts as hit, and only inside its location rectangle.
        return isSelect() && detectInLocationRect(x, y);
    }

    @Override
    public void edit() {
        if (onTextNeedEditListener != null) onTextNeedEditListener.invoke();
    }

    public void setOnTextNeedEditListener(Function0<Unit> listener) {
        this.onTextNeedEditListener = listener;
    }

    public void setTextShadowState(boolean open) {
        openShadow = open;
        update();
    }

    public void setStyleVertical(boolean vertical) {
        styleVertical = vertical;
        update();
    }

    @Override
    public Layer copy(Layer layer) {
        // The copy is built from the text alone, so its first picture uses Style's defaults until
        // update runs.
        TextLayer copy = new TextLayer(getEditorView(), text);
        copy.apply(this);
        // The order matters. Settings are applied, init lays the layer out, and update redraws it
        // at the source's size. Only then are the matrix and rectangles taken over, because update
        // rebuilds the rectangles from the matrix. The 20px offset puts the copy beside the
        // source.
        copy.init();
        copy.update();
        copy.getMatrix().set(getMatrix());
        copy.getMatrix().postTranslate(20f, 20f);
        copy.getImageRect().set(getImageRect());
        copy.getImageRect().offset(20f, 20f);
        copy.getLocationRect().set(getLocationRect());
        copy.getLocationRect().offset(20f, 20f);
        copy.getQuadrilateral().set(getQuadrilateral());
        copy.getQuadrilateral().offset(20f, 20f);
        copy.setRotateAngle(getRotateAngle());
        copy.setBlendMode(getBlendMode());
        return copy;
    }

    private void apply(TextLayer o) {
        // The text is passed to the constructor instead. lastScale is copied so the size bar
        // continues from the source's scale.
        textColor = o.textColor; textAlpha = o.textAlpha; textSize = o.textSize; typeface = o.typeface;
        typefaceData = o.typefaceData; bold = o.bold; italic = o.italic; styleVertical = o.styleVertical;
        textAlign = o.textAlign; colsSpacing = o.colsSpacing; rowSpacing = o.rowSpacing; limitWidth = o.limitWidth;
        textBendValue = o.textBendValue; openShadow = o.openShadow; textShadowX = o.textShadowX;
        textShadowY = o.textShadowY; textShadowRadius = o.textShadowRadius; textShadowColor = o.textShadowColor;
        textStrokeColor = o.textStrokeColor; textStrokeAlpha = o.textStrokeAlpha; textStrokeWidth = o.textStrokeWidth;
        textBackgroundColor = o.textBackgroundColor; textBackgroundAlpha = o.textBackgroundAlpha;
        textBackgroundCorner = o.textBackgroundCorner; textFramePadding = o.textFramePadding;
        textFrameColor = o.textFrameColor; textFrameAlpha = o.textFrameAlpha; textFrameWidth = o.textFrameWidth;
        textDeleteLineColor = o.textDeleteLineColor; textDeleteLineAlpha = o.textDeleteLineAlpha;
        textDeleteLineWidth = o.textDeleteLineWidth; textDeleteLineMargin = o.textDeleteLineMargin;
        textUnderlineColor = o.textUnderlineColor; textUnderlineAlpha = o.textUnderlineAlpha;
        textUnderlineWidth = o.textUnderlineWidth; textUnderlineMargin = o.textUnderlineMargin;
        lastScale = o.lastScale;
    }

    @Override
    public LayerData transform() {
        TextLayerData data = new TextLayerData();
        data.setLayerName(getLayerName());
        data.setLayerType(getLayerType());
        data.setPickedColor(getPickedColor());
        data.setBlendMode(getBlendMode());
        data.setRotateAngle(getRotateAngle());
        data.setLastAngle(getLastAngle());
        data.setFlipScale(new float[]{getFlipScale()[0], getFlipScale()[1]});
        data.setMatrix(MatrixUtil.matrixToArray(getMatrix()));
        data.getLocationRect().set(getLocationRect());
        data.setPerspectiveFlag(getPerspectiveFlag());
        data.getQuadrilateral().set(getQuadrilateral());
        data.setEnableSort(getEnableSort());
        data.setShowLocation(isShowLocation());
        data.setShowQuadrilateral(isShowQuadrilateral());
        data.setLayoutX(layoutX);
        data.setLayoutY(layoutY);
        data.setScaleX(scaleX);
        data.setScaleY(scaleY);
        data.setLastScale(lastScale);
        // The font is saved by its resource id, path, type and flag rather than as a Typeface.
        TypefaceFData typefaceFData = new TypefaceFData();
        typefaceFData.setResourceId(typefaceData.getTypefaceId());
        typefaceFData.setResourcePath(typefaceData.getResourcePath());
        typefaceFData.setResourceType(typefaceData.getResourceType());
        typefaceFData.setVip(typefaceData.isVip());
        data.setTypefaceFData(typefaceFData);
        // The limit is stored against the data's reference dpi: a 540px limit at 480 dpi with a
        // reference of 320 is saved as 360.
        data.setLimitWidth(limitWidth / getEditorView().getDensityDpi() * data.getReferDpi());
        data.setRowSpacing(rowSpacing);
        data.setColSpacing(colsSpacing);
        data.setTextAlign(textAlign);
        // Vertical text is saved as style 1 and horizontal text as 0.
        data.setStyle(styleVertical ? 1 : 0);
        data.setBendValue(textBendValue);
        data.setShadowColor(textShadowColor);
        data.setShadowRadius(textShadowRadius);
        data.setShadowX(textShadowX);
        data.setShadowY(textShadowY);
        data.setOpenShadow(openShadow);
        data.setTextSize(textSize);
        data.setItalic(italic);
        data.setBold(bold);
        data.setText(text);
        data.setTextColor(textColor);
        data.setTextAlpha(textAlpha);
        data.setStrokeColor(textStrokeColor);
        data.setStrokeAlpha(textStrokeAlpha);
        data.setStrokeWidth(textStrokeWidth);
        data.setBackgroundColor(textBackgroundColor);
        data.setBackgroundCorner(textBackgroundCorner);
        data.setBackgroundAlpha(textBackgroundAlpha);
        data.setFrameColor(textFrameColor);
        data.setFrameAlpha(textFrameAlpha);
        data.setFrameWidth(textFrameWidth);
        data.setFramePadding(textFramePadding);
        data.setDeleteLineColor(textDeleteLineColor);
        data.setDeleteLineAlpha(textDeleteLineAlpha);
        data.setDeleteLineWidth(textDeleteLineWidth);
        data.setDeleteLineMargin(textDeleteLineMargin);
        data.setUnderlineColor(textUnderlineColor);
        data.setUnderlineAlpha(textUnderlineAlpha);
        data.setUnderlineWidth(textUnderlineWidth);
        data.setUnderlineMargin(textUnderlineMargin);
        return data;
    }

    // ---- settings: each setter draws the text again ---------------------------------------------

    public String getText() { return text; }
    /**
     * Null becomes empty, which drawText shows as a single space.
     */
    public void setText(String text) { this.text = text == null ? "" : text; update(); }
    public int getTextColor() { return textColor; }
    public void setTextColor(int textColor) { this.textColor = textColor; update(); }
    public int getTextAlpha() { return textAlpha; }
    public void setTextAlpha(int textAlpha) { this.textAlpha = textAlpha; update(); }
    public float getTextSize() { return textSize; }
    public void setTextSize(float textSize) { this.textSize = textSize; update(); }
    public Typeface getTypeface() { return typeface; }
    public Typeface getTypeFace() { return typeface; }
    /**
     * Null falls back to the default typeface.
     */
    public void setTypeface(Typeface typeface) { this.typeface = typeface == null ? Typeface.DEFAULT : typeface; update(); }
    public TypefaceData getTypefaceData() { return typefaceData; }
    /**
     * Only stores the data for transform. The drawn font changes through setTextTypefaceData or
     * setTypeface.
     */
    public void setTypefaceData(TypefaceData typefaceData) { this.typefaceData = typefaceData; }
    public TypefaceData getTextTypefaceData() { return typefaceData; }
    /**
     * Stores the data and redraws with its typeface.
     */
    public void setTextTypefaceData(TypefaceData data) { this.typefaceData = data; setTypeface(data.getTypeface()); }
    public String getTypefaceId() { return typefaceData.getTypefaceId(); }
    public boolean isBold() { return bold; }
    public void setBold(boolean bold) { this.bold = bold; update(); }
    public boolean isItalic() { return italic; }
    public void setItalic(boolean italic) { this.italic = italic; update(); }
    public int getTextAlign() { return textAlign; }
    public void setTextAlign(int textAlign) { this.textAlign = textAlign; update(); }
    public float getColsSpacing() { return colsSpacing; }
    public void setColsSpacing(float colsSpacing) { this.colsSpacing = colsSpacing; update(); }
    public float getColSpacing() { return colsSpacing; }
    /**
     * This alias forwards to setColsSpacing, so it also redraws; the other short-named setters
     * below forward the same way.
     */
    public void setColSpacing(float colsSpacing) { setColsSpacing(colsSpacing); }
    public float getRowSpacing() { return rowSpacing; }
    public void setRowSpacing(float rowSpacing) { this.rowSpacing = rowSpacing; update(); }
    public float getLayoutX() { return layoutX; }
    /**
     * The layout and scale values are only kept for transform; drawText does not read them, so
     * they cause no redraw.
     */
    public void setLayoutX(float layoutX) { this.layoutX = layoutX; }
    public float getLayoutY() { return layoutY; }
    public void setLayoutY(float layoutY) { this.layoutY = layoutY; }
    public float getScaleX() { return scaleX; }
    public void setScaleX(float scaleX) { this.scaleX = scaleX; }
    public float getScaleY() { return scaleY; }
    public void setScaleY(float scaleY) { this.scaleY = scaleY; }
    public float getLastScale() { return lastScale; }
    /**
     * Causes no redraw; the next scaleTextLayer computes its factor against this value.
     */
    public void setLastScale(float lastScale) { this.lastScale = lastScale; }
    public float getLimitWidth() { return limitWidth; }
    /**
     * The width is in this screen's pixels, and 0 or less turns wrapping off.
     */
    public void setLimitWidth(float limitWidth) { this.limitWidth = limitWidth; update(); }
    public float getTextBendValue() { return textBendValue; }
    public void setTextBendValue(float value) { this.textBendValue = value; update(); }
    public float getBendValue() { return textBendValue; }
    public void setBendValue(float value) { setTextBendValue(value); }
    public boolean isOpenShadow() { return openShadow; }
    /**
     * Has the same effect as setTextShadowState.
     */
    public void setOpenShadow(boolean openShadow) { this.openShadow = openShadow; update(); }
    public float getTextShadowX() { return textShadowX; }
    public void setTextShadowX(float v) { textShadowX = v; update(); }
    public float getShadowX() { return textShadowX; }
    public void setShadowX(float v) { setTextShadowX(v); }
    public float getTextShadowY() { return textShadowY; }
    public void setTextShadowY(float v) { textShadowY = v; update(); }
    public float getShadowY() { return textShadowY; }
    public void setShadowY(float v) { setTextShadowY(v); }
    public float getTextShadowRadius() { return textShadowRadius; }
    public void setTextShadowRadius(float v) { textShadowRadius = v; update(); }
    public float getShadowRadius() { return textShadowRadius; }
    public void setShadowRadius(float v) { setTextShadowRadius(v); }
    public int getTextShadowColor() { return textShadowColor; }
    public void setTextShadowColor(int v) { textShadowColor = v; update(); }
    public int getShadowColor() { return textShadowColor; }
    public void setShadowColor(int v) { setTextShadowColor(v); }
    public int getTextStrokeColor() { return textStrokeColor; }
    public void setTextStrokeColor(int v) { textStrokeColor = v; update(); }
    public int getStrokeColor() { return textStrokeColor; }
    public void setStrokeColor(int v) { setTextStrokeColor(v); }
    public int getTextStrokeAlpha() { return textStrokeAlpha; }
    public void setTextStrokeAlpha(int v) { textStrokeAlpha = v; update(); }
    public float getTextStrokeWidth() { return textStrokeWidth; }
    public void setTextStrokeWidth(float v) { textStrokeWidth = v; update(); }
    public int getTextBackgroundColor() { return textBackgroundColor; }
    public void setTextBackgroundColor(int v) { textBackgroundColor = v; update(); }
    public int getTextBackgroundAlpha() { return textBackgroundAlpha; }
    /**
     * The background is drawn only while its alpha is above 0, and the frame, underline and
     * strike-through work the same way; all four alphas start at 0.
     */
    public void setTextBackgroundAlpha(int v) { textBackgroundAlpha = v; update(); }
    public int getTextBackgroundCorner() { return textBackgroundCorner; }
    public void setTextBackgroundCorner(int v) { textBackgroundCorner = v; update(); }
    public int getTextFramePadding() { return textFramePadding; }
    public void setTextFramePadding(int v) { textFramePadding = v; update(); }
    public int getTextFrameColor() { return textFrameColor; }
    public void setTextFrameColor(int v) { textFrameColor = v; update(); }
    public int getTextFrameAlpha() { return textFrameAlpha; }
    public void setTextFrameAlpha(int v) { textFrameAlpha = v; update(); }
    public float getTextFrameWidth() { return textFrameWidth; }
    public void setTextFrameWidth(float v) { textFrameWidth = v; update(); }
    public int getTextDeleteLineColor() { return textDeleteLineColor; }
    public void setTextDeleteLineColor(int v) { textDeleteLineColor = v; update(); }
    public int getTextDeleteLineAlpha() { return textDeleteLineAlpha; }
    public void setTextDeleteLineAlpha(int v) { textDeleteLineAlpha = v; update(); }
    public float getTextDeleteLineWidth() { return textDeleteLineWidth; }
    /**
     * The strike-through also needs a width above 0 to be drawn.
     */
    public void setTextDeleteLineWidth(float v) { textDeleteLineWidth = v; update(); }
    public float getTextDeleteLineMargin() { return textDeleteLineMargin; }
    public void setTextDeleteLineMargin(float v) { textDeleteLineMargin = v; update(); }
    public int getTextUnderlineColor() { return textUnderlineColor; }
    public void setTextUnderlineColor(int v) { textUnderlineColor = v; update(); }
    public int getUnderlineColor() { return textUnderlineColor; }
    public void setUnderlineColor(int v) { setTextUnderlineColor(v); }
    public int getTextUnderlineAlpha() { return textUnderlineAlpha; }
    public void setTextUnderlineAlpha(int v) { textUnderlineAlpha = v; update(); }
    public int getUnderlineAlpha() { return textUnderlineAlpha; }
    public void setUnderlineAlpha(int v) { setTextUnderlineAlpha(v); }
    public float getTextUnderlineWidth() { return textUnderlineWidth; }
    /**
     * The underline also needs a width above 0 to be drawn.
     */
    public void setTextUnderlineWidth(float v) { textUnderlineWidth = v; update(); }
    public float getUnderlineWidth() { return textUnderlineWidth; }
    public void setUnderlineWidth(float v) { setTextUnderlineWidth(v); }
    public float getTextUnderlineMargin() { return textUnderlineMargin; }
    public void setTextUnderlineMargin(float v) { textUnderlineMargin = v; update(); }
    public float getUnderlineMargin() { return textUnderlineMargin; }
    public void setUnderlineMargin(float v) { setTextUnderlineMargin(v); }
}
