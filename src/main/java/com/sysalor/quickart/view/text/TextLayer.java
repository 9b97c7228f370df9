/*
 * Holds one text's content, style and placement, and draws it through a chain of transforms.
 * measure builds a box centred on the origin in unscaled pixels; matrix maps that box through the
 * optional perspective warp, then the scale, the turn and the centre. draw concats that matrix, so
 * every piece is laid out in local coordinates. The setters copy a colour into its paint, apply
 * the matching alpha again and invalidate the editor view, so the paints carry the style from one
 * draw to the next. measure writes into the shared bounds field and returns it, so callers that
 * change the box take a copy first.
 */
package com.sysalor.quickart.view.text;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;

import com.sysalor.quickart.bean.text.TextEditorTypefaceData;
import com.sysalor.quickart.bean.text.TextTemplateBean;

/**
 * One text of the text editor, in the picture's pixels: its text and style (the paints and the
 * values that the editor's tabs set), its place (centre, scale, turn) and its perspective corners.
 * It draws itself on the editor's canvas and on the export's.
 */
public class TextLayer {
    /**
     * Inside the transformed canvas, draw divides this by scale so the handle keeps this radius in
     * picture pixels; EditorHost accepts touches within twice it.
     */
    public static final float HANDLE_RADIUS = 24f;

    public TextEditor editor;
    /**
     * This is the editor itself; every setter invalidates through it.
     */
    public View view;

    /**
     * While the text is empty, draw returns before drawing anything, frame and background
     * included.
     */
    public String text = "";
    public float centerX;
    public float centerY;
    public float scale = 1f;
    public float rotate;
    public boolean selected;

    public TextEditorTypefaceData typefaceData = new TextEditorTypefaceData(Typeface.DEFAULT, TextEditorTypefaceData.DEFAULT_TYPEFACE_ID, false);
    public boolean bold;
    public boolean italic;
    /** 0 left, 1 centre, 2 right. */
    public int alignment = 1;
    /** 0 lines across, 1 lines down. */
    public int orientation;
    /**
     * Set on both paints at construction; later draws copy textPaint's size into strokePaint, so
     * the outline follows the fill.
     */
    public float textSize = 60f;
    public int textAlpha = 255;
    public float letterSpacing;
    public float lineSpacing;
    public float spacingExtra;

    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The outline pass only runs while this is above 0; the stroke paint's own width is set apart
     * from it.
     */
    public float strokeWidth;
    public int strokeAlpha = 255;

    public boolean shadowEnabled;
    /**
     * These shadow values reach the paints only when setShadowColor runs.
     */
    public float shadowRadius = 5f;
    public float shadowDx;
    public float shadowDy;
    public int shadowColor = Color.BLACK;

    public final Paint underlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float underlineWidth;
    public int underlineAlpha = 255;
    /**
     * Added below the font's descent when the underline is drawn.
     */
    public float underlineOffset;

    public final Paint deletelinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public float deletelineWidth;
    public int deletelineAlpha = 255;

    /** The frame shows while its alpha is above 0. */
    public final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint frameInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 0, so a new layer has no frame.
     */
    public int frameAlpha;
    public float frameWidth = 4f;
    /**
     * The padding widens the drawn frame, the hit box and the handle positions alike.
     */
    public int framePadding = 15;

    /** The background shows once it has a colour. */
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int backgroundColor = Color.TRANSPARENT;
    public int backgroundAlpha = 255;
    public int backgroundRadius;
    /**
     * The margin grows both the drawn background and the box that contains() tests; the radius
     * rounds its corners.
     */
    public int backgroundMargin;

    /** 1 is straight; other values bend the text (one line) along an arc. */
    public float bendValue = 1f;

    /** Perspective: the corners' offsets (left-top, right-top, right-bottom, left-bottom, x and y). */
    public final float[] perspectiveOffsets = new float[8];
    /**
     * perspectiveMode only shows the corner circles; perspectiveUsed makes matrix() apply the
     * offsets.
     */
    public boolean perspectiveMode;
    public boolean perspectiveUsed;

