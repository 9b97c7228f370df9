/*
 * Holds a stack of StickerItem objects and lets the user select, drag, pinch-scale, rotate, copy,
 * flip and delete them by touch. Items live in a LinkedHashMap keyed by integer id, and onDraw
 * paints them in insertion order, so later entries appear on top, with a rounded border and corner
 * icons around the selected one. On ACTION_DOWN, onTouchEvent picks a touchMode by hit-testing
 * each item's corner rectangles and rotated body, then carries out deletions, copies and flips
 * once that scan ends. ACTION_MOVE then uses the stored touchMode, lastX/lastY and lastSpacing to
 * move or transform currentItem. Selecting an item, and every move event, restarts a five-second
 * timer that clears the selected flag, and an OnIconClickListener hears about body taps, top-left
 * taps and deletions.
 */
package com.sysalor.quickart.view.sticker.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.sysalor.common.util.AiCutImageUtil;
import com.sysalor.common.util.BitmapUtil;
import com.sysalor.quickart.bean.Adjust;

import com.sysalor.quickart.view.sticker.item.StickerItem;

import com.sysalor.editor.view.editor.util.EditorUtil;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * All of its state sits in public fields shared by onDraw, onTouchEvent and the focus timer, so a
 * change to one field's meaning affects all three.
 */
public class StickerView  extends View {
    /**
     * The item that gestures act on, or null when nothing is selected. selectItem sets it, a copy
     * tap replaces it with the new copy, and empty taps and deletes clear it.
     */
    public StickerItem currentItem;
    /**
     * Holds the most recent copy made by the top-right button; nothing clears it afterwards, so it
     * still points at the last copy after that copy has been added to the map.
     */
    public StickerItem copiedItem;
    /**
     * Gesture chosen on ACTION_DOWN and read by ACTION_MOVE: 0 idle, 1 dragging the body, 2
     * delete, 3 dragging the bottom-right handle, 4 top-left tap on a tappable selected item, 5
     * flip, 6 copy, 7 two-finger scale and rotate. ACTION_UP and ACTION_CANCEL set it back to 0.
     */
    public int touchMode;
    public Context context;

    // for double touch scale and rotate
    public float lastSpacing;

    // for move
    public float lastX;
    /**
     * Together with lastX, the last finger position; modes 1 and 3 turn each move into a delta
     * from it, and it is set on ACTION_DOWN and after each applied move.
     */
    public float lastY;
    public Paint paint = new Paint();
    /**
     * Maps id to item; iteration follows insertion order, which fixes both drawing order and the
     * order in which ACTION_DOWN tests items. Copies are put under a new id, so they go to the end
     * and draw on top.
     */
    public LinkedHashMap<Integer, StickerItem> stickerItems = new LinkedHashMap<>();
    /**
     * Source of ids for copies; it is pre-incremented, so the first copy gets 1 and later copies
     * get 2, 3 and so on.
     */
    public int idCounter = 0;
    public OnIconClickListener iconClickListener;
    public static int sizeMode = 2;
    /**
     * Scratch point reused by each body hit test; because Point holds ints, the rotated
     * coordinates are truncated to whole pixels before the bounds test.
     */
    public Point tempPoint = new Point(0, 0);

    /**
     * Created in the constructor without a Looper argument, so it posts to the Looper of the
     * thread that builds the view.
     */
    public Handler handler;
    /**
     * Runs five seconds after the last scheduleClearFocus call. It clears only the selected flag
     * and leaves currentItem set, so drags and pinches still act on that item while its border and
     * icons are hidden.
     */
    public Runnable clearFocusRunnable = new Runnable() {
        @Override
        public void run() {
            if (currentItem != null)
                currentItem.selected = false;
            invalidate();
        }
    };

    /**
     * Both shorter constructors chain to the three-argument one, so the handler, touchMode and
     * paint are set up in one place.
     */
    public StickerView(Context context) {
        this(context, null);
    }

