/*
 * Shows an editable image as a FrameLayout with two stacked child views: BackgroundView paints the
 * working bitmap plus a cached layer of committed items, and ForegroundView paints in-progress
 * items and pen/shape helpers on top, both under one rotate, translate and scale transform.
 * Touches are rotated back into the unrotated frame and handed to a per-pen ITouchDetector, a
 * default detector, or a move detector when the thumbnail is touched. Items move through items,
 * pendingItems, pendingDraw and redoItems, and the bits in flags tell dispatchDraw whether to
 * rebuild the cached layer, extend it, or only repaint it. The image-to-view mapping combines a
 * fit-to-view part set in onSizeChanged, a rotation part set in setRotate, and the user's zoom and
 * pan. computeResult renders the output on a background task and hands it to the fragment
 * listener.
 */
package com.sysalor.quickart.view.remove;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.sysalor.common.util.BitmapUtil;
import com.sysalor.common.util.ListUtil;
import com.sysalor.quickart.ui.fragment.removebrush.BaseRemoveBrushFragment;

import com.sysalor.common.util.DimenUtil;
import com.sysalor.editor.view.gesture.ITouchDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.wysaid.nativePort.CGEFaceTracker;

import timber.log.Timber;

/**
 * Fields are public, and the setters pair each change with refresh or invalidateBackground so that
 * both child views repaint.
 */
public class RemoveView extends FrameLayout implements IRemove {
    /**
     * Static, so it is shared by all instances and reassigned from a dimension resource by each
     * constructor; drawPreview uses it as the thumbnail width, and getRealScacle uses it as the
     * thumbnail scale base.
     */
    public static float baseSize;
    /**
     * Bits are set with addFlag and consumed in dispatchDraw, where 2 wins over the others and
     * also clears 4 and 8, and 4 also clears 8.
     */
    public int flags = 0;// 2: 重置底图   4: 把pendingDraw画到底图   8: 刷新底图
    public boolean touchEnabled = true;//控制RemoveView 的touch是否生效
    public boolean onlyScale = false;
    public Paint fillPaint = new Paint();
    /**
     * The reference is final, so setBitmap replaces only bitmap; this copy is drawn when
     * showOriginal or showSource is on.
     */
    public final Bitmap sourceBitmap;
    /**
     * Working image, kept in ARGB_8888 because both the constructor and setBitmap copy or redraw
     * into that config; dispatchDraw skips drawing while it is null or recycled.
     */
    public Bitmap bitmap;
    public boolean drawOutside = false; //控制绘图区域是否可以超出整个图像范围
    public IRemoveColor color;
    /**
     * Selects which touchDetectorMap entry receives touches, and is compared against
     * RemovePen.COPY for the clone cursor.
     */
    public IRemovePen pen;
    public IRemoveShape shape;
    public float scale = 1.0f; //控制 FrameLayout 范围内显示的bitmap 的放大倍数
    public float translationX = 0.0f;
    public float translationY = 0.0f;
    public float size; //画笔大小
    public Bitmap removeBitmap;//背景图层(不包括pendingItems)的快照 RemoveBitmap的尺寸和 bitmap的一致
    /**
     * Bound to removeBitmap; recreateRemoveBitmap replaces both together, and items draw into it
     * when the layer is rebuilt or extended.
     */
    public Canvas removeCanvas;
    public float unitSize = 1.0f;//1像素在自定义坐标中的大小

    /**
     * When true, committed items are baked into removeBitmap and ForegroundView draws only
     * pendingItems; when false, every item is drawn each frame and the pending and layer methods
     * return early.
     */
    public boolean optimizeDrawing;

    public Paint circlePaint;
    public Paint brushPaint;
    public Paint sourcePaint;
    public Paint grayPaint;
    public Paint greenStrokePaint;
    public Paint whitePaint;
    public Paint brushFillPaint;
    public Paint previewBgPaint;
    public Paint previewRectPaint;
    public Paint previewBorderPaint;
    public Paint axisPaint;

    /**
     * Applied to the user zoom only in setScaleAndTranslate; setRotate and onSizeChanged write
     * scale = 1 directly.
     */
    public float maxScale = 5.0f;
    public float minScale = 0.25f;
    public int previewSizeColor;
    public float circleRadius;
    public float touchX;
    public float touchY;
    /**
     * Stored as five times the value passed to setTouchOffset; toItemY subtracts it so the mapped
     * point sits that many view pixels above the touch.
     */
    public float touchOffset;
    /**
     * Horizontal position of the zoomer circle, toggled between 0 and the right edge by drawZoomer
     * and reset to 0 in onSizeChanged.
     */
    public int clipOffsetX;
    public float clipOffsetY = 0.0f;
    public Path clipPath;
    public boolean showZoomer = false;
    public boolean showMagnifier = false;
    public float zoomerScale = 1.5f;

    public Mode mode = Mode.REMOVE;

    public float centerScale; //图片完整显示在view内时的缩放比
    /**
     * centerWidth and centerHeight are the bitmap size in view pixels at centerScale, and
     * centreTranX/Y centre it; onSizeChanged sets all four.
     */
    public int centerHeight;
    public int centerWidth;
    public float centreTranX;
    public float centreTranY;

    public float rotateScale = 1.0f; //为了实现rotate 而加的 一个比例 把 bitmap 缩放到view范围内

    /**
     * Extra pan solved in setRotate so the bitmap centre keeps its view position; it is part of
     * getAllTranX/Y.
     */
    public float rotateTranX;
    public float rotateTranY;

    /**
     * Committed items in draw order, with the last one returned by getTopItem; hasItems feeds the
     * undo button state in refresh.
     */
    public List<IRemoveItem> items = new ArrayList<>();
    /**
     * hasRedoItems reads it for the redo button state; reset and clearRedo empty it.
     */
    public List<IRemoveItem> redoItems = new ArrayList<>();
    public IRemoveListener listener;
    public boolean moveEnabled = true;
    public ITouchDetector moveTouchDetector;
    /**
     * Guards computeResult against running twice; onPostExecute clears it.
     */
    public boolean computing = false;
    /**
     * Cleared during down and move events in ForegroundView.onTouchEvent, so the thumbnail hides
     * while a finger drags.
     */
    public boolean showPreview = true;
    /**
     * Degrees kept in 0..359 by setRotate; both child views rotate their canvas by it around the
     * view centre, and dispatchTouchEvent applies the inverse.
     */
    public int rotate = 0;
    public boolean editMode = false;
    public boolean scrolling = false;
    public BackgroundView backgroundView;
    public ForegroundView foregroundView;
    /**
     * Per-pen detectors chosen in ForegroundView.onTouchEvent; putTouchDetector ignores a null pen
     * key.
     */
    public Map<IRemovePen, ITouchDetector> touchDetectorMap = new HashMap<>();

    /**
     * Reused by getBound instead of allocating on each call, so callers receive this shared
     * instance.
     */
    public RectF boundRect = new RectF();
    public PointF boundPoint = new PointF();

    public boolean showCloneCursor = false;
    public int cloneAlpha;
    /**
     * Used as the blur radius of the clone cursor; setCloneHardness keeps it between 1 and 80.
     */
    public int cloneHardness;
    public boolean showSource = false;
    /**
     * Rounded to an int alpha for sourcePaint when showSource is on.
     */
    public float restoreAlpha;
    public boolean showBlemishAnim = false;