    /**
     * Rewritten by every measure call and returned by it, so it is only valid until the next call.
     */
    public final RectF bounds = new RectF();
    /**
     * Shared by the dashed frame and the handles; draw sets the dash effect and clears it in
     * between.
     */
    public final Paint decorationPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TextLayer(TextEditor editor) {
        this.editor = editor;
        this.view = editor;
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(textSize);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeJoin(Paint.Join.ROUND);
        strokePaint.setColor(Color.BLACK);
        strokePaint.setTextSize(textSize);
        underlinePaint.setColor(Color.WHITE);
        deletelinePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(frameWidth);
        framePaint.setAlpha(frameAlpha);
        frameInnerPaint.setStyle(Paint.Style.STROKE);
        frameInnerPaint.setColor(Color.WHITE);
        decorationPaint.setStyle(Paint.Style.STROKE);
        decorationPaint.setColor(Color.WHITE);
        decorationPaint.setStrokeWidth(3f);
        // Without a source bitmap the centre stays at (0, 0) and the scale at 1.
        if (editor.sourceBitmap != null) {
            centerX = editor.sourceBitmap.getWidth() / 2f;
            centerY = editor.sourceBitmap.getHeight() / 2f;
            // a text is at most a tenth of the picture's shorter side high to begin with
            float fit = Math.min(editor.sourceBitmap.getWidth(), editor.sourceBitmap.getHeight()) / 10f;
            if (fit < textSize) {
                scale = fit / textSize;
            }
        }
    }

    public TextLayer(TextEditor editor, String text) {
        this(editor);
        this.text = text;
    }

    /** A template or emoticon: its text, and its colour when it gives one. */
    public TextLayer(TextEditor editor, TextTemplateBean template) {
        // A template without text gives an empty layer.
        this(editor, template.getText() == null ? "" : template.getText());
        // A value of 0 means the template gives no colour, so transparent black can never be taken
        // from it.
        if (template.getTextColor() != 0) {
            setTextColor(template.getTextColor());
        }
        if (template.getStrokeColor() != 0) {
            setStrokeColor(template.getStrokeColor());
            // A template outline gets 4 px, both in strokeWidth, which turns the outline pass on,
            // and in the paint itself.
            strokeWidth = 4f;
            strokePaint.setStrokeWidth(strokeWidth);
        }
        if (template.getBackgroundColor() != 0) {
            setBackgroundColor(template.getBackgroundColor());
        }
        // EditorHost.select later sets this from the editor's function.
        selected = true;
    }

    public void setText(String text) {
        this.text = text;
        view.invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        // setColor also takes the colour's own alpha, so the stored alpha is applied again
        // afterwards. Example: 0x80FF0000 with textAlpha 255 draws opaque red.
        textPaint.setAlpha(textAlpha);
        view.invalidate();
    }

    public void setStrokeColor(int color) {
        strokePaint.setColor(color);
        strokePaint.setAlpha(strokeAlpha);
        view.invalidate();
    }

    public void setShadowColor(int color) {
        shadowColor = color;
        // A radius of 0 while the shadow is off removes the shadow layer; fill and outline get the
        // same shadow, so they stay in step.
        textPaint.setShadowLayer(shadowEnabled ? shadowRadius : 0, shadowDx, shadowDy, shadowColor);
        strokePaint.setShadowLayer(shadowEnabled ? shadowRadius : 0, shadowDx, shadowDy, shadowColor);
        view.invalidate();
    }

    public void setUnderlineColor(int color) {
        underlinePaint.setColor(color);
        underlinePaint.setAlpha(underlineAlpha);
        view.invalidate();
    }

    public void setDeletelineColor(int color) {
        deletelinePaint.setColor(color);
        deletelinePaint.setAlpha(deletelineAlpha);
        view.invalidate();
    }

    public void setFrameColor(int color) {
        framePaint.setColor(color);
        framePaint.setAlpha(frameAlpha);
        frameInnerPaint.setColor(color);
        // The inner line falls back to opaque while frameAlpha is 0, though draw skips the frame
        // in that case.
        frameInnerPaint.setAlpha(frameAlpha == 0 ? 255 : frameAlpha);
        view.invalidate();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
        backgroundPaint.setColor(color);
        backgroundPaint.setAlpha(backgroundAlpha);
        view.invalidate();
    }

    public String[] lines() {
        // The limit -1 keeps trailing empty lines, so "a\n" gives two lines and the box counts the
        // empty one; null text gives one empty line.
        return (text == null ? "" : text).split("\n", -1);
    }

    public float lineHeight() {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // The ascent is negative, so descent minus ascent is the font's full height, and the two
        // spacings are added to it.
        return fm.descent - fm.ascent + lineSpacing + spacingExtra;
    }

    public float lineWidth(String line) {
        // Spacing goes between letters only. Example: "abc" with letterSpacing 5 adds 10; an empty
        // line adds 0.
        return textPaint.measureText(line) + letterSpacing * Math.max(0, line.length() - 1);
    }

    public boolean bent() {
        return bendValue != 1f;
    }