    public StickerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        handler = new Handler();
        touchMode = 0;
        paint.setColor(Color.RED);
        paint.setAlpha(100);
    }

    /**
     * Removing any pending run before posting makes repeated calls restart the countdown instead
     * of stacking runs; with move events arriving every 16 ms, the item stays selected until five
     * seconds after the last move.
     */
    public final void scheduleClearFocus() {
        handler.removeCallbacks(clearFocusRunnable);
        handler.postDelayed(clearFocusRunnable, 5000);
    }

    /**
     * Deselects the previous item, marks the given one selected, restarts the focus timer and
     * redraws. The item must not be null, because its selected flag is written without a check;
     * passing the current item again simply keeps it selected.
     */
    public final void selectItem(StickerItem item) {
        if (currentItem != null)
            currentItem.selected = false;
        currentItem = item;
        currentItem.selected = true;
        scheduleClearFocus();
        invalidate();
    }

    public StickerItem getCurrentItem() {
        return currentItem;
    }

    /**
     * Returns the live map rather than a copy, so entries a caller adds or removes change both
     * drawing and hit testing.
     */
    public LinkedHashMap<Integer, StickerItem> getStickerItemsMap() {
        return stickerItems;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Items are drawn in map order, so each later entry covers earlier ones; null values are
        // skipped.
        for (Integer key : stickerItems.keySet()) {
            StickerItem item = stickerItems.get(key);
            if (item == null) {
                continue;
            }

            // drawMatrix is kept equal to matrix before each draw, while the bitmap itself is
            // drawn with matrix.
            item.drawMatrix.set(item.matrix);

            canvas.drawBitmap(item.bitmap, item.matrix, null);

            // Only the selected item gets a border and icons. bounds is stored unrotated, so the
            // canvas is rotated by the item's rotation about the bounds centre, the border is
            // drawn with 10 px corner radii in that frame, and restore undoes the rotation before
            // the next item.
            if (item.selected) {
                canvas.save();
                canvas.rotate(item.rotation, item.bounds.centerX(), item.bounds.centerY());
                canvas.drawRoundRect(item.bounds, 10, 10, item.borderPaint);

                // Items with fullControls show delete, rotate, scale and flip icons; other items
                // show only delete and scale. Each icon is a shared static bitmap drawn from
                // iconSrc into its rect, and is skipped when BitmapUtil.isUseful rejects it.
                if (item.fullControls) {
                    if (BitmapUtil.isUseful(StickerItem.closeIcon)) {
                        canvas.drawBitmap(StickerItem.closeIcon, item.iconSrc, item.deleteRect, null);
                    }
                    if (BitmapUtil.isUseful(StickerItem.rotateIcon)) {
                        canvas.drawBitmap(StickerItem.rotateIcon, item.iconSrc, item.rotateRect, null);
                    }
                    if (BitmapUtil.isUseful(StickerItem.scaleIcon)) {
                        canvas.drawBitmap(StickerItem.scaleIcon, item.iconSrc, item.scaleRect, null);
                    }
                    if (BitmapUtil.isUseful(StickerItem.flipIcon)) {
                        canvas.drawBitmap(StickerItem.flipIcon, item.iconSrc, item.flipRect, null);
                    }
                } else {
                    if (BitmapUtil.isUseful(StickerItem.closeIcon)) {
                        canvas.drawBitmap(StickerItem.closeIcon, item.iconSrc, item.deleteRect, null);
                    }
                    if (BitmapUtil.isUseful(StickerItem.scaleIcon)) {
                        canvas.drawBitmap(StickerItem.scaleIcon, item.iconSrc, item.scaleRect, null);
                    }
                }
                canvas.restore();
            }
        }
    }

    /**
     * Only calls the base class, so the layout of the items is not changed when the view is
     * resized.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldW, int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The base class result is the starting value; ACTION_DOWN sets it to true for each item
        // whose region was hit, and ACTION_UP and ACTION_CANCEL force it to false.
        boolean handled = super.onTouchEvent(event);

        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Masking removes the pointer index bits, so a second finger going down arrives as
        // ACTION_POINTER_DOWN and goes to default instead of ACTION_DOWN.
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                //将间距置为0
                lastSpacing = 0;

                // Deletion and copying are only recorded during the scan and carried out after it,
                // because changing stickerItems while its keySet is being iterated would throw
                // ConcurrentModificationException. Both ids stay -1 when nothing matches, and the
                // later blocks act only on positive ids; duplicatedItemId also carries the key of
                // a flipped item.
                int deletedItemId = -1;
                int duplicatedItemId = -1;

                // Every item is tested, not only the topmost, and each matching branch overwrites
                // touchMode and the recorded ids, so the last matching item in map order decides
                // them. For each item the regions are checked in the order top-left, top-right,
                // bottom-right, bottom-left, then body, and only the first region that contains
                // the touch is acted on.
                for (Integer key : stickerItems.keySet()) {
                    final StickerItem item = stickerItems.get(key);

                    //if top-left button pressed
                    if (null != item.topLeftRect && item.topLeftRect.contains(x, y)) {
                        // Priority within the top-left area: a selected tappable item reports mode
                        // 4 to the listener; otherwise a removable item is marked for deletion
                        // with mode 2; otherwise an iconClickable item reports whatever touchMode
                        // already holds.
                        if (item.tappable && item.selected) {
                            touchMode = 4;

                            if (iconClickListener != null) {
                                iconClickListener.onIconClick(item, touchMode);
                            }
                        }

                        //if delete button pressed
                        else if (item.removable) {
                            deletedItemId = key;
                            touchMode = 2;
                        }

                        //if on border icon click
                        else if (item.iconClickable) {
                            if (iconClickListener != null) {
                                iconClickListener.onIconClick(item, touchMode);
                            }
                        }
                    }
                    //if copy button pressed
                    else if (null != item.topRightRect && item.topRightRect.contains(x, y)) {
                        // A non-copyable item skips the rest of this branch, including the handled
                        // flag at the end of the loop body.
                        if (!item.copyable) {
                            continue;
                        }
                        duplicatedItemId = key;
                        // selectItem makes this item currentItem, and the lines below clear its
                        // flag again, so the source ends up unselected while the new copy becomes
                        // currentItem.
                        selectItem(item);

                        //取消当前贴纸的选中状态
                        if (currentItem != null) {
                            currentItem.selected = false;
                            currentItem.translate(0, 0);
                            invalidate();
                        }

                        // The copy is taken from currentItem, which selectItem has just set to
                        // the tapped item.
                        StickerItem stickerItem = currentItem;
                        scheduleClearFocus();

                        //复制贴纸
                        if (null != stickerItem &&
                                BitmapUtil.isUseful(stickerItem.bitmap) &&
                                stickerItem.border != null &&
                                stickerItem.bounds != null &&
                                stickerItem.iconSrc != null &&
                                stickerItem.deleteRect != null &&
                                stickerItem.rotateRect != null &&
                                stickerItem.scaleRect != null &&
                                stickerItem.flipRect != null &&
                                stickerItem.topLeftRect != null &&
                                stickerItem.topRightRect != null &&
                                stickerItem.bottomRightRect != null &&
                                stickerItem.bottomLeftRect != null &&
                                stickerItem.matrix != null) {
                            // The copy is made only when the source has a usable bitmap and every
                            // rect and the matrix are present, because each of them is read below
                            // without further checks. The copy always gets full controls and is
                            // removable, copyable and flippable but neither tappable nor
                            // iconClickable, whatever the source's flags were.
                            copiedItem = new StickerItem(context);
                            copiedItem.id = ++idCounter;
                            copiedItem.fullControls = true;
                            copiedItem.tappable = false;
                            copiedItem.removable = true;
                            copiedItem.iconClickable = false;
                            copiedItem.copyable = true;
                            copiedItem.flippable = true;
                            //复制maskBitmap
                            if (BitmapUtil.isUseful(currentItem.maskBitmap)) {
                                // Bitmaps are copied with Bitmap.copy(config, true), so the copy
                                // owns separate mutable pixel buffers and later edits to one
                                // item's pixels do not show in the other.
                                copiedItem.maskBitmap = currentItem.maskBitmap.copy(currentItem
                                        .maskBitmap.getConfig(), true);
                            }
                            //复制overlayBitmap
                            if (BitmapUtil.isUseful(currentItem.overlayBitmap)) {
                                copiedItem.overlayBitmap = currentItem.overlayBitmap.copy(currentItem
                                        .overlayBitmap.getConfig(), true);
                            }
                            //复制调节参数
                            if (currentItem.adjust != null) {
                                // Each adjustment value is copied into a new Adjust, so the two
                                // items do not share one Adjust instance.
                                Adjust adjust = new Adjust();
                                adjust.setBlur(currentItem.adjust.getBlur());
                                adjust.setContrast(currentItem.adjust.getContrast());
                                adjust.setExposure(currentItem.adjust.getExposure());
                                adjust.setSaturation(currentItem.adjust.getSaturation());
                                adjust.setSharpness(currentItem.adjust.getSharpness());
                                adjust.setBrightness(currentItem.adjust.getBrightness());
                                adjust.setHue(currentItem.adjust.getHue());
                                copiedItem.adjust = adjust;
                            }
                            //更新参数
                            copiedItem.refresh();
                            //缩放和旋转
                            copiedItem.scaleFactor = currentItem.scaleFactor;
                            // scaleFactor and rotation are taken from the source before the
                            // geometry steps below, which apply both to the copy.
                            copiedItem.rotation = currentItem.rotation;
                            //复制原始数据
                            copiedItem.setSource(currentItem.source);
                            //复制Bitmap
                            copiedItem.setBitmap(currentItem.bitmap.copy(currentItem.bitmap.getConfig(), true), this);
                            // The copy's bounds and every icon rect start equal to the source's;
                            // values are copied with set rather than sharing the RectF objects, so
                            // later offsets on the copy leave the source's rects in place.
                            copiedItem.bounds.set(
                                    currentItem.bounds.left,
                                    currentItem.bounds.top,
                                    currentItem.bounds.right,
                                    currentItem.bounds.bottom
                            );
                            //复制按钮区域
                            copiedItem.iconSrc.set(
                                    currentItem.iconSrc.left,
                                    currentItem.iconSrc.top,
                                    currentItem.iconSrc.right,
                                    currentItem.iconSrc.bottom
                            );
                            copiedItem.deleteRect.set(
                                    currentItem.deleteRect.left,
                                    currentItem.deleteRect.top,
                                    currentItem.deleteRect.right,
                                    currentItem.deleteRect.bottom
                            );
                            copiedItem.rotateRect.set(
                                    currentItem.rotateRect.left,
                                    currentItem.rotateRect.top,
                                    currentItem.rotateRect.right,
                                    currentItem.rotateRect.bottom
                            );
                            copiedItem.scaleRect.set(
                                    currentItem.scaleRect.left,
                                    currentItem.scaleRect.top,
                                    currentItem.scaleRect.right,
                                    currentItem.scaleRect.bottom
                            );
                            copiedItem.flipRect.set(
                                    currentItem.flipRect.left,
                                    currentItem.flipRect.top,
                                    currentItem.flipRect.right,
                                    currentItem.flipRect.bottom
                            );
                            copiedItem.topLeftRect.set(
                                    currentItem.topLeftRect.left,
                                    currentItem.topLeftRect.top,
                                    currentItem.topLeftRect.right,
                                    currentItem.topLeftRect.bottom
                            );
                            copiedItem.topRightRect.set(
                                    currentItem.topRightRect.left,
                                    currentItem.topRightRect.top,
                                    currentItem.topRightRect.right,
                                    currentItem.topRightRect.bottom
                            );
                            copiedItem.bottomRightRect.set(
                                    currentItem.bottomRightRect.left,
                                    currentItem.bottomRightRect.top,
                                    currentItem.bottomRightRect.right,
                                    currentItem.bottomRightRect.bottom
                            );
                            copiedItem.bottomLeftRect.set(
                                    currentItem.bottomLeftRect.left,
                                    currentItem.bottomLeftRect.top,
                                    currentItem.bottomLeftRect.right,
                                    currentItem.bottomLeftRect.bottom
                            );
                            //复制边框
                            copiedItem.border.set(
                                    currentItem.border.left + 20f,
                                    currentItem.border.top + 20f,
                                    currentItem.border.right + 20f,
                                    currentItem.border.bottom + 20f
                            );

                            //按缩放比率更新副本
                            float copiedScale = copiedItem.border.width() * copiedItem.scaleFactor
                                    / copiedItem.baseScale;
                            // The copy's border is the source's border shifted 20 px right and
                            // down, so (100,100,300,300) becomes (120,120,320,320). copiedScale is
                            // its width times scaleFactor over baseScale; with width 200,
                            // scaleFactor 1.1 and baseScale 200 it is 1.1, and the scale and
                            // rotate steps run only when that value lies within minScale to
                            // maxScale, both ends included.
                            if (!(copiedScale < copiedItem.minScale) && !(copiedScale > copiedItem.maxScale)) {
                                copiedItem.matrix.postScale(copiedItem.scaleFactor, copiedItem.scaleFactor,
                                        copiedItem.border.centerX(),
                                        copiedItem.border.centerY());

                                // The border is passed to EditorUtil.scaleRect with the same
                                // factor used on the matrix, and bounds is then copied from that
                                // border.
                                EditorUtil.scaleRect(copiedItem.border, copiedItem.scaleFactor);

                                copiedItem.bounds.set(copiedItem.border);

                                // After updateRects, each icon rect is moved so its top-left sits
                                // 30 px up and left of a bounds corner; with bounds.right and
                                // bounds.bottom at 320, the scale rect starts at (290,290). Only
                                // rects that exist are moved, and the branch without fullControls
                                // moves just the delete, scale, top-left and bottom-right rects.
                                copiedItem.updateRects();
                                if (copiedItem.fullControls) {
                                    if (copiedItem.deleteRect != null)
                                        copiedItem.deleteRect.offsetTo(
                                                copiedItem.bounds.left - 30f,
                                                copiedItem.bounds.top - 30f
                                        );

                                    if (copiedItem.rotateRect != null)
                                        copiedItem.rotateRect.offsetTo(
                                                copiedItem.bounds.right - 30f,
                                                copiedItem.bounds.top - 30f
                                        );

                                    if (copiedItem.scaleRect != null)
                                        copiedItem.scaleRect.offsetTo(
                                                copiedItem.bounds.right - 30f,
                                                copiedItem.bounds.bottom - 30f
                                        );

                                    if (copiedItem.flipRect != null)
                                        copiedItem.flipRect.offsetTo(
                                                copiedItem.bounds.left - 30f,
                                                copiedItem.bounds.bottom - 30f
                                        );

                                    if (copiedItem.topLeftRect != null)
                                        copiedItem.topLeftRect.offsetTo(
                                                copiedItem.bounds.left - 30f,
                                                copiedItem.bounds.top - 30f
                                        );

                                    if (copiedItem.topRightRect != null)
                                        copiedItem.topRightRect.offsetTo(
                                                copiedItem.bounds.right - 30f,
                                                copiedItem.bounds.top - 30f
                                        );

                                    if (copiedItem.bottomRightRect != null)
                                        copiedItem.bottomRightRect.offsetTo(
                                                copiedItem.bounds.right - 30f,
                                                copiedItem.bounds.bottom - 30f
                                        );

                                    if (copiedItem.bottomLeftRect != null)
                                        copiedItem.bottomLeftRect.offsetTo(
                                                copiedItem.bounds.left - 30f,
                                                copiedItem.bounds.bottom - 30f
                                        );
                                } else {
                                    if (copiedItem.deleteRect != null)
                                        copiedItem.deleteRect.offsetTo(
                                                copiedItem.bounds.left - 30f,
                                                copiedItem.bounds.top - 30f
                                        );

                                    if (copiedItem.scaleRect != null)
                                        copiedItem.scaleRect.offsetTo(
                                                copiedItem.bounds.right - 30f,
                                                copiedItem.bounds.bottom - 30f
                                        );

                                    if (copiedItem.topLeftRect != null)
                                        copiedItem.topLeftRect.offsetTo(
                                                copiedItem.bounds.left - 30f,
                                                copiedItem.bounds.top - 30f
                                        );

                                    if (copiedItem.bottomRightRect != null)
                                        copiedItem.bottomRightRect.offsetTo(
                                                copiedItem.bounds.right - 30f,
                                                copiedItem.bounds.bottom - 30f
                                        );
                                }

                                //按当前角度旋转
                                copiedItem.matrix.postRotate(
                                        copiedItem.rotation,
                                        copiedItem.border.centerX(),
                                        copiedItem.border.centerY()
                                );
                                //旋转边框
                                if (copiedItem.fullControls) {
                                    // The corner hit rects are passed to EditorUtil.rotateRect
                                    // with the border centre and the item's rotation, the same
                                    // angle onDraw applies to the border; the branch without
                                    // fullControls handles only the top-left and bottom-right
                                    // corners.
                                    EditorUtil.rotateRect(
                                            copiedItem.topLeftRect,
                                            copiedItem.border.centerX(),
                                            copiedItem.border.centerY(),
                                            copiedItem.rotation
                                    );

                                    EditorUtil.rotateRect(
                                            copiedItem.topRightRect,
                                            copiedItem.border.centerX(),
                                            copiedItem.border.centerY(),
                                            copiedItem.rotation
                                    );

                                    EditorUtil.rotateRect(
                                            copiedItem.bottomRightRect,
                                            copiedItem.border.centerX(),
                                            copiedItem.border.centerY(),
                                            copiedItem.rotation
                                    );

                                    EditorUtil.rotateRect(
                                            copiedItem.bottomLeftRect,
                                            copiedItem.border.centerX(),
                                            copiedItem.border.centerY(),
                                            copiedItem.rotation
                                    );
                                } else {
                                    EditorUtil.rotateRect(
                                            copiedItem.topLeftRect,
                                            copiedItem.border.centerX(),
                                            copiedItem.border.centerY(),
                                            copiedItem.rotation
                                    );

                                    EditorUtil.rotateRect(
                                            copiedItem.bottomRightRect,
                                            copiedItem.border.centerX(),
                                            copiedItem.border.centerY(),
                                            copiedItem.rotation
                                    );
                                }
                            }

                            // The copy's matrix is taken from the source's matrix shifted 20 px
                            // right and down, the same offset given to its border, and the copy
                            // then becomes currentItem.
                            Matrix matrix = new Matrix();
                            matrix.set(currentItem.matrix);
                            matrix.postTranslate(20f, 20f);

                            copiedItem.matrix.set(matrix);

                            //设置当前item为副本
                            currentItem = copiedItem;
                        }
                        // Mode 6 marks the tap so that the block after the scan adds copiedItem to
                        // the map.
                        touchMode = 6;
                    }
                    else if (null != item.bottomRightRect && item.bottomRightRect.contains(x, y)) {
                        // Bottom-right handle: selects the item and records the start point; each
                        // later ACTION_MOVE delta goes to translate.
                        selectItem(item);
                        touchMode = 3;
                        lastX = x;
                        lastY = y;
                    }
                    else if (null != item.bottomLeftRect && item.bottomLeftRect.contains(x, y)) {
                        // Bottom-left area: a flippable item toggles mirrored, the flag is written
                        // to the map entry whose key equals the item's id, and the key is recorded
                        // so the block after the scan can flip the bitmap. A non-flippable item is
                        // skipped without setting handled.
                        if (!item.flippable) {
                            continue;
                        }
                        duplicatedItemId = key;
                        selectItem(item);
                        if (null != currentItem) {
                            currentItem.mirrored = !currentItem.mirrored;
                        }
                        for (Map.Entry<Integer, StickerItem> entry : stickerItems.entrySet()) {
                            if (entry == null || entry.getValue() == null) {
                                continue;
                            }
                            if (currentItem.id == entry.getKey()) {
                                entry.getValue().mirrored = currentItem.mirrored;
                            }
                        }
                        touchMode = 5;
                    }
                    //点击贴纸本体
                    else {
                        //旋转坐标
                        tempPoint.set((int) x, (int) y);
                        // Body hit test: the touch is rotated about the bounds centre by minus the
                        // item's rotation, which brings it into the unrotated frame where bounds
                        // can be tested with a plain contains.
                        Point point = tempPoint;
                        float cx = item.bounds.centerX();
                        float cy = item.bounds.centerY();
                        double rotation = -item.rotation;
                        //旋转正弦值与余弦值
                        float sin = (float) Math.sin(Math.toRadians(rotation));
                        float cos = (float) Math.cos(Math.toRadians(rotation));
                        //计算偏移量，通过旋转中心点和旋转的xy轴坐标计算
                        float xoffset = point.x - cx;
                        // Worked case: rotation 90, centre (100,100), touch (100,150). The angle
                        // of -90 gives sin -1 and cos 0, the offsets are 0 and 50, so x1 = 0 + 100
                        // + 50 = 150 and y1 = 0 + 0 + 100 = 100, and the test uses (150,100).
                        float yoffset = point.y - cy;
                        //计算旋转后的xy轴
                        float x1 = xoffset * cos + cx - yoffset * sin;
                        float y1 = xoffset * sin + (yoffset * cos + cy);
                        point.set((int) x1, (int) y1);

                        // A touch outside this item's body skips it without setting handled, so
                        // taps on empty space reach the deselect block after the scan.
                        if (!item.bounds.contains(tempPoint.x, tempPoint.y)) {
                            continue;
                        }
                        // A body hit selects the item, records the start point for dragging in
                        // mode 1 and reports mode 1 to the listener.
                        selectItem(item);
                        currentItem.refresh();
                        touchMode = 1;
                        lastX = x;
                        lastY = y;

                        if (iconClickListener != null) {
                            iconClickListener.onIconClick(item, touchMode);
                        }
                    }
                    // Reached for every item whose corner region or body was hit, except the
                    // skipped non-copyable and non-flippable cases, so handled means at least one
                    // item matched.
                    handled = true;
                }


                // When no item was hit and no gesture is pending, the selection is dropped;
                // touchMode is normally 0 here because ACTION_UP and ACTION_CANCEL reset it.
                if (!handled) {
                    if (currentItem != null && touchMode == 0) {
                        currentItem.selected = false;
                        currentItem = null;
                        invalidate();
                    }
                }

                //如果找到并且touchMode为2（删除）
                if(handled && deletedItemId > 0 && touchMode == 2) {
                    if(iconClickListener != null) {
                        // The listener is told before removal, so it still gets the item looked up
                        // by its key.
                        iconClickListener.onIconClick(stickerItems.get(deletedItemId), 2);
                    }

                    //删除取消选择
                    stickerItems.remove(deletedItemId);
                    // After removal, the last entry in map order becomes selected and current and
                    // every other entry is deselected; with keys 1, 2 and 3 and key 2 deleted,
                    // item 3 is left selected. If the map is now empty, currentItem stays null.
                    // The counter i is compared with size because a Set's entries have no index.
                    currentItem = null;

                    Set<Map.Entry<Integer, StickerItem>> set = stickerItems.entrySet();
                    int i = 0;
                    for (Map.Entry<Integer, StickerItem> entry : set) {
                        i++;
                        if (entry == null || entry.getValue() == null) {
                            continue;
                        }
                        if (i == set.size()) {
                            entry.getValue().selected = true;
                            currentItem = entry.getValue();
                            currentItem.refresh();
                        } else {
                            entry.getValue().selected = false;
                        }
                    }

                    touchMode = 0;

                    invalidate();
                }

                //复制贴纸
                if (handled && duplicatedItemId > 0 && null != copiedItem && touchMode == 6) {
                    // The copy is added only after the scan, under its new id, so it goes last in
                    // map order and is drawn on top.
                    stickerItems.put(copiedItem.id, copiedItem);
                    invalidate();
                }

                //水平镜像贴纸
                if (handled && null != currentItem && currentItem.id == duplicatedItemId && touchMode == 5) {
                    // Runs only when the recorded key equals currentItem's id. The bitmap is
                    // replaced by a new one drawn through a -1 x scale, a horizontal mirror with
                    // the same width and height, filtered because the last argument is true.
                    if (BitmapUtil.isUseful(currentItem.bitmap)) {
                        Matrix matrix = new Matrix();
                        matrix.setScale(-1f, 1f); //镜像水平翻转

                        currentItem.bitmap = Bitmap.createBitmap(currentItem.bitmap, 0, 0,
                                currentItem.bitmap.getWidth(),
                                currentItem.bitmap.getHeight(), matrix, true);
                        invalidate();
                    }
                }

                break;
            }

            // Every move event is consumed and restarts the focus timer, whatever touchMode is.
            case MotionEvent.ACTION_MOVE: {
                //双指移动
                if (event.getPointerCount() == 2) {
                    // Any two-finger move switches to mode 7, but the transform runs only when
                    // both pointers lie inside currentItem's border.
                    touchMode = 7;
                    float x1 = event.getX(0);
                    float x2 = event.getX(1);
                    float y1 = event.getY(0);
                    float y2 = event.getY(1);

                    if (currentItem != null &&
                            currentItem.border.contains(x1, y1) &&
                            currentItem.border.contains(x2, y2)) {

                        touchMode = 7;
                        // dx and dy give the spacing and, through atan of dy/dx, an angle in whole
                        // degrees between -90 and 90. Pointers at (200,200) and (100,100) give a
                        // distance of about 141.4 and an angle of 45. When dx is 0 the division
                        // gives an infinity, and the angle becomes 90 or -90 according to the sign
                        // of dy.
                        float dx = x1 - x2;
                        float dy = y1 - y2;
                        // 两根线的距离
                        float distance = (float) Math.sqrt(dy * dy + dx * dx);
                        //两根线之间的角度
                        int rotation = (int) (Math.atan(dy / dx) * 180.0 / Math.PI);

                        // lastSpacing is 0 only on the first two-finger move after ACTION_DOWN.
                        // That move just records the spacing and angle, so the next move has a
                        // ratio to scale by.
                        if (lastSpacing == 0) {
                            lastSpacing = distance;
                            currentItem.previousAngle = rotation;
                        } else {
                            //两根线的距离的一个比率
                            float scaleFactor = (float) AiCutImageUtil.div(distance, lastSpacing);
                            // The factor is this move's spacing divided by the previous one,
                            // computed by AiCutImageUtil.div, and it is stored on the item, where
                            // copies reuse it. Because lastSpacing advances after each move,
                            // factors are incremental: spacings 100, 110 and 121 give 1.1 and then
                            // 1.1. The step is skipped when width times factor over baseScale is
                            // below 0.15 or above maxScale, but lastSpacing still advances.
                            currentItem.scaleFactor = scaleFactor;
                            //比率目标
                            float targetScale = currentItem.border
                                    .width() * scaleFactor / currentItem.baseScale;
                            //最小贴纸缩放比率为0.15
                            if (!(targetScale < 0.15f) &&
                                    !(targetScale > currentItem.maxScale)) {

                                //缩放
                                currentItem.matrix.postScale(scaleFactor, scaleFactor,
                                        currentItem.border.centerX(),
                                        currentItem.border.centerY());

                                //更新边框
                                EditorUtil.scaleRect(currentItem.border, scaleFactor);

                                // bounds is set from the scaled border, and the icon rects are
                                // then lined up with its corners in the same way as in the copy
                                // path.
                                currentItem.bounds.set(currentItem.border);

                                currentItem.updateRects();
                                if (currentItem.fullControls) {
                                    if (currentItem.deleteRect != null)
                                        currentItem.deleteRect.offsetTo(
                                                currentItem.bounds.left - 30f,
                                                currentItem.bounds.top - 30f
                                        );

                                    if (currentItem.rotateRect != null)
                                        currentItem.rotateRect.offsetTo(
                                                currentItem.bounds.right - 30f,
                                                currentItem.bounds.top - 30f
                                        );

                                    if (currentItem.scaleRect != null)
                                        currentItem.scaleRect.offsetTo(
                                                currentItem.bounds.right - 30f,
                                                currentItem.bounds.bottom - 30f
                                        );

                                    if (currentItem.flipRect != null)
                                        currentItem.flipRect.offsetTo(
                                                currentItem.bounds.left - 30f,
                                                currentItem.bounds.bottom - 30f
                                        );

                                    if (currentItem.topLeftRect != null)
                                        currentItem.topLeftRect.offsetTo(
                                                currentItem.bounds.left - 30f,
                                                currentItem.bounds.top - 30f
                                        );

                                    if (currentItem.topRightRect != null)
                                        currentItem.topRightRect.offsetTo(
                                                currentItem.bounds.right - 30f,
                                                currentItem.bounds.top - 30f
                                        );

                                    if (currentItem.bottomRightRect != null)
                                        currentItem.bottomRightRect.offsetTo(
                                                currentItem.bounds.right - 30f,
                                                currentItem.bounds.bottom - 30f
                                        );

                                    if (currentItem.bottomLeftRect != null)
                                        currentItem.bottomLeftRect.offsetTo(
                                                currentItem.bounds.left - 30f,
                                                currentItem.bounds.bottom - 30f
                                        );
                                } else {
                                    if (currentItem.deleteRect != null)
                                        currentItem.deleteRect.offsetTo(
                                                currentItem.bounds.left - 30f,
                                                currentItem.bounds.top - 30f
                                        );

                                    if (currentItem.scaleRect != null)
                                        currentItem.scaleRect.offsetTo(
                                                currentItem.bounds.right - 30f,
                                                currentItem.bounds.bottom - 30f
                                        );

                                    if (currentItem.topLeftRect != null)
                                        currentItem.topLeftRect.offsetTo(
                                                currentItem.bounds.left - 30f,
                                                currentItem.bounds.top - 30f
                                        );

                                    if (currentItem.bottomRightRect != null)
                                        currentItem.bottomRightRect.offsetTo(
                                                currentItem.bounds.right - 30f,
                                                currentItem.bounds.bottom - 30f
                                        );
                                }

                                //旋转
                                float newRotatedAngle = rotation - currentItem.previousAngle;
                                // The angle change since the last move is applied as it is when it
                                // lies within 45 degrees either way. A larger change is replaced
                                // by a fixed 5 degree step of the opposite sign, so atan going
                                // from 88 to -88 as the finger line passes vertical gives -176,
                                // which turns into +5 instead of a half turn. rotation is
                                // accumulated along with the matrix so that onDraw and the hit
                                // test use the same angle.
                                if (newRotatedAngle > 45f) {
                                    //如果角度变化大于45则旋转-5
                                    currentItem.matrix.postRotate(
                                            -5f,
                                            currentItem.border.centerX(),
                                            currentItem.border.centerY()
                                    );
                                    currentItem.rotation += -5f;
                                } else if (newRotatedAngle < -45f) {
                                    //如果角度变化小于-45则旋转5
                                    currentItem.matrix.postRotate(
                                            5f,
                                            currentItem.border.centerX(),
                                            currentItem.border.centerY()
                                    );
                                    currentItem.rotation += 5f;
                                } else {
                                    //否则直接旋转该角度
                                    currentItem.matrix.postRotate(
                                            newRotatedAngle,
                                            currentItem.border.centerX(),
                                            currentItem.border.centerY()
                                    );
                                    //将当前贴纸的旋转角度加上新的旋转角度
                                    currentItem.rotation = rotation - currentItem.previousAngle
                                            + currentItem.rotation;
                                }
                                //记录本次角度
                                currentItem.previousAngle = rotation;
                                //旋转边框
                                if (currentItem.fullControls) {
                                    // As in the copy path, the corner hit rects are passed to
                                    // EditorUtil.rotateRect with the border centre and the
                                    // accumulated rotation.
                                    EditorUtil.rotateRect(
                                            currentItem.topLeftRect,
                                            currentItem.border.centerX(),
                                            currentItem.border.centerY(),
                                            currentItem.rotation
                                    );

                                    EditorUtil.rotateRect(
                                            currentItem.topRightRect,
                                            currentItem.border.centerX(),
                                            currentItem.border.centerY(),
                                            currentItem.rotation
                                    );

                                    EditorUtil.rotateRect(
                                            currentItem.bottomRightRect,
                                            currentItem.border.centerX(),
                                            currentItem.border.centerY(),
                                            currentItem.rotation
                                    );

                                    EditorUtil.rotateRect(
                                            currentItem.bottomLeftRect,
                                            currentItem.border.centerX(),
                                            currentItem.border.centerY(),
                                            currentItem.rotation
                                    );
                                } else {
                                    EditorUtil.rotateRect(
                                            currentItem.topLeftRect,
                                            currentItem.border.centerX(),
                                            currentItem.border.centerY(),
                                            currentItem.rotation
                                    );

                                    EditorUtil.rotateRect(
                                            currentItem.bottomRightRect,
                                            currentItem.border.centerX(),
                                            currentItem.border.centerY(),
                                            currentItem.rotation
                                    );
                                }
                            }
                            lastSpacing = distance;

                            //刷新视图
                            invalidate();
                        }
                    }
                }
                //移动贴纸(x和y轴)
                else if (touchMode == 1) {
                    // A drag is applied only while the finger is at least 5 px inside every edge;
                    // for a 1080 px wide view, x must lie between 5 and 1075. Outside that band
                    // lastX and lastY are kept, so when the finger comes back the next delta is
                    // measured from the last point that was inside.
                    float measuredWidth = getMeasuredWidth() - 5f;
                    float measuredHeight = getMeasuredHeight() - 5f;
                    boolean isMeasured = x >= 5 && x <= measuredWidth
                            && y >= 5 && y <= measuredHeight;
                    if (isMeasured) {
                        //移动的xy坐标
                        float dx = x - lastX;
                        float dy = y - lastY;
                        // The matrix, border, bounds and each icon rect are shifted by the same
                        // delta so that drawing and hit testing stay aligned; items with
                        // fullControls have all eight rects moved, the others only four.
                        if (currentItem != null) {
                            //偏移矩阵
                            currentItem.matrix.postTranslate(dx, dy);

                            //偏移边框
                            currentItem.border.offset(dx, dy);
                            //偏移外框
                            currentItem.bounds.offset(dx, dy);
                            //偏移按钮
                            if (currentItem.fullControls) {
                                currentItem.deleteRect.offset(dx, dy);
                                currentItem.rotateRect.offset(dx, dy);
                                currentItem.scaleRect.offset(dx, dy);
                                currentItem.flipRect.offset(dx, dy);
                                currentItem.topLeftRect.offset(dx, dy);
                                currentItem.topRightRect.offset(dx, dy);
                                currentItem.bottomRightRect.offset(dx, dy);
                                currentItem.bottomLeftRect.offset(dx, dy);
                            } else {
                                currentItem.deleteRect.offset(dx, dy);
                                currentItem.scaleRect.offset(dx, dy);
                                currentItem.topLeftRect.offset(dx, dy);
                                currentItem.bottomRightRect.offset(dx, dy);
                            }
                            //刷新视图
                            invalidate();
                        }
                        lastX = x;
                        lastY = y;
                    }
                }
                //拖动右下角按钮
                else if (touchMode == 3) {
                    //移动的xy坐标
                    float dx = x - lastX;
                    float dy = y - lastY;
                    if (currentItem != null) {
                        // Mode 3 passes the raw delta to StickerItem.translate; lastX and lastY
                        // are updated even when no item is current.
                        currentItem.translate(dx, dy);
                        invalidate();
                    }
                    lastX = x;
                    lastY = y;
                }
                scheduleClearFocus();
                // Returning true keeps the rest of the gesture coming to this view.
                return true;
            }

            // ACTION_UP has no break and falls through to ACTION_CANCEL, so both end a gesture the
            // same way: mode 0 and a false result.
            case MotionEvent.ACTION_UP: {
            }

            //触摸结束
            case MotionEvent.ACTION_CANCEL: {
                touchMode = 0;
                handled = false;
                break;
            }

            default:
                break;
        }
        // For ACTION_DOWN the result is true when any item was hit; when a down event returns
        // false, the platform does not send the rest of that gesture to this view.
        return handled;
    }

    /**
     * Only one listener is held: a new call replaces the previous one, and null turns the
     * callbacks off because every call site checks for it.
     */
    public void setOnIconClickListener(OnIconClickListener iconClickListener) {
        this.iconClickListener = iconClickListener;
    }

    /**
     * Callback for taps; touchMode is 1 for a body tap, 4 for a top-left tap on a selected
     * tappable item and 2 for a delete, while the iconClickable path passes whatever mode was set
     * before.
     */
    public interface OnIconClickListener {
        /**
         * 点击贴纸或边框按钮
         *
         * @param item  当前贴纸item
         * @param touchMode 触摸类型
         */
        void onIconClick(StickerItem item, int touchMode);
    }
}
