/*
 * A custom Android View that fits a background bitmap into the view, draws text layers over it in
 * bitmap pixel coordinates, and lets the user pan, zoom and sample colours from the bitmap with a
 * draggable handle. fitBitmapToView sets a base scale and centring offset. getAllScale and
 * getAllTranX/getAllTranY combine these with the user's scale and translation into one transform.
 * onDraw uses that transform to paint, and toImageX/toImageY invert it to turn view points into
 * bitmap pixels. Touch events go to the handler registered for currentFun, or to defaultHandler if
 * there is none. The pick*Color methods copy the pixel under the handle into selectedTextLayer.
 * The first layer is created on the first size change.
 */
package com.sysalor.quickart.view.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.sysalor.common.R;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.ListUtil;

import com.sysalor.quickart.view.text.gesture.GestureHandler;
import com.sysalor.quickart.view.text.gesture.TouchHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextEditor extends View implements EditableView {
    /**
     * Chooses both the touch handler and whether the colour handle is shown; DEFAULT and
     * TEXT_PERSPECTIVE show no handle.
     */
    public enum Fun {
        DEFAULT,
        TEXT_COLOR,
        TEXT_UNDERLINE, TEXT_DELETELINE, TEXT_FRAME, TEXT_BACKGROUND, TEXT_STROKE, TEXT_SHADOW, TEXT_PERSPECTIVE
    }

    /**
     * 中间的图片，也就是底层的背景
     */
    public Bitmap sourceBitmap;
    public Fun currentFun = Fun.DEFAULT;
    /** While the export draws the layers, they leave out their selection marks. */
    public boolean exporting;

    /**
     * onTouchEvent looks up the handler for currentFun here; a missing entry falls back to
     * defaultHandler.
     */
    public Map<Fun, TouchHandler> funHandlers = new HashMap<>();

    public TouchHandler defaultHandler;
    /**
     * List order is paint order, so the last entry is drawn on top; selectLayer moves a layer to
     * the end.
     */
    public List<TextLayer> textLayers = new ArrayList<>();

    /**
     * Target of every pick*Color method and of setText; when null, the pick methods do nothing and
     * setText creates a new layer.
     */
    public TextLayer selectedTextLayer;
    /**
     * Guards onSizeChanged so the handle centring and the first layer happen once, not on every
     * resize.
     */
    public boolean initialized;
    /**
     * When true, drawTextLayers skips the clip, so layers can paint outside the bitmap's area.
     */
    public boolean unbounded = false;

    public int multiTouchLimit = 2;

    /**
     * Factor that maps bitmap pixels to view pixels at zoom 1, set by fitBitmapToView.
     */
    public float centerScale;
    public int centerWidth;
    public int centerHeight;
    /**
     * Offset that centres the fitted bitmap in the view; getAllTranX adds the user's translationX
     * to it.
     */
    public float centreTranX;
    public float centreTranY;

    /**
     * Recomputed on every touch event; drawGrid shows its guide lines only while this is false.
     */
    public boolean singleTouch = true;

    public boolean scrolling = false;

    public float rotateScale = 1f;
    /**
     * User zoom, kept within minScale..maxScale by applyZoom. setTranslation and the setTE*
     * setters write translationX/Y without limits.
     */
    public float scale = 1f;
    public float translationX = 0f;
    public float translationY = 0f;

    public float minScale = 0.25f;
    public float maxScale = 5f;

    public Paint handlePaint;
    public Paint circlePaint;

    public float handleRadius;
    /**
     * Reused on each drawHandles call instead of allocating a rectangle per frame.
     */
    public RectF handleBounds = new RectF();
    /**
     * getBound fills and returns this same instance, so callers that keep it see it change on the
     * next call.
     */
    public RectF bound = new RectF();
    public PointF boundOrigin = new PointF();

    /**
     * Handle centre in view coordinates; it is mapped through toImageX/toImageY before a pixel is
     * read.
     */
    public float handleX;
    public float handleY;
    public float strokeWidth;

    /**
     * Degrees; getBound is the only method here that reads it.
     */
    public int rotation = 0;
    public Paint textPaint;
    public Paint gridPaint;
    public PerspectiveChangeListener perspectiveChangeListener;
    public OnTextLayerSelectListener onTextLayerSelectListener;
    public DeleteLayerListener deleteLayerListener;

    public TextEditor(Context context) {
        this(context, null);
    }

    public TextEditor(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextEditor(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Paints that use setShadowLayer draw their shadow only on text under hardware
        // acceleration on many Android versions, so software rendering lets circlePaint's shadow
        // show on the handle rings.
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        EditorHost editorHost = new EditorHost(this);
        // The editor is wrapped in an EditorHost before it is handed to the gesture handler.
        defaultHandler = new GestureHandler(context, editorHost);

        handleRadius = getResources().getDimension(R.dimen.x45);
        strokeWidth = getResources().getDimension(R.dimen.x15);

        // Stroke colour is reset on every drawHandles call to the sampled pixel, so the ring
        // previews the colour a pick would apply.
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setDither(true);
        handlePaint.setStrokeWidth(strokeWidth);
        handlePaint.setFilterBitmap(true);

        // White outline drawn at the inner and outer edge of the handle ring so it stays visible
        // on any background.
        circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setShadowLayer(1f, 0, 0, 0x50000000);
        circlePaint.setDither(true);
        circlePaint.setStrokeWidth(2);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setFilterBitmap(true);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeJoin(Paint.Join.ROUND);
        textPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setColor(Color.BLACK);
        textPaint.setStrokeWidth(2);
        textPaint.setTextSize(40);

        // Colour of the view-space guide lines drawn by drawGrid.
        gridPaint = new Paint();
        gridPaint.setAntiAlias(true);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeJoin(Paint.Join.ROUND);
        gridPaint.setStrokeCap(Paint.Cap.ROUND);
        gridPaint.setColor(Color.parseColor("#9900B5FF"));
        gridPaint.setStrokeWidth(2);
    }

    @Override
    public void onLayerChanged(boolean hasPliability) {
        // The argument is ignored. The listener is told whether any layer has perspectiveUsed set,
        // and the scan stops at the first one. With no listener, nothing is scanned.
        if (perspectiveChangeListener != null) {
            boolean hasHumanPart = false;
            for (TextLayer layer : getTextLayers()) {
                if (layer.perspectiveUsed) {
                    hasHumanPart = true;
                    break;
                }
            }
            perspectiveChangeListener.onPerspectiveChanged(hasHumanPart);
        }
    }

    /**
     * Inverse of the draw transform. With centreTranX 40, translationX 10 and getAllScale 0.5,
     * view x 150 maps to (150 - 50) / 0.5 = 200 bitmap pixels.
     */
    public final float toImageX(float x) {
        return ((x - getAllTranX()) / getAllScale());
    }

    public final float toImageY(float y) {
        return ((y - getAllTranY()) / getAllScale());
    }

    /**
     * Fits the whole bitmap inside the view. The side with the larger bitmap-to-view ratio sets
     * the scale, and the other side is centred. A 2000x1000 bitmap in a 1000x1000 view gives rw 2
     * and rh 1, so centerScale 0.5, size 1000x500, centreTranX 0 and centreTranY 250. A null or
     * recycled bitmap leaves the previous values.
     */
    public final void fitBitmapToView() {
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
            final int vw = sourceBitmap.getWidth();
            final int vh = sourceBitmap.getHeight();
            float rw = vw * 1.0f / getWidth();
            float rh = vh * 1.0f / getHeight();
            if (rw > rh) {
                // 用宽度适应
                centerScale = 1.0f / rw;
                centerWidth = getWidth();
                centerHeight = (int) (vh * centerScale);
            } else {
                // 用高度适应
                centerScale = 1.0f / rh;
                centerWidth = (int) (vw * centerScale);
                centerHeight = getHeight();
            }
            centreTranX = (getWidth() - centerWidth) / 2f;
            centreTranY = (getHeight() - centerHeight) / 2f;
        }
    }

    /**
     * x and y are bitmap coordinates that must stay at the same screen spot. With allScale 0.5 and
     * allTran 0, x 100 sits at view 50. Doubling the zoom gives allScale 1, and translation then
     * makes allTran -50, so 100 * 1 - 50 is again 50.
     */
    public void applyZoom(float scale, float x, float y) {
        // 重置缩放和偏移点
        if (scale < minScale) {
            scale = minScale;
        } else if (scale > maxScale) {
            scale = maxScale;
        }
        // Where the anchor point sits on screen now, computed before this.scale changes
        // getAllScale.
        float focusX = x * getAllScale() + getAllTranX();
        float focusY = y * getAllScale() + getAllTranY();
        this.scale = scale;
        // Solves focusX = x * newScale + centreTranX + translationX for translationX.
        translationX = focusX + (-x * getAllScale()) - centreTranX;
        translationY = focusY + (-y * getAllScale()) - centreTranY;
        invalidate();
    }

    public final void drawGrid(Canvas canvas) {
        // Guide lines at the quarter and half points of the view, shown only during multi-touch
        // while zoomed past 1. They are drawn before any transform, so they do not move with the
        // image.
        if (!singleTouch) {
            if (scale > 1) {
                canvas.save();
                canvas.drawLine(getWidth() * 1.0f / 2, 0, getWidth() * 1.0f / 2, getHeight(), gridPaint);
                canvas.drawLine(getWidth() * 1.0f / 4, 0, getWidth() * 1.0f / 4, getHeight(), gridPaint);
                canvas.drawLine(getWidth() * 3.0f / 4, 0, getWidth() * 3.0f / 4, getHeight(), gridPaint);
                canvas.drawLine(0, getHeight() * 1.0f / 2, getWidth(), getHeight() * 1.0f / 2, gridPaint);
                canvas.drawLine(0, getHeight() * 1.0f / 4, getWidth(), getHeight() * 1.0f / 4, gridPaint);
                canvas.drawLine(0, getHeight() * 3.0f / 4, getWidth(), getHeight() * 3.0f / 4, gridPaint);
                canvas.restore();
            }
        }
    }

    /**
     * 将该文本图层item显示到最前面
     */
    public final void selectLayer(TextLayer textLayer) {
        // Removing and then re-adding puts the layer last, so it paints on top; a layer not yet in
        // the list is simply appended. An empty list leaves both the list and the selection
        // unchanged. Other layers' selected flags are not touched.
        if (!ListUtil.isEmpty(textLayers)) {
            textLayers.remove(textLayer);
            textLayers.add(textLayer);
            selectedTextLayer = textLayer;
        }
    }

    /**
     * Takes bitmap coordinates, and both edges are inclusive, so tx equal to the width counts as
     * inside. A null or recycled bitmap gives false.
     */
    public boolean isPointInBitmap(float tx, float ty) {
        boolean res;
        if (sourceBitmap == null || sourceBitmap.isRecycled()) {
            res = false;
        } else {
            res = (tx < 0 ||
                   ty < 0 ||
                   tx > sourceBitmap.getWidth() ||
                   ty > sourceBitmap.getHeight());
            res = !res;
        }
        return res;
    }

    /**
     * Samples the sourceBitmap pixel under the handle centre. If the sourceBitmap is missing, or the
     * point falls outside the bitmap, getPixel throws, and the layer gets white instead. The cast
     * truncates toward zero, so -0.5 reads column 0.
     */
    public void pickBackgroundColor() {
        // With no selected layer nothing is sampled; any failure in the try block, such as a null
        // bitmap or an out-of-range pixel, falls back to white.
        if (selectedTextLayer != null) {
            try {
                float x1 = toImageX(handleX);
                float y1 = toImageY(handleY);

                int color = sourceBitmap.getPixel((int) x1, (int) y1);
                color = Color.argb(Color.alpha(color),
                        Color.red(color),
                        Color.green(color),
                        Color.blue(color));
                selectedTextLayer.setBackgroundColor(color);
            } catch (Exception e) {
                selectedTextLayer.setBackgroundColor(Color.WHITE);
            }
        }
    }

    /**
     * Sets both pan offsets at once without clamping, then redraws.
     */
    public void setTranslation(float x, float y) {
        translationX = x;
        translationY = y;
        invalidate();
    }

    public final void drawHandles(Canvas canvas) {
        // The handle is drawn only in the colour-picking modes, not in DEFAULT or
        // TEXT_PERSPECTIVE. A null sourceBitmap throws here, and onDraw swallows the error.
        if (currentFun == Fun.TEXT_COLOR
                || currentFun == Fun.TEXT_UNDERLINE
                || currentFun == Fun.TEXT_DELETELINE
                || currentFun == Fun.TEXT_FRAME
                || currentFun == Fun.TEXT_BACKGROUND
                || currentFun == Fun.TEXT_STROKE
                || currentFun == Fun.TEXT_SHADOW) {
            // The view-space handle centre is converted to bitmap pixels so the ring shows the
            // colour beneath it; off the bitmap it shows white, as the pick methods apply.
            float x1 = toImageX(handleX);
            float y1 = toImageY(handleY);

            //设置handler颜色
            if (x1 < 0 ||
                    y1 < 0 ||
                    x1 >= sourceBitmap.getWidth() ||
                    y1 >= sourceBitmap.getHeight()) {
                handlePaint.setColor(Color.WHITE);
            } else {
                int color = sourceBitmap.getPixel((int) x1, (int) y1);
                int a = Color.alpha(color);
                int r = Color.red(color);
                int g = Color.green(color);
                int b = Color.blue(color);
                handlePaint.setARGB(a, r, g, b);
            }

            canvas.save();

            // The oval is stroked with strokeWidth, centred on handleRadius, and the two white
            // circles trace that band's outer and inner edges.
            handleBounds.set(handleX - handleRadius, handleY - handleRadius, handleX + handleRadius, handleY + handleRadius);

            canvas.drawOval(handleBounds, handlePaint);
            canvas.drawCircle(handleX, handleY, handleRadius + strokeWidth * 0.5f, circlePaint);
            canvas.drawCircle(handleX, handleY, handleRadius - strokeWidth * 0.5f, circlePaint);

            //绘制handle图标
            String text = "＋";
            float textWidth = textPaint.measureText(text);

            float x = handleX - textWidth / 2.0f;

            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

            // Moves the baseline so the glyph's vertical middle lands on handleY. With ascent -30
            // and descent 10, offsetY is 40 / 2 - 10 = 10, so the glyph spans handleY - 20 to
            // handleY + 20.
            float offsetY = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
            float y = handleY + offsetY;

            canvas.drawText(text, x, y, textPaint);

            canvas.restore();
        }
    }

    /**
     * Same sampling as pickBackgroundColor, applied to the selected layer's text colour; white
     * when the read fails.
     */
    public void pickTextColor() {
        if (selectedTextLayer != null) {
            try {
                float x1 = toImageX(handleX);
                float y1 = toImageY(handleY);

                int color = sourceBitmap.getPixel((int) x1, (int) y1);
                color = Color.argb(Color.alpha(color),
                        Color.red(color),
                        Color.green(color),
                        Color.blue(color));
                selectedTextLayer.setTextColor(color);
            } catch (Exception e) {
                selectedTextLayer.setTextColor(Color.WHITE);
            }
        }
    }

    /**
     * Uses the same transform as the sourceBitmap, so layers work in image pixels. Unless unbounded,
     * they are clipped to the bitmap, which must then be non-null. Later list entries paint over
     * earlier ones.
     */
    public final void drawTextLayers(Canvas canvas) {
        if (ListUtil.isEmpty(textLayers)) {
            return;
        }
        canvas.save();
        canvas.translate(getAllTranX(), getAllTranY());
        canvas.scale(getAllScale(), getAllScale());
        if (!unbounded) {
            canvas.clipRect(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight());
        }
        // Each layer draws itself onto the already transformed canvas, so its own coordinates are
        // bitmap pixels.
        for (int i = 0; i < textLayers.size(); i++) {
            textLayers.get(i).draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Same sampling as pickBackgroundColor, applied to the underline colour.
     */
    public void pickUnderlineColor() {
        if (selectedTextLayer != null) {
            try {
                float x1 = toImageX(handleX);
                float y1 = toImageY(handleY);

                int color = sourceBitmap.getPixel((int) x1, (int) y1);
                color = Color.argb(Color.alpha(color),
                        Color.red(color),
                        Color.green(color),
                        Color.blue(color));
                selectedTextLayer.setUnderlineColor(color);
            } catch (Exception e) {
                selectedTextLayer.setUnderlineColor(Color.WHITE);
            }
        }
    }

    /**
     * Same sampling as pickBackgroundColor, applied to the frame colour.
     */
    public void pickFrameColor() {
        if (selectedTextLayer != null) {
            try {
                float x1 = toImageX(handleX);
                float y1 = toImageY(handleY);

                int color = sourceBitmap.getPixel((int) x1, (int) y1);
                color = Color.argb(Color.alpha(color),
                        Color.red(color),
                        Color.green(color),
                        Color.blue(color));
                selectedTextLayer.setFrameColor(color);
            } catch (Exception e) {
                selectedTextLayer.setFrameColor(Color.WHITE);
            }
        }
    }

    /**
     * Same sampling as pickBackgroundColor, applied to the strike-through line colour.
     */
    public void pickDeleteLineColor() {
        if (selectedTextLayer != null) {
            try {
                float x1 = toImageX(handleX);
                float y1 = toImageY(handleY);

                int color = sourceBitmap.getPixel((int) x1, (int) y1);
                color = Color.argb(Color.alpha(color),
                        Color.red(color),
                        Color.green(color),
                        Color.blue(color));
                selectedTextLayer.setDeletelineColor(color);
            } catch (Exception e) {
                selectedTextLayer.setDeletelineColor(Color.WHITE);
            }
        }
    }

    /**
     * Same sampling as pickBackgroundColor, applied to the outline stroke colour.
     */
    public void pickStrokeColor() {
        if (selectedTextLayer != null) {
            try {
                float x1 = toImageX(handleX);
                float y1 = toImageY(handleY);

                int color = sourceBitmap.getPixel((int) x1, (int) y1);
                color = Color.argb(Color.alpha(color),
                        Color.red(color),
                        Color.green(color),
                        Color.blue(color));
                selectedTextLayer.setStrokeColor(color);
            } catch (Exception e) {
                selectedTextLayer.setStrokeColor(Color.WHITE);
            }
        }
    }

    /**
     * Total bitmap-to-view scale: centerScale 0.5, rotateScale 1 and scale 2 give 1.0.
     */
    public float getAllScale() {
        return centerScale * rotateScale * scale;
    }

    public float getAllTranX() {
        return centreTranX + translationX;
    }

    public float getAllTranY() {
        return centreTranY + translationY;
    }

    public Bitmap getBitmap() {
        return sourceBitmap;
    }

    public RectF getBound() {
        //cal bound
        final float w = centerWidth * rotateScale * scale;
        final float h = centerHeight * rotateScale * scale;

        // Image point (0, 0) pushed through the draw transform gives the bitmap's top-left corner
        // in view coordinates.
        boundOrigin.x = 0 * getAllScale() + getAllTranX();
        boundOrigin.y = 0 * getAllScale() + getAllTranY();
        // rotation
        PointF p = boundOrigin;
        float degrees = rotation;
        // Centre of rotation; getWidth() / 2 is integer division, so an odd width drops the half
        // pixel.
        float cx = getWidth() / 2;
        float cy = getHeight() / 2;
        float x = p.x;
        float y = p.y;
        // Multiples of 360 skip the trigonometry and keep the origin exact.
        if (degrees % 360 == 0) {
            p.x = x;
            p.y = y;
        } else {
            double d = (float) (degrees * Math.PI / 180);
            // Only the origin is rotated, and the width and height stay axis-aligned. In a
            // 1000x1000 view at 90 degrees, origin (0, 250) goes to about (750, 0).
            p.x = (float) ((x - cx) * Math.cos(d) - (y - cy) * Math.sin(d) + cx);
            p.y = (float) ((x - cx) * Math.sin(d) + (y - cy) * Math.cos(d) + cy);
        }

        bound.set(boundOrigin.x, boundOrigin.y,
                boundOrigin.x + w, boundOrigin.y + h);
        return bound;
    }

    public int getCenterHeight() {
        return centerHeight;
    }

    public float getCenterScale() {
        return centerScale;
    }

    public int getCenterWidth() {
        return centerWidth;
    }

    public float getCentreTranX() {
        return centreTranX;
    }

    public float getCentreTranY() {
        return centreTranY;
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getMinScale() {
        return minScale;
    }

    public float getRotateScale() {
        return rotateScale;
    }

    public float getScale() {
        return scale;
    }

    /**
     * 获取被选中的文本图层
     */
    public TextLayer getSelectedTextLayer() {
        return selectedTextLayer;
    }

    public List<TextLayer> getTextLayers() {
        return textLayers;
    }

    @Override
    public float getTranslationX() {
        return translationX;
    }

    @Override
    public float getTranslationY() {
        return translationY;
    }

    /**
     * Same sampling as pickBackgroundColor, applied to the shadow colour.
     */
    public void pickShadowColor() {
        if (selectedTextLayer != null) {
            try {
                float x1 = toImageX(handleX);
                float y1 = toImageY(handleY);

                int color = sourceBitmap.getPixel((int) x1, (int) y1);
                color = Color.argb(Color.alpha(color),
                        Color.red(color),
                        Color.green(color),
                        Color.blue(color));
                selectedTextLayer.setShadowColor(color);
            } catch (Exception e) {
                selectedTextLayer.setShadowColor(Color.WHITE);
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        try {
            // Paint order is grid, bitmap, text layers, then handle, so the handle stays on top.
            // An exception skips everything after the failing step for that frame.
            drawGrid(canvas);

            // The bitmap is drawn at (0, 0) under the same translate and scale that drawTextLayers
            // applies, which keeps layers aligned with its pixels.
            if (BitmapUtil.isUseful(sourceBitmap)) {
                canvas.save();
                canvas.translate(getAllTranX(), getAllTranY());
                final float allScale = getAllScale();
                canvas.scale(allScale, allScale);
                canvas.drawBitmap(sourceBitmap, 0, 0, null);
                canvas.restore();
            }

            drawTextLayers(canvas);
            drawHandles(canvas);
        } catch (Exception e) {
            // drawing errors are ignored
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The fit is recomputed on every size change, but the user's scale and translation are
        // kept.
        fitBitmapToView();
        if (!initialized) {
            initialized = true;
            // Centres the handle with integer division, then creates one empty layer, selects it
            // and notifies the listener. The new layer's selected flag is not set here.
            handleX = getWidth() / 2;
            handleY = getHeight() / 2;
            TextLayer textLayer = new TextLayer(this);
            textLayer.editor = this;
            textLayers.add(textLayer);
            if (null != selectedTextLayer) {
                selectedTextLayer.selected = false;
            }
            selectedTextLayer = textLayer;
            if (onTextLayerSelectListener != null) {
                onTextLayerSelectListener.onTextLayerSelected(textLayer);
            }
            invalidate();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Updated before dispatch, so the handler and the next onDraw both see the current pointer
        // count.
        singleTouch = event.getPointerCount() < 2;

        boolean result;
        TouchHandler touchHandler = funHandlers.get(currentFun);

        if (touchHandler != null) {
            result = touchHandler.onTouch(event);
        } else if (defaultHandler != null) {
            result = defaultHandler.onTouch(event);
        } else {
            result = false;
        }

        return result;
    }

    /**
     * Refits at once using the current view size, but does not redraw or reset the user's zoom and
     * pan.
     */
    public void setBackground(Bitmap background) {
        this.sourceBitmap = background;
        fitBitmapToView();
    }

    public void setFun(Fun fun) {
        // No redraw is requested, so the handle appears or disappears on the next onDraw.
        currentFun = fun;
    }

    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
        // Re-clamps the current zoom against the new limit, keeping bitmap point (0, 0) fixed on
        // screen.
        applyZoom(scale, 0, 0);
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        applyZoom(scale, 0, 0);
    }

    public void setOnDeleteLayerListener(DeleteLayerListener listener) {
        this.deleteLayerListener = listener;
    }

    public void setOnTextLayerSelectListener(OnTextLayerSelectListener listener) {
        this.onTextLayerSelectListener = listener;
    }

    public void setPerspectiveChangeListener(PerspectiveChangeListener listener) {
        this.perspectiveChangeListener = listener;
    }

    public void setScrolling(boolean scrolling) {
    }

    public void setSelectedTextLayer(TextLayer textLayer) {
        // Only replaces the reference: the list order, the selected flags and the listener are
        // left unchanged.
        this.selectedTextLayer = textLayer;
    }

    public void setTETranslationX(float tx) {
        // Changes one pan axis and redraws; centreTranX is still added on top.
        translationX = tx;
        invalidate();
    }

    public void setTETranslationY(float ty) {
        translationY = ty;
        invalidate();
    }

    /**
     * 设置text
     */
    public void setText(String inputText) {
        // Without a selection, non-empty input creates a new top layer. In TEXT_PERSPECTIVE mode
        // that layer starts in perspective mode and unselected; otherwise it starts selected. With
        // a selection, its text is replaced, and null or empty input becomes a single space. Null
        // or empty input with no selection does nothing.
        if (null == selectedTextLayer) {  //创建文本
            if (!TextUtils.isEmpty(inputText)) {
                TextLayer textLayer = new TextLayer(this, inputText);
                textLayer.editor = this;
                textLayers.add(textLayer);
                if (null != selectedTextLayer) {
                    selectedTextLayer.selected = false;
                }
                selectedTextLayer = textLayer;
                if (null != onTextLayerSelectListener) {
                    onTextLayerSelectListener.onTextLayerSelected(textLayer);
                }
                invalidate();
                if (currentFun == Fun.TEXT_PERSPECTIVE) {
                    selectedTextLayer.selected = false;
                    selectedTextLayer.perspectiveMode = true;
                } else {
                    selectedTextLayer.selected = true;
                    selectedTextLayer.perspectiveMode = false;
                }
                selectedTextLayer.setText(inputText);
            }
        } else {  //修改文本
            if (!TextUtils.isEmpty(inputText)) {
                selectedTextLayer.setText(inputText);
            } else {
                selectedTextLayer.setText(" ");
            }
        }
    }

    /**
     * Callback with no arguments, stored by setOnDeleteLayerListener.
     */
    public interface DeleteLayerListener {
        void delete();
    }

    /**
     * onLayerChanged passes true here when any layer has perspectiveUsed set.
     */
    public interface PerspectiveChangeListener {
        void onPerspectiveChanged(boolean hasPerson);
    }
}