    /** The text's box around its centre, before scale, turn and perspective. */
    public RectF measure() {
        String[] lines = lines();
        float width = 0;
        float height;
        // Lines down: one column per line, each as wide as the text size plus spacing, and as high
        // as the longest line's letters. Example: "ab\ncde" at size 60 gives width 120 and height
        // 3 letter steps.
        if (orientation == 1 && !bent()) {
            int longest = 0;
            for (String line : lines) {
                longest = Math.max(longest, line.length());
            }
            width = lines.length * (textPaint.getTextSize() + lineSpacing + spacingExtra);
            height = longest * (lineHeight() + letterSpacing);
        } else {
            for (String line : lines) {
                // A bent text is measured as one joined line, so each pass of the loop gives the
                // same width, and the height is one line.
                width = Math.max(width, lineWidth(bent() ? text.replace("\n", "") : line));
            }
            height = bent() ? lineHeight() : lines.length * lineHeight();
        }
        // Centred on the origin, so centerX and centerY are the middle of the text.
        bounds.set(-width / 2, -height / 2, width / 2, height / 2);
        return bounds;
    }

    /** Local (unscaled, unturned) coordinates to the picture's. */
    public Matrix matrix() {
        Matrix matrix = new Matrix();
        RectF box = measure();
        if (perspectiveUsed) {
            float[] src = {box.left, box.top, box.right, box.top, box.right, box.bottom, box.left, box.bottom};
            float[] dst = new float[8];
            for (int i = 0; i < 8; i++) {
                dst[i] = src[i] + perspectiveOffsets[i];
            }
            // With four point pairs the warp sends the box corners exactly to the offset corners;
            // scale, turn and translate follow, in the same order as corners().
            matrix.setPolyToPoly(src, 0, dst, 0, 4);
        }
        matrix.postScale(scale, scale);
        matrix.postRotate(rotate);
        matrix.postTranslate(centerX, centerY);
        return matrix;
    }

    /** The picture point (x, y) in the layer's own coordinates. */
    public float[] toLocal(float x, float y) {
        Matrix inverse = new Matrix();
        // If the matrix cannot be inverted, invert returns false and leaves the identity, so the
        // point comes back unchanged.
        matrix().invert(inverse);
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point;
    }

    public boolean contains(float x, float y) {
        float[] local = toLocal(x, y);
        // A copy, since the inset must not touch the shared bounds.
        RectF box = new RectF(measure());
        // The hit box reaches past the text by the frame padding plus the background margin.
        box.inset(-framePadding - backgroundMargin, -framePadding - backgroundMargin);
        return box.contains(local[0], local[1]);
    }

    /** The box's corners in the picture (with perspective): left-top, right-top, right-bottom, left-bottom. */
    public float[] corners() {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(rotate);
        matrix.postTranslate(centerX, centerY);
        RectF box = measure();
        float[] points = {box.left, box.top, box.right, box.top, box.right, box.bottom, box.left, box.bottom};
        for (int i = 0; i < 8; i++) {
            // Offsets are added before scale and turn, which puts the four corners where the warp
            // in matrix() sends them.
            points[i] += perspectiveOffsets[i];
        }
        matrix.mapPoints(points);
        return points;
    }

    public void draw(Canvas canvas) {
        if (text == null || text.isEmpty()) {
            return;
        }
        // Keeps the outline's size matched to the fill before anything is measured or drawn.
        strokePaint.setTextSize(textPaint.getTextSize());
        RectF box = measure();
        canvas.save();
        // Everything up to restore is drawn in the layer's local, unscaled coordinates.
        canvas.concat(matrix());

        if (Color.alpha(backgroundColor) != 0) {
            RectF back = new RectF(box);
            back.inset(-backgroundMargin, -backgroundMargin);
            canvas.drawRoundRect(back, backgroundRadius, backgroundRadius, backgroundPaint);
        }
        if (frameAlpha > 0 && frameWidth > 0) {
            RectF frame = new RectF(box);
            frame.inset(-framePadding, -framePadding);
            canvas.drawRect(frame, framePaint);
            // The inner line sits two frame widths inside the outer one. Example: a frameWidth of
            // 4 puts it 8 px inside, at a width of about 1.33.
            frame.inset(frameWidth * 2, frameWidth * 2);
            frameInnerPaint.setStrokeWidth(Math.max(1f, frameWidth / 3));
            canvas.drawRect(frame, frameInnerPaint);
        }

        // A bent text is always drawn along its arc, whatever the orientation.
        if (bent()) {
            drawBent(canvas, box);
        } else if (orientation == 1) {
            drawDown(canvas, box);
        } else {
            drawAcross(canvas, box);
        }

        // An export leaves out the selection frame, the handles and the perspective circles.
        if (!editor.exporting) {
            if (selected) {
                RectF frame = new RectF(box);
                frame.inset(-framePadding, -framePadding);
                decorationPaint.setPathEffect(new DashPathEffect(new float[]{12, 8}, 0));
                canvas.drawRect(frame, decorationPaint);
                decorationPaint.setPathEffect(null);
                canvas.drawCircle(frame.left, frame.top, HANDLE_RADIUS / scale, decorationPaint);
                canvas.drawCircle(frame.right, frame.bottom, HANDLE_RADIUS / scale, decorationPaint);
            }
        }
        // Restored first, because corners() already gives picture coordinates for the perspective
        // circles.
        canvas.restore();

        if (perspectiveMode && !editor.exporting) {
            float[] corners = corners();
            for (int i = 0; i < 4; i++) {
                canvas.drawCircle(corners[i * 2], corners[i * 2 + 1], HANDLE_RADIUS, decorationPaint);
            }
        }
    }