    /**
     * Items being drawn live by ForegroundView under optimizeDrawing; a layer rebuild with flag 2
     * leaves them out.
     */
    public List<IRemoveItem> pendingItems = new ArrayList<>();
    /**
     * Items added since the last frame; dispatchDraw bakes them into removeCanvas when it handles
     * flag 4, then empties the list.
     */
    public List<IRemoveItem> pendingDraw = new ArrayList<>();
    public ITouchDetector defaultTouchDetector;
    public boolean showHelpers = false;  //控制画笔,笔锋，的绘制
    public BlemishAnimHelper brushHelper;
    /**
     * refresh reads it to pass the touching state to updateButtons; an unset value counts as not
     * touching.
     */
    public MutableLiveData<Boolean> touchLiveData = new MutableLiveData<>();
    public Matrix rotateMatrix = new Matrix(); //临时使用

    public RectF movableRect = new RectF(); //RemoveView这个大图的预览小图范围
    /**
     * Set to (-1,-1,-1,-1) when the thumbnail is hidden, which is an empty RectF, so contains() in
     * onTouchEvent matches no point.
     */
    public RectF previewRect = new RectF();//整个缩微画面 大图+小图

    /**
     * Copies the input twice, so this view never draws into the caller's bitmap: one copy in its
     * own config becomes sourceBitmap, and one ARGB_8888 copy becomes the working bitmap. Any
     * failure while copying, out of memory included, is turned into a RuntimeException.
     * removeBitmap is not created here; onSizeChanged creates it once the view has a size.
     */
    public RemoveView(Context context, Bitmap bitmap, boolean optimizeDrawing, IRemoveListener listener, ITouchDetector defaultTouchDetectorTmp) {
        super(context);
        this.setClipChildren(false);//子控件可以绘制到父控件的范围之外
        baseSize = getResources().getDimension(com.sysalor.common.R.dimen.x100);
        try {
            sourceBitmap = bitmap.copy(bitmap.getConfig(), true);
            this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true); //必须是 ARGB_8888

        } catch (Throwable e) {
            throw new RuntimeException("初始化失败 !!!");
        }
        this.listener = listener;
        this.optimizeDrawing = optimizeDrawing;
        scale = 1.0f;
        color = new RemoveColor(Color.RED);
        pen = RemovePen.BRUSH;
        shape = RemoveShape.HAND_WRITE;
        circlePaint = new Paint();
        circlePaint.setColor(0xAAFFFFFF);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setAntiAlias(true);
        circlePaint.setStrokeJoin(Paint.Join.ROUND);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
        circlePaint.setStrokeWidth(DimenUtil.dp2px(getContext(), 10));
        brushPaint = new Paint();
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setAntiAlias(true);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        sourcePaint = new Paint();
        sourcePaint.setAntiAlias(true);
        sourcePaint.setAlpha(255);
        // 4x5 color matrix whose RGB rows are identity, with only the alpha row scaling alpha by
        // the constant; grayPaint draws through it.
        float[] matrix = new float[]{
                1, 0, 0, 0, 0,
                0, 1, 0, 0, 0,
                0, 0, 1, 0, 0,
                0, 0, 0, 0.7529411f, 0};
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.set(matrix);
        grayPaint = new Paint();
        grayPaint.setColorFilter(new ColorMatrixColorFilter(matrix));
        greenStrokePaint = new Paint();
        greenStrokePaint.setColor(Color.parseColor("#FF00C78C"));
        greenStrokePaint.setStyle(Paint.Style.STROKE);
        greenStrokePaint.setAntiAlias(true);
        greenStrokePaint.setStrokeWidth(4.0f);
        whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);
        whitePaint.setAntiAlias(true);

        brushFillPaint = new Paint();
        brushFillPaint.setColor(ContextCompat.getColor(context, com.sysalor.quickarte.R.color.remove_view_brush_color));
        brushFillPaint.setStyle(Paint.Style.FILL);
        brushFillPaint.setAntiAlias(true);

        previewBgPaint = new Paint();
        previewBgPaint.setColor(Color.parseColor("#1A000000"));
        previewBgPaint.setStyle(Paint.Style.FILL);
        previewBgPaint.setAntiAlias(true);

        previewRectPaint = new Paint();
        previewRectPaint.setColor(Color.parseColor("#9967adbe"));
        previewRectPaint.setStyle(Paint.Style.FILL);
        previewRectPaint.setAntiAlias(true);

        previewBorderPaint = new Paint();
        previewBorderPaint.setColor(ContextCompat.getColor(context, com.sysalor.quickarte.R.color.remove_view_screen_boudary_color));
        previewBorderPaint.setStyle(Paint.Style.STROKE);
        previewBorderPaint.setAntiAlias(true);

        axisPaint = new Paint();
        axisPaint.setAntiAlias(true);
        axisPaint.setStyle(Paint.Style.STROKE);
        axisPaint.setStrokeJoin(Paint.Join.ROUND);
        axisPaint.setStrokeCap(Paint.Cap.ROUND);
        axisPaint.setColor(ContextCompat.getColor(context, com.sysalor.quickarte.R.color.remove_view_axis_color));
        axisPaint.setStrokeWidth(2);

        previewSizeColor = ContextCompat.getColor(context, com.sysalor.quickarte.R.color.remove_view_preview_size_color);
        fillPaint.setColor(previewSizeColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);

        // setDefaultTouchDetector installs the fallback detector later; until then only pens in
        // touchDetectorMap or the move detector react.
        defaultTouchDetector = null;

        foregroundView = new ForegroundView(context); //绘制items和画笔辅助
        backgroundView = new BackgroundView(context); //绘制底图
        // -1 is MATCH_PARENT, so both children cover the whole view; the foreground is added
        // second and therefore draws on top.
        addView(backgroundView, new ViewGroup.LayoutParams(-1, -1));
        addView(foregroundView, new ViewGroup.LayoutParams(-1, -1));

    }

    /**
     * Composites the working bitmap and then removeBitmap at full bitmap size; returns null if
     * anything throws, for example on allocation failure.
     */
    public Bitmap getCloneShowBitmap() {
        try {
            Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(outputBitmap);
            canvas.drawColor(0);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawBitmap(getRemoveBitmap(), 0, 0, null);

            return outputBitmap;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Flags pile up until dispatchDraw consumes them, so several calls before one frame still cost
     * a single rebuild or repaint.
     */
    public void addFlag(int flag) {
        flags = flags | flag;
    }

    /**
     * Rejects null items, items bound to another RemoveView, and duplicates, with a
     * RuntimeException each. Appends the item to items and calls its onAdd, then queues it in
     * pendingDraw and sets flag 4 so the next dispatchDraw draws just this item onto the existing
     * layer instead of rebuilding it.
     */
    public void addItem(IRemoveItem action) {
        if (action == null) {
            throw new RuntimeException("item is null");
        }
        if (this != action.getRemove()) {
            throw new RuntimeException("the object Remove is illegal");
        }
        if (items.contains(action)) {
            throw new RuntimeException("the item has been added");
        }
        items.add(action);
        action.onAdd();
        pendingDraw.add(action);
        addFlag(4);
        refresh();
    }

    /**
     * A later call for the same pen replaces the earlier detector; storing a null detector makes
     * onTouchEvent fall back to defaultTouchDetector for that pen.
     */
    public void putTouchDetector(IRemovePen pen, ITouchDetector defaultTouchDetector) {
        if (pen == null) return;
        touchDetectorMap.put(pen, defaultTouchDetector);
    }

    public boolean hasRedoItems() {
        return redoItems.size() > 0;
    }

    public List<IRemoveItem> cachedItems = new ArrayList<>();
    public List<IRemoveItem> discardedItems = new ArrayList<>();

    /**
     * Brings the background layer up to date before the children draw: flag 2 rebuilds
     * removeBitmap from items minus pendingItems, flag 4 draws only pendingDraw onto the current
     * layer, and flag 8 just repaints BackgroundView. After the children, overlays are drawn in
     * this order: grid, zoomer, magnifier, thumbnail, blemish animation and clone cursor.
     */
    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        try {
            if (bitmap == null || bitmap.isRecycled()) return;

            // Clearing 4 and 8 as well is correct because the full rebuild already contains
            // whatever pendingDraw held.
            if (hasFlag(2)) {
                Timber.d("RemoveView : %s", "FLAG_RESET_BACKGROUND");
                clearFlag(2);
                clearFlag(4);
                clearFlag(8);
                redrawRemoveBitmap(false);
                pendingDraw.clear();
                backgroundView.invalidate();
            } else if (hasFlag(4)) {
                Timber.d("RemoveView : %s", "FLAG_DRAW_PENDINGS_TO_BACKGROUND");
                clearFlag(4);
                clearFlag(8);
                // Without optimizeDrawing there is no layer to bake into and ForegroundView draws
                // every item each frame, so pendingDraw is simply discarded.
                if (optimizeDrawing) {
                    for (IRemoveItem action : pendingDraw) {
                        action.draw(removeCanvas);
                    }
                }
                pendingDraw.clear();
                backgroundView.invalidate();
            } else if (hasFlag(8)) {
                Timber.d("RemoveView : %s", "FLAG_REFRESH_BACKGROUND");
                clearFlag(8);
                backgroundView.invalidate();
            }

            // Save and restore around the children so the overlays below start from the untouched
            // canvas state.
            final int saveCount = canvas.save();
            super.dispatchDraw(canvas); //绘制子View
            canvas.restoreToCount(saveCount);
            // The grid appears only in edit mode (multi-touch, or onlyScale) while zoomed in
            // beyond 1.
            if (editMode && scale > 1.0) {
                drawGrid(canvas);
            }
            if (scrolling && showZoomer && zoomerScale > 0) {
                drawZoomer(canvas);
            }
            if (showMagnifier) {
                drawMagnifier(canvas);
            }
            // The thumbnail appears only above zoom 1.3; otherwise previewRect is emptied so a
            // touch cannot hit a thumbnail that is no longer drawn.
            if (scale > 1.3f && showPreview) {
                drawPreview(canvas);
            } else {
                previewRect.set(-1, -1, -1, -1);
            }
            // One-shot request: the flag is cleared here and the animation starts at the last raw
            // touch point with 0 and half the brush size; the helper is created once, reused, and
            // repaints through this view's invalidate, which calls refresh.
            if (showBlemishAnim) {
                showBlemishAnim = false;
                if (brushHelper == null) {
                    brushHelper = new BlemishAnimHelper(0xC000B5FF, Color.WHITE);
                }
                brushHelper.centerX = touchX; //把 动画开始位置放到 touch 位置
                brushHelper.centerY = touchY;
                brushHelper.invalidateCallback = this::invalidate;
                brushHelper.start(0, size / 2f);
            }
            // Drawn on every frame once it exists; this view never drops the helper after an
            // animation.
            if (brushHelper != null) {
                brushHelper.draw(canvas);
            }
            // Cursor drawn at the view centre, not at the touch point, with a diameter equal to
            // the brush size in view pixels. For the COPY pen the fill takes cloneAlpha and a
            // normal blur of radius cloneHardness; other pens get an opaque, sharp fill. A 5px
            // outline is drawn over it.
            if (showCloneCursor) {
                fillPaint.setColor(previewSizeColor);
                fillPaint.setStyle(Paint.Style.FILL);
                if (pen == RemovePen.COPY) {
                    fillPaint.setAlpha(cloneAlpha);
                    float scale = getSize() / getAllScale();
                    fillPaint.setStrokeWidth(scale - cloneHardness);
                    fillPaint.setMaskFilter(new BlurMaskFilter(cloneHardness, BlurMaskFilter.Blur.NORMAL));
                } else {
                    fillPaint.setAlpha(255);
                    fillPaint.setMaskFilter(null);
                }
                canvas.drawCircle((float) getWidth() / 2, (float) getHeight() / 2, getSize() / 2, fillPaint);

                // fillPaint is shared, so the mask filter is dropped here and later draws with it
                // stay sharp.
                fillPaint.setMaskFilter(null);
                fillPaint.setColor(Color.WHITE);
                fillPaint.setMaskFilter(null);
                fillPaint.setStyle(Paint.Style.STROKE);
                fillPaint.setStrokeWidth(5);
                canvas.drawCircle((float) getWidth() / 2, (float) getHeight() / 2, getSize() / 2, fillPaint);
            }

        } catch (Throwable e) {
            // Any failure while drawing empties all item lists and schedules an empty layer
            // rebuild through reset.
            reset();
        }

    }

    /**
     * Records the raw touch point for the zoomer, the animation and toItemX/Y, then gives
     * ForegroundView a copy rotated by -rotate around the centre, so detectors work in the
     * unrotated frame both children draw in. Example: with rotate 90 in a 1000x1000 view, a touch
     * at (1000,500) reaches the detectors as (500,0). BackgroundView never receives events, and
     * when touch is disabled nothing is consumed.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (touchEnabled) {
            touchX = ev.getX();
            touchY = ev.getY();
            MotionEvent rotatedEvent = MotionEvent.obtain(ev);
            rotateMatrix.reset();
            rotateMatrix.setRotate(-rotate, getWidth() / 2f, getHeight() / 2f);
            rotatedEvent.transform(rotateMatrix);
            boolean result = foregroundView.onTouchEvent(rotatedEvent);
            rotatedEvent.recycle();

            return result;
        }
        return false;
    }

    public boolean hasItems() {
        return items.size() > 0;
    }

    /**
     * Empties every item list and sets flag 2 so the next frame rebuilds removeBitmap with nothing
     * on it; the working bitmap stays as it is.
     */
    public void reset() {
        items.clear();
        cachedItems.clear();
        redoItems.clear();
        cachedItems.clear();
        pendingDraw.clear();
        pendingItems.clear();
        discardedItems.clear();
        addFlag(2);
        refresh();
        System.gc();
    }

    public final void clearFlag(int flag) {
        flags = (flags & ~flag);
    }

    public List<IRemoveItem> getAllItem() {
        // Returns a copy, so callers can iterate it while items changes.
        return new ArrayList<>(items);
    }

    /**
     * Total image-to-view scale, the product of fit scale, rotation fit and user zoom. Example:
     * centerScale 0.5, rotateScale 1 and scale 2 give 1, so one bitmap pixel covers one view
     * pixel.
     */
    public float getAllScale() {
        return centerScale * rotateScale * scale;
    }

    /**
     * Total image-to-view offset: centring, rotation pan and user pan add up.
     */
    public float getAllTranX() {
        return centreTranX + rotateTranX + translationX;
    }

    public float getAllTranY() {
        return centreTranY + rotateTranY + translationY;
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * The size comes from the unrotated centerWidth/centerHeight at the current zoom, and only the
     * top-left corner is rotated about the view centre by rotate degrees. Example: rotate 90 in a
     * 1000x1000 view moves a corner at (100,200) to (800,100).
     */
    public RectF getBound() {
        float width = centerWidth * rotateScale * scale;
        float height = centerHeight * rotateScale * scale;
        boundPoint.x = getCanvasX(0);
        boundPoint.y = getCanvasY(0);
        //把左上角绕view中心旋转
        float degree = rotate;
        float x = boundPoint.x;
        float y = boundPoint.y;
        float px = getWidth() / 2f;
        float py = getHeight() / 2f;
        // Multiples of 360 skip the trigonometry so the corner stays exact.
        if (degree % 360 == 0) {
            boundPoint.x = x;
            boundPoint.y = y;
        } else {
            double dx = x - px;
            double radian = (float) (degree * Math.PI / 180.0);
            double dy = y - py;
            boundPoint.x = (float) (Math.cos(radian) * dx - Math.sin(radian) * dy + px);
            boundPoint.y = (float) (Math.sin(radian) * dx + Math.cos(radian) * dy + py);
        }
        boundRect.set(boundPoint.x, boundPoint.y, boundPoint.x + width, boundPoint.y + height);
        return boundRect;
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

    public int getCloneAlpha() {
        return cloneAlpha;
    }

    public int getCloneHardness() {
        return cloneHardness;
    }

    @Override
    public IRemoveColor getColor() {
        return color;
    }

    /**
     * Flattens the working bitmap and every item, oldest first, onto a new ARGB_8888 bitmap; for
     * each item it draws the item and then, if the item exposes a usable bitmap, draws that bitmap
     * at the origin as well.
     */
    public Bitmap getCurrentBitmap() {
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawColor(0);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (!ListUtil.isEmpty(items)) {
            for (IRemoveItem item : items) {
                item.draw(canvas);
                Bitmap itemBitmap = item.getBitmap();
                if (itemBitmap != null && !itemBitmap.isRecycled()) {
                    canvas.drawBitmap(itemBitmap, 0, 0, null);
                }
            }
        }

        return outputBitmap;
    }

    /**
     * Walks items from newest to oldest, drawing each one, and stops after the first item whose
     * getBitmap is usable, drawing that bitmap at the origin. Example: for items [A,B,C] where
     * only B has a bitmap, C is drawn, then B and its bitmap, and A is skipped.
     */
    public Bitmap getCurrentBitmap2() {
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawColor(0);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (!ListUtil.isEmpty(items)) {
            for (int i = items.size() - 1; i >= 0; i--) {
                IRemoveItem item = items.get(i);
                item.draw(canvas);
                Bitmap itemBitmap = item.getBitmap();
                if (itemBitmap != null && !itemBitmap.isRecycled()) {
                    canvas.drawBitmap(itemBitmap, 0, 0, null);
                    break;
                }
            }
        }

        return outputBitmap;
    }

    public ITouchDetector getDefaultTouchDetector() {
        return defaultTouchDetector;
    }

    public int getItemCount() {
        return items.size();
    }

    public Bitmap getMaskBitmap() {
        // Tints the cached layer black through BitmapUtil; recreateRemoveBitmap creates that layer
        // only when optimizeDrawing is on.
        return BitmapUtil.tintBitmap(getRemoveBitmap(), Color.BLACK);
    }

    /**
     * Builds the mask from items rather than from the cached layer: only RemovePathItem and
     * RemoveBrushItem count, and those using the COPY pen are left out, so clone strokes never
     * reach the mask.
     */
    public Bitmap getMaskBitmap2() {
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        canvas.drawColor(0);
        if (!ListUtil.isEmpty(items)) {
            for (IRemoveItem item : items) {
                if ((item instanceof RemovePathItem) || (item instanceof RemoveBrushItem)) {
                    if (((item).getPen()) != RemovePen.COPY) {
                        item.draw(canvas);
                    }
                }
            }
        }

        return BitmapUtil.tintBitmap(outputBitmap, Color.BLACK);
    }

    public float getMaxScale() {
        return maxScale;
    }

    public float getMinScale() {
        return minScale;
    }

    public Mode getMode() {
        return mode;
    }

    public RectF getMovableRect() {
        return movableRect;
    }

    @Override
    public IRemovePen getPen() {
        return pen;
    }

    public RectF getPreviewRect() {
        return previewRect;
    }

    /**
     * Converts view pixels to thumbnail pixels: the thumbnail is baseSize wide for the whole
     * bitmap, which spans bitmap width times getAllScale view pixels. Example: baseSize 300, a
     * bitmap 2000 wide and total scale 1.5 give 0.1.
     */
    public float getRealScacle() {
        final float baseScale = baseSize / (bitmap.getWidth() * getAllScale());
        return baseScale;
    }

    public Bitmap getRemoveBitmap() {
        return removeBitmap;
    }

    public Canvas getRemoveBitmapCanvas() {
        return removeCanvas;
    }

    public int getRotate() {
        return rotate;
    }

    public float getRotateScale() {
        return rotateScale;
    }

    public float getRotateTranX() {
        return rotateTranX;
    }

    public float getRotateTranY() {
        return rotateTranY;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public IRemoveShape getShape() {
        return shape;
    }

    @Override
    public float getSize() {
        return size;
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public IRemoveItem getTopItem() {
        // Returns null on an empty list instead of throwing.
        if (items.size() == 0) return null;
        return items.get(items.size() - 1);
    }

    public Map<IRemovePen, ITouchDetector> getTouchDetectorMap() {
        return touchDetectorMap;
    }

    public MutableLiveData<Boolean> getTouchLiveData() {
        return touchLiveData;
    }

    public float getTouchX() {
        return touchX;
    }

    public float getTouchY() {
        return touchY;
    }

    /**
     * Draws only the items, on a fresh transparent bitmap the size of the image; the working
     * bitmap is not included.
     */
    public Bitmap getTracesBitmap() {
        Bitmap outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(outputBitmap);
        if (!ListUtil.isEmpty(items)) {
            for (IRemoveItem item : items) {
                item.draw(canvas);
            }
        }

        return outputBitmap;
    }

    @Override
    public float getTranslationX() {
        return translationX;
    }

    @Override
    public float getTranslationY() {
        return translationY;
    }

    @Override
    public float getUnitSize() {
        return unitSize;
    }

    public float getZoomerScale() {
        return zoomerScale;
    }

    /**
     * Flag 2 makes the next frame rebuild the layer from items.
     */
    public void clearRedo() {
        redoItems.clear();
        addFlag(2);
        refresh();

    }

    /**
     * Lines at one quarter, one half and three quarters of the view width and height, drawn in
     * view coordinates, so the grid ignores rotation and zoom.
     */
    public final void drawGrid(Canvas canvas) {
        canvas.save();
        canvas.drawLine((1.0f * getWidth() / 2), 0, (1.0f * getWidth() / 2), getHeight(), axisPaint);
        canvas.drawLine((1.0f * getWidth() / 4), 0, (1.0f * getWidth() / 4), getHeight(), axisPaint);
        canvas.drawLine((3.0f * getWidth() / 4), 0, (3.0f * getWidth() / 4), getHeight(), axisPaint);
        canvas.drawLine(0, (1.0f * getHeight() / 2), getWidth(), (1.0f * getHeight() / 2), axisPaint);
        canvas.drawLine(0, (1.0f * getHeight() / 4), getWidth(), (1.0f * getHeight() / 4), axisPaint);
        canvas.drawLine(0, (3.0f * getHeight() / 4), getWidth(), (3.0f * getHeight() / 4), axisPaint);
        canvas.restore();
    }

    /**
     * Goes through refresh, so the foreground repaint and the undo/redo button update follow every
     * invalidate, the animation helper's included.
     */
    @Override
    public void invalidate() {
        refresh();
    }

    /**
     * Draws a round, magnified copy of the area around the touch inside a circle of radius
     * circleRadius placed at (clipOffsetX, clipOffsetY). The circle jumps to the right edge when
     * the finger nears the top-left corner and back to the left when it nears the top-right, so it
     * is not drawn under the finger. Two rings then show the brush outline at the touch point in
     * image coordinates.
     */
    public final void drawZoomer(Canvas canvas) {
        canvas.save();
        float offset = getUnitSize();
        if (touchY <= touchOffset + circleRadius * 2 && touchX <= circleRadius * 2) {
            clipOffsetX = (int) (getWidth() - circleRadius * 2);
        } else if (touchX >= getWidth() - circleRadius * 2 && touchY <= circleRadius * 2) {
            clipOffsetX = 0;
        }
        canvas.translate(clipOffsetX, clipOffsetY);
        canvas.clipPath(clipPath);
        canvas.drawColor(0);
        //绘制图像
        canvas.save();
        canvas.scale(zoomerScale, zoomerScale);
        // After scaling by zoomerScale, this puts the touch pixel at x = circleRadius and y =
        // circleRadius + zoomerScale × touchOffset inside the circle.
        canvas.translate(-touchX + circleRadius / zoomerScale, -touchY + circleRadius / zoomerScale + touchOffset);
        super.dispatchDraw(canvas);
        canvas.translate(getAllTranX(), getAllTranY());
        float scale = getAllScale();
        canvas.scale(scale, scale);
        brushPaint.setStrokeWidth(offset / 2);
        float radius1 = ((size / 2) - (offset / 2));
        float radius2 = radius1 - offset / 2;
        // Brushes too small for the ring width fall back to minimal radii and a stroke as wide as
        // the brush.
        if (radius1 <= 1) {
            radius1 = 1;
            radius2 = 0.5f;
            brushPaint.setStrokeWidth(size);
        }
        brushPaint.setColor(0xAA000000);
        canvas.drawCircle(toItemX(touchX), toItemY(touchY), radius1 / getAllScale(), brushPaint);
        brushPaint.setColor(0xAAFFFFFF);
        canvas.drawCircle(toItemX(touchX), toItemY(touchY), radius2 / getAllScale(), brushPaint);
        canvas.restore();
        canvas.drawCircle(circleRadius, circleRadius, circleRadius, circlePaint);
        canvas.restore();
    }

    /**
     * Draws the whole image at zoom 1 with no pan as a miniature scaled by circleRadius / 2 / view
     * width, on a grey backdrop framed by two rectangles. Example: circleRadius 180 in a view 1080
     * wide gives ratio 1/12, a 90px-wide miniature, and ratio2 = 12 keeps strokes and the clip
     * margin one view pixel wide. scale and translation are swapped to 1 and 0 around
     * super.dispatchDraw and restored right after.
     */
    public final void drawMagnifier(Canvas canvas) {
        canvas.save();
        canvas.translate(clipOffsetX, clipOffsetY);
        float ratio = circleRadius / 2 / getWidth();
        canvas.scale(ratio, ratio);
        float ratio2 = 1 / ratio;
        float ratio3 = -1 / ratio;
        canvas.clipRect(ratio3, ratio3, getWidth() + ratio2, getHeight() + ratio2);
        canvas.drawColor(0x88888888);
        float scale = this.scale;
        float translationX = this.translationX;
        float translationY = this.translationY;
        this.scale = 1;
        this.translationY = 0;
        this.translationX = 0;
        canvas.save();
        super.dispatchDraw(canvas);
        this.scale = scale;
        this.translationX = translationX;
        this.translationY = translationY;
        canvas.restore();
        brushPaint.setStrokeWidth(ratio2);
        brushPaint.setColor(0xAA000000);
        canvas.drawRect(0, 0, getWidth(), getHeight(), brushPaint);
        brushPaint.setColor(0xAAFFFFFF);
        canvas.drawRect(ratio2, ratio2, getWidth() - ratio2, getHeight() - ratio2, brushPaint);
        canvas.restore();
    }

    //左下角的缩略图和当前可见区域
    public final void drawPreview(Canvas canvas) {
        // The thumbnail is baseSize wide with the bitmap's aspect ratio, 10px from the left and
        // bottom edges, and previewRect records it for touch hit tests. The visible-area box is
        // the view size times getRealScacle, shifted by the negated total translation, and its
        // view-space rectangle is stored in movableRect. Example: baseSize 300 and a 2000x1500
        // bitmap give a 300x225 thumbnail.
        float previewWidth = baseSize;
        float previewHeight = bitmap.getHeight() * 1.0f / (bitmap.getWidth() * 1.0f) * previewWidth;
        float realScale = getRealScacle();
        canvas.save();
        float previewTop = getHeight() - previewHeight - 10.0f;
        canvas.translate(10.0f, previewTop);
        canvas.drawRect(0, 0, previewWidth, previewHeight, previewBgPaint);
        previewRect.set(10.0f, previewTop, previewWidth + 10.0f, previewTop + previewHeight);
        canvas.restore();
        canvas.save();
        float visibleWidth = getWidth() * realScale;
        float visibleHeight = getHeight() * realScale;
        float visibleOffsetX = getAllTranX() * realScale;
        float visibleOffsetY = getAllTranY() * realScale;
        canvas.translate(10.0f, getHeight() - previewHeight - 10.0f);
        canvas.translate(-visibleOffsetX, -visibleOffsetY);
        float movableLeft = 10.0f - visibleOffsetX;
        float movableTop = getHeight() - previewHeight - 10.0f - visibleOffsetY;
        movableRect.set(movableLeft, movableTop, movableLeft + visibleWidth, movableTop + visibleHeight);
        canvas.drawRect(0, 0, visibleWidth, visibleHeight, previewRectPaint);
        canvas.drawRect(0, 0, visibleWidth, visibleHeight, previewBorderPaint);
        canvas.restore();
    }

    @Override
    public void setColor(IRemoveColor color) {
        this.color = color;
        refresh();
    }

    /**
     * Used by onTouchEvent when touchDetectorMap holds no detector for the current pen.
     */
    public void setDefaultTouchDetector(ITouchDetector touchDetector) {
        this.defaultTouchDetector = touchDetector;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        refresh();
    }

    /**
     * Turns on the drawHelpers calls of pen and shape at the end of drawItems.
     */
    public void setEnableCopyLocationView(boolean showHelpers) {
        this.showHelpers = showHelpers;
        refresh();
    }

    public void setEnableOnlyScale(boolean onlyScale) {
        this.onlyScale = onlyScale;
    }

    public void setEnableTouch(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setIsDrawableOutside(boolean isDrawableOutside) {
        this.drawOutside = isDrawableOutside;
    }

    public void setMaxScale(float maxScale) {
        // Re-applies the current scale with a (0,0) anchor, so it is clamped at once to the new
        // bound and the image's top-left keeps its view position.
        this.maxScale = maxScale;
        setScaleAndTranslate(scale, 0, 0);
    }

    public void setMinScale(float minScale) {
        this.minScale = minScale;
        setScaleAndTranslate(scale, 0, 0);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setMoveTouchDetector(ITouchDetector touchDetector) {
        this.moveTouchDetector = touchDetector;
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        super.setOnTouchListener(l);
    }

    public void setOptimizeDrawing(boolean optimizeDrawing) {
        this.optimizeDrawing = optimizeDrawing;
    }

    public void setPen(IRemovePen p) {
        // A null pen is rejected, since drawItems and onTouchEvent key on it.
        if (p == null) {
            throw new RuntimeException("Pen can't be null");

        }
        this.pen = p;
        refresh();
    }

    /**
     * Rebinds the existing removeCanvas, so recreateRemoveBitmap must have created that canvas
     * first.
     */
    public void setRemoveBitmap(Bitmap removeBitmap) {
        this.removeBitmap = removeBitmap;
        removeCanvas.setBitmap(removeBitmap);
    }

    public void setRestoreAlpha(float alpha) {
        restoreAlpha = alpha;
        invalidateBackground();
    }

    /**
     * Normalizes rotate to 0..359, so -90 becomes 270. It then derives a fit scale s from
     * getBound's size in image units against the view size, the same way onSizeChanged picks
     * centerScale, resets zoom and pan, and sets rotateScale to s / centerScale so that
     * getAllScale equals s. rotateTranX/Y are solved so the bitmap centre keeps the view position
     * it had at zoom 1.
     */
    public void setRotate(int rotate) {
        this.rotate = rotate;
        this.rotate = this.rotate % 360;
        if (this.rotate < 0) {
            this.rotate += 360;
        }
        RectF bound = getBound();
        int allWidth = (int) (bound.width() / getAllScale());
        int allHeight = (int) (bound.height() / getAllScale());
        float ratioX = 1.0f * allWidth / getWidth();
        float ratioY = 1.0f * allHeight / getHeight();
        float s = ratioX > ratioY ? 1.0f / ratioX : 1.0f / ratioY;
        int bitmapW2 = bitmap.getWidth() / 2;
        int bitmapH2 = bitmap.getHeight() / 2;
        translationX = translationY = rotateTranX = rotateTranY = 0f;
        scale = 1;
        rotateScale = 1f;
        float px = getCanvasX(bitmapW2);
        float py = getCanvasY(bitmapH2);
        rotateScale = s / centerScale;
        float nrx = px - bitmapW2 * getAllScale();
        float nry = py - bitmapH2 * getAllScale();
        nrx = nrx - centreTranX - rotateTranX;
        nry = nry - centreTranY - rotateTranY;
        rotateTranX = nrx;
        rotateTranY = nry;
        invalidateBackground();
    }

    public void setScrolling(boolean scrolling) {
        // The zoomer is drawn only while scrolling is true.
        this.scrolling = scrolling;
        refresh();
    }

    public void setShape(IRemoveShape shape) {
        if (shape == null) {
            throw new RuntimeException("Shape can't be null");
        }
        this.shape = shape;
        refresh();
    }

    public void setShowBlemishAnim(boolean showBlemishAnim) {
        this.showBlemishAnim = showBlemishAnim;
    }

    public void setShowOriginal(boolean showOriginal) {
        // When on, BackgroundView draws only sourceBitmap and ForegroundView draws nothing.
        this.showOriginal = showOriginal;
        invalidateBackground();
    }

    public void setShowSourceBitmap(boolean show) {
        this.showSource = show;
    }

    @Override
    public void setSize(float size) {
        // Sizes under 15 are raised to 15, so 8 becomes 15.
        this.size = size < 15 ? 15 : size;
        refresh();
    }

    public void setTouchOffset(float touchOffset) {
        // Stored five times larger, so 4 becomes an offset of 20.
        this.touchOffset = 5 * touchOffset;
        refresh();
    }

    /**
     * Overrides View's own translation: the value moves only the image inside this view, through
     * getAllTranX, and the View itself stays in place.
     */
    @Override
    public void setTranslationX(float x) {
        this.translationX = x;
        invalidateBackground();
    }

    @Override
    public void setTranslationY(float y) {
        this.translationY = y;
        invalidateBackground();
    }

    public void setZoomerScale(float zoomerScale) {
        this.zoomerScale = zoomerScale;
        refresh();
    }

    /**
     * Runs one computation at a time through the computing flag. In the background, REMOVE mode,
     * the only Mode constant, yields a copy of the working bitmap, as long as both the working
     * bitmap and removeBitmap pass BitmapUtil.isUseful; otherwise the result is null. On the main
     * thread a usable result is cropped to the rectangle CGEFaceTracker.getROI returns and passed
     * to the fragment listener, which must be a BaseRemoveBrushFragment.RemoveViewListener for the
     * cast to succeed.
     */
    @SuppressLint("StaticFieldLeak")
    public void computeResult() {
        if (computing) return;
        computing = true;
        try {
            new AsyncTask<Void, Void, Bitmap>() {
                @SuppressLint("WrongThread")
                @Override
                public Bitmap doInBackground(Void... params) {
                    Bitmap resultBitmap = null;

                    if (BitmapUtil.isUseful(bitmap) && BitmapUtil.isUseful(removeBitmap)) {
                        if (mode == Mode.REMOVE) {
                            resultBitmap = bitmap.copy(bitmap.getConfig(), true);
                        } else if (optimizeDrawing) {
                            redrawRemoveBitmap(true);
                            resultBitmap = removeBitmap.copy(Bitmap.Config.ARGB_8888, true);
                        } else {
                            resultBitmap = bitmap.copy(bitmap.getConfig(), true);
                            Canvas canvas = new Canvas(resultBitmap);
                            for (IRemoveItem item : items) {
                                item.draw(canvas);
                            }
                        }
                    }
                    return resultBitmap;
                }

                @Override
                public void onPostExecute(Bitmap bitmap) {
                    computing = false;
                    if (BitmapUtil.isUseful(bitmap)) {
                        //裁剪到检测出的区域
                        Rect roi = CGEFaceTracker.createFaceTracker().getROI(getContext(), bitmap);
                        bitmap = Bitmap.createBitmap(bitmap, roi.left, roi.top, roi.width(), roi.height());
                    }
                    BaseRemoveBrushFragment.RemoveViewListener removeListener = (BaseRemoveBrushFragment.RemoveViewListener) listener;
                    BitmapUtil.logBitmapListSize("消除笔保存", bitmap);
                    removeListener.onResult(bitmap);
                }
            }.execute();
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        }

    }

    /**
     * Sets both offsets and then repaints the background once.
     */
    public void setTranslation(float translationX, float translationY) {
        this.translationX = translationX;
        this.translationY = translationY;
        invalidateBackground();
    }

    /**
     * Clamps newScale to [minScale, maxScale] and zooms around image point (offsetX, offsetY),
     * keeping that point's view position by solving for translationX/Y. Example: total translation
     * 100, total scale 1 and offsetX 50 give px 150; at a new total scale of 2, translationX
     * becomes 50 minus centreTranX and rotateTranX, so getAllTranX is 50 and the point still maps
     * to 150.
     */
    public void setScaleAndTranslate(float newScale, float offsetX, float offsetY) {
        if (newScale < minScale) {
            newScale = minScale;
        } else if (newScale > maxScale) {
            newScale = maxScale;
        }
        //根据px和py到左上角的距离来调整tran
        float px = getAllTranX() + offsetX * getAllScale();
        float py = getAllTranY() + offsetY * getAllScale();
        scale = newScale;
        float nrx = px - offsetX * getAllScale();
        float nry = py - offsetY * getAllScale();
        nrx = nrx - centreTranX - rotateTranX;
        nry = nry - centreTranY - rotateTranY;
        translationX = nrx;
        translationY = nry;
        addFlag(8);
        refresh();
    }

    public final float getCanvasX(float x) {
        // Image x to unrotated view x.
        return getAllScale() * x + getAllTranX();
    }

    public final float getCanvasY(float y) {
        return getAllScale() * y + getAllTranY();
    }

    public final float toItemX(float x) {
        // Inverse of getCanvasX, from view x back to image x.
        return (x - getAllTranX()) / getAllScale();
    }

    public final float toItemY(float y) {
        // Unlike getCanvasY, this also removes touchOffset, so getCanvasY(toItemY(y)) gives y
        // minus touchOffset.
        return (y - getAllTranY() - touchOffset) / getAllScale();
    }

    public final boolean hasFlag(int flag) {
        // True when any bit of flag is set.
        return (flags & flag) != 0;
    }

    /**
     * Read by both child views, which switch between the original and the edited image on it.
     */
    public boolean showOriginal;

    /**
     * Drops the old layer and allocates an empty one the size of the working bitmap together with
     * a new removeCanvas; a failure falls back to reset.
     */
    public final void recreateRemoveBitmap() {
        if (!optimizeDrawing) return;

        try {
            BitmapUtil.recycle(removeBitmap);
            removeBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            removeCanvas = new Canvas(removeBitmap);
        } catch (Throwable e) {
            reset();
        }
    }

    /**
     * Works only with optimizeDrawing, and a duplicate throws. An item that is already in items
     * sets flag 2, so the rebuilt layer leaves it out while ForegroundView draws it live.
     */
    public void addToPending(IRemoveItem action) {
        if (!optimizeDrawing) return;
        if (pendingItems.contains(action))
            throw new RuntimeException("The item has been added");
        pendingItems.add(action);
        if (items.contains(action)) {
            addFlag(2);
        }
        refresh();
    }

    /**
     * Fits the bitmap inside the view while keeping its aspect ratio; the larger of the two
     * bitmap-to-view ratios decides. Example: a 2000x1000 bitmap in a 1000x1000 view gives ratios
     * 2 and 1, so centerScale 0.5, centerWidth 1000, centerHeight 500, centreTranX 0 and
     * centreTranY 250. Every size change also resets zoom and pan and recreates removeBitmap.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int bitmapWidth = bitmap.getWidth(); //本身的尺寸
        int bitmapHeight = bitmap.getHeight();
        float ratioX = 1.0f * bitmapWidth / getWidth(); //相对于view 宽放大了 还是缩小了
        float ratioY = 1.0f * bitmapHeight / getHeight();
        if (ratioX > ratioY) {
            centerScale = 1.0f / ratioX;
            centerWidth = getWidth();
            centerHeight = (int) (centerScale * bitmapHeight);
        } else {
            centerScale = 1.0f / ratioY;
            centerWidth = (int) (centerScale * bitmapWidth);
            centerHeight = getHeight();
        }
        centreTranX = (getWidth() - centerWidth) / 2f;
        centreTranY = (getHeight() - centerHeight) / 2f;

        // One sixth of the shorter side, so 180 for a 1080-wide portrait view.
        circleRadius = Math.min(getWidth(), getHeight()) / 4.0f * 2.0f / 3.0f;

        clipPath = new Path();
        clipPath.addCircle(circleRadius, circleRadius, circleRadius, Path.Direction.CCW);
        clipOffsetX = 0;
        // One dp expressed in image pixels: with 3px per dp and centerScale 0.5 it is 6. The
        // default brush of 40 units is set only on the first layout.
        unitSize = DimenUtil.dp2px(getContext(), 1) / centerScale;
        if (!initialized) size = unitSize * 40;
        translationX = translationY = 0f;
        scale = 1;
        recreateRemoveBitmap();
        invalidateBackground();
        // First layout only: the touch point starts at the view centre, and the listener must be a
        // BaseRemoveBrushFragment.RemoveViewListener for the cast to succeed.
        if (!initialized) {
            touchX = getWidth() / 2.0f;
            touchY = getHeight() / 2.0f;
            BaseRemoveBrushFragment fragment = ((BaseRemoveBrushFragment.RemoveViewListener) listener).fragment;
            // A screen without a brush fragment (the mosaic) sets its own colour and size.
            if (fragment != null) {
                setColor(new RemoveColor(ContextCompat.getColor(fragment.getContext(), com.sysalor.quickarte.R.color.remove_view_brush_color)));
                setSize(fragment.sbSize.getProgress());
            }
            initialized = true;


        }
    }

    /**
     * Keeps onSizeChanged from overwriting size, colour and touch point on later layouts.
     */
    public boolean initialized = false;

    /**
     * Ends live drawing of an item: if it is already committed, flag 2 rebuilds the layer with it
     * included; otherwise addItem commits it and bakes it in through flag 4. A call for an item
     * that is not pending changes nothing but still refreshes.
     */
    public void removeFromPending(IRemoveItem action) {
        if (!optimizeDrawing) return;
        if (pendingItems.remove(action)) {
            if (items.contains(action)) {
                addFlag(2);
            } else {
                addItem(action);
            }
        }
        refresh();
    }

    /**
     * Repaints this view and ForegroundView directly on the main thread and by posting otherwise,
     * so background code can call it. BackgroundView is not invalidated here; dispatchDraw does
     * that while handling flags. While the fragment is still live and has a removeView, the
     * undo/redo selected states are set and updateButtons is posted to the UI thread.
     */
    public void refresh() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            super.invalidate();
            foregroundView.invalidate();
        } else {
            super.postInvalidate();
            foregroundView.postInvalidate();
        }

        if (listener != null) {
            final boolean has = hasItems();
            final boolean hasRedo = hasRedoItems();
            //更新撤销/重做按钮状态
            final BaseRemoveBrushFragment.RemoveViewListener removeListener = (BaseRemoveBrushFragment.RemoveViewListener) listener;
            if (!BaseRemoveBrushFragment.isReleased(removeListener.fragment)) {
                BaseRemoveBrushFragment fragment = removeListener.fragment;
                if (fragment.removeView != null) {
                    fragment.ivUndo.setSelected(has);
                    removeListener.fragment.ivRedo.setSelected(hasRedo);
                    LiveData<Boolean> liveData = removeListener.fragment.removeView.getTouchLiveData();
                    // An unset or missing LiveData counts as not touching.
                    final boolean touching = liveData != null && liveData.getValue() != null && liveData.getValue();
                    BaseRemoveBrushFragment currentFragment = removeListener.fragment;
                    // Button state is sent only while no inpaint runs and the remove brush (mode 1) is open,
                    // and it is posted to the UI thread.
                    if (!currentFragment.processing && currentFragment.mode == 1) {
                        currentFragment.getActivity().runOnUiThread(() -> removeListener.updateButtons(has, hasRedo, touching));
                    }
                }
            }
        }
    }

    /**
     * Recreates the layer and draws items into it. With false, a copy of items minus pendingItems
     * is drawn so in-progress items stay out of the layer; with true every item is drawn.
     */
    public final void redrawRemoveBitmap(boolean hasPendingItems) {
        if (!optimizeDrawing) return;
        recreateRemoveBitmap();
        List<IRemoveItem> itemsToDraw = hasPendingItems ? items : new ArrayList<>(items);
        if (!hasPendingItems) {
            itemsToDraw.removeAll(pendingItems);
        }
        for (IRemoveItem action : itemsToDraw) {
            action.draw(removeCanvas);
        }
    }

    /**
     * Flag 8 only repaints BackgroundView on the next frame; the layer itself is left as it is.
     */
    public void invalidateBackground() {
        addFlag(8);
        refresh();
    }

    /**
     * Redraws the new image into a fresh ARGB_8888 bitmap so the working copy always has that
     * config; any failure becomes a RuntimeException and the previous bitmap stays, since the
     * field is assigned only after drawing succeeds.
     */
    public void setBitmap(@NonNull Bitmap bitmap) {
        try {

            Bitmap outputBitmap = null;
            try {
                outputBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(outputBitmap);
                canvas.drawColor(0);
                canvas.drawBitmap(bitmap, 0, 0, null);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                throw e;
            }
            this.bitmap = outputBitmap;
            invalidateBackground();
            refresh();
        } catch (Throwable e) {
            throw new RuntimeException("bitmap 更新失败!!!");
        }
    }

    public void setCloneAlpha(int cloneAlpha) {
        this.cloneAlpha = cloneAlpha;
    }

    /**
     * Clamped to 1..80, so 0 becomes 1 and 120 becomes 80.
     */
    public void setCloneHardness(int cloneHardness) {
        if (cloneHardness <= 1) {
            cloneHardness = 1;
        }
        if (cloneHardness > 80) {
            cloneHardness = 80;
        }
        this.cloneHardness = cloneHardness;
    }

    /**
     * Draws the live items and helpers with a software layer, under the same rotation as
     * BackgroundView.
     */
    public class ForegroundView extends View {


        public ForegroundView(Context context) {
            super(context);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        @Override
        public void onDraw(Canvas canvas) {
            try {
                int count = canvas.save();
                canvas.rotate(rotate, getWidth() / 2f, getHeight() / 2f);
                drawItems(canvas);
                canvas.restoreToCount(count);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Only down and move count as touching, so up and cancel clear it.
            isTouching = event.getAction() == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == event.getAction();
            int pointerCount = event.getPointerCount();
            // onlyScale forces edit mode; otherwise two or more fingers turn it on.
            if (onlyScale) {
                setEditMode(true);
            } else {
                setEditMode(pointerCount > 1);
            }
            singleTouch = pointerCount <= 1;

            // Touches on the thumbnail, and every touch while moveEnabled is false, go to
            // moveTouchDetector; moveEnabled turns true again only on up or cancel, so a drag that
            // starts on the thumbnail keeps reaching the move detector after leaving it. Without a
            // move detector the event falls through to the pen detectors.
            boolean inPreview = previewRect.contains(event.getX(), event.getY());
            singleTouch = !inPreview;
            if (inPreview || !moveEnabled) {
                if (moveTouchDetector != null) {
                    showZoomer = false;
                    boolean touchCancel = MotionEvent.ACTION_CANCEL == event.getAction();
                    boolean touchUp = MotionEvent.ACTION_UP == event.getAction();
                    moveEnabled = touchCancel || touchUp;
                    return moveTouchDetector.onTouchEvent(event);
                }
            }
            showPreview = !(event.getAction() == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == event.getAction());
            // The current pen's detector wins, then defaultTouchDetector; with neither, the event
            // is not consumed.
            ITouchDetector a = touchDetectorMap.get(pen);
            if (a != null) {
                return a.onTouchEvent(event);
            } else if (defaultTouchDetector != null) {
                return defaultTouchDetector.onTouchEvent(event);
            }
            return false;
        }

        /**
         * Maps image coordinates onto the view with the total translate and scale; with showSource
         * the original is painted first at restoreAlpha. Items are clipped to the image bounds
         * unless drawOutside is set, and an item whose isNeedClip is false is drawn after
         * restore() drops the clip, which is then saved and applied again. Pen and shape helpers
         * are drawn last, outside the clip.
         */
        public final void drawItems(Canvas canvas) {
            if (showOriginal) return;
            canvas.translate(getAllTranX(), getAllTranY());
            float scale = getAllScale();
            canvas.scale(scale, scale);
            if (showSource) {
                int saveCount = canvas.save();
                // Adding 0.5 rounds to the nearest alpha, so 127.6 becomes 128.
                sourcePaint.setAlpha((int) (restoreAlpha + 0.5f));
                canvas.drawBitmap(sourceBitmap, 0, 0, sourcePaint);
                canvas.restoreToCount(saveCount);
            }
            Bitmap layerBitmap = optimizeDrawing ? removeBitmap : bitmap;
            int save = canvas.save();
            List<IRemoveItem> itemsToDraw = optimizeDrawing ? pendingItems : items;
            boolean clipped = !drawOutside;
            if (clipped) {
                canvas.clipRect(0, 0, layerBitmap.getWidth(), layerBitmap.getHeight());
            }
            for (IRemoveItem item : itemsToDraw) {
                if (item.isNeedClip()) {
                    item.draw(canvas);
                } else {
                    if (clipped) {
                        // Pops the clip save taken above, or the one taken again after the
                        // previous unclipped item, so saves and restores stay balanced for
                        // restoreToCount below.
                        canvas.restore();
                    }
                    item.draw(canvas);
                    if (clipped) {
                        canvas.save();
                        canvas.clipRect(0, 0, layerBitmap.getWidth(), layerBitmap.getHeight());
                    }
                }
            }
            canvas.restoreToCount(save);
            if (showHelpers) {
                if (pen != null) {
                    pen.drawHelpers(canvas, RemoveView.this);
                }

                if (shape != null) {
                    shape.drawHelpers(canvas, RemoveView.this);
                }
            }
        }

    }

    /**
     * Written by ForegroundView.onTouchEvent for each event.
     */
    public boolean isTouching;
    public boolean singleTouch;  //true 触点不在预览区域内

    /**
     * Draws the image and the committed-items layer; it gets no touch events because
     * dispatchTouchEvent forwards only to ForegroundView.
     */
    public class BackgroundView extends View {

        public BackgroundView(Context context) {
            super(context);
        }

        @Override
        public void onDraw(Canvas canvas) {
            try {
                int saveCount = canvas.save();
                canvas.rotate(rotate, getWidth() / 2f, getHeight() / 2f);
                drawBackground(canvas);
                canvas.restoreToCount(saveCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * With showOriginal only sourceBitmap is drawn. Otherwise the working bitmap comes first,
         * then the committed-items layer; without optimizeDrawing the working bitmap is drawn a
         * second time in place of the layer.
         */
        public final void drawBackground(Canvas canvas) {
            canvas.translate(getAllTranX(), getAllTranY());
            float scale = getAllScale();
            canvas.scale(scale, scale);
            if (showOriginal) {
                canvas.drawBitmap(sourceBitmap, 0, 0, null);
                return;
            }

            canvas.drawBitmap(bitmap, 0, 0, null);

            Bitmap layerBitmap = optimizeDrawing ? removeBitmap : bitmap;

            canvas.drawBitmap(layerBitmap, 0, 0, null);
        }

    }

    /**
     * Single constant; computeResult checks for it and then returns a copy of the working bitmap.
     */
    public enum Mode {
        REMOVE
    }


}