    public void drawAcross(Canvas canvas, RectF box) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        String[] lines = lines();
        // The ascent is negative, so the first baseline puts the top of the letters on the top of
        // the box.
        float y = box.top - fm.ascent;
        for (String line : lines) {
            float width = lineWidth(line);
            // The centred case uses -width/2 because the box is centred on x = 0.
            float x = alignment == 0 ? box.left : alignment == 2 ? box.right - width : -width / 2;
            drawLine(canvas, line, x, y);
            if (underlineWidth > 0) {
                underlinePaint.setStrokeWidth(underlineWidth);
                float lineY = y + fm.descent + underlineOffset;
                canvas.drawLine(x, lineY, x + width, lineY, underlinePaint);
            }
            if (deletelineWidth > 0) {
                // The strike line runs halfway between the ascent and the descent.
                float lineY = y + (fm.ascent + fm.descent) / 2;
                canvas.drawLine(x, lineY, x + width, lineY, deletelinePaint);
            }
            y += lineHeight();
        }
    }

    public void drawLine(Canvas canvas, String line, float x, float y) {
        // Without spacing the whole line is drawn at once; otherwise each letter advances by its
        // measured width plus the spacing. In both cases the outline goes under the fill.
        if (letterSpacing == 0) {
            if (strokeWidth > 0) {
                canvas.drawText(line, x, y, strokePaint);
            }
            canvas.drawText(line, x, y, textPaint);
            return;
        }
        for (int i = 0; i < line.length(); i++) {
            String letter = line.substring(i, i + 1);
            if (strokeWidth > 0) {
                canvas.drawText(letter, x, y, strokePaint);
            }
            canvas.drawText(letter, x, y, textPaint);
            x += textPaint.measureText(letter) + letterSpacing;
        }
    }

    /** Each line is a column, right to left, one letter under the other. */
    public void drawDown(Canvas canvas, RectF box) {
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        String[] lines = lines();
        float column = textPaint.getTextSize() + lineSpacing + spacingExtra;
        // Columns run from right to left by the same step that measure used. Example: two lines at
        // size 60 make a box with right edge 60, so the columns are at 0 and -60.
        float x = box.right - column;
        for (String line : lines) {
            float y = box.top - fm.ascent;
            for (int i = 0; i < line.length(); i++) {
                drawLine(canvas, line.substring(i, i + 1), x, y);
                // The same letter step as in measure's height.
                y += lineHeight() + letterSpacing;
            }
            x -= column;
        }
    }

    /** The text as one line along an arc; bendValue 50 bends it into a whole circle. */
    public void drawBent(Canvas canvas, RectF box) {
        String line = text.replace("\n", "");
        float width = lineWidth(line);
        // Example: bendValue 50 gives 360, 10 gives 72, -25 gives -180; the clamp stops larger
        // values from going past one full circle.
        float sweep = Math.max(-360f, Math.min(360f, bendValue * 7.2f));
        // The radius makes the arc's length equal the text's width. Example: width 300 and a sweep
        // of 72 degrees (about 1.257 rad) give a radius of about 238.7.
        float radius = (float) (width / Math.toRadians(Math.abs(sweep)));
        Path path = new Path();
        // Angles run clockwise, so a positive sweep centred on 270 bulges upward with its middle
        // on the box top, and a negative one centred on 90 sags with its middle on the box bottom;
        // both run from left to right.
        if (sweep > 0) {
            RectF oval = new RectF(-radius, box.top, radius, box.top + 2 * radius);
            path.addArc(oval, 270 - sweep / 2, sweep);
        } else {
            RectF oval = new RectF(-radius, box.bottom - 2 * radius, radius, box.bottom);
            path.addArc(oval, 90 - sweep / 2, sweep);
        }
        if (strokeWidth > 0) {
            canvas.drawTextOnPath(line, path, 0, 0, strokePaint);
        }
        canvas.drawTextOnPath(line, path, 0, 0, textPaint);
    }
}
