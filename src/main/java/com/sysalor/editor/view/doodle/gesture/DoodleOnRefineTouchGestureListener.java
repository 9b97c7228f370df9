/*
 * Turns touch and pinch gestures on a DoodleView into either item editing or a refine stroke. In
 * edit mode, or with the text or bitmap pen, a tap selects the topmost editable item, a drag moves
 * or rotates it or pans the canvas, and a pinch scales the item or the canvas. center() then
 * animates any canvas scale below 1 back to 1. With any other pen, a drag builds a path that is
 * drawn onto a black-and-white mask of the current bitmap. On release, the mask, path and bitmap
 * go to the subclass's magicRefine, and its result is added as a new bitmap item. The start point
 * set in onDown and the refine objects set in onScrollBegin are shared fields read later by
 * onScroll and onScrollEnd.
 */
package com.sysalor.editor.view.doodle.gesture;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.OnLifecycleEvent;

import com.sysalor.editor.view.doodle.CopyLocation;
import com.sysalor.editor.view.doodle.DoodleBitmap;
import com.sysalor.editor.view.doodle.DoodlePen;
import com.sysalor.editor.view.doodle.DoodleRefineBitmap;
import com.sysalor.editor.view.doodle.DoodleRotatableItemBase;
import com.sysalor.editor.view.doodle.DoodleView;
import com.sysalor.editor.view.doodle.core.IDoodle;
import com.sysalor.editor.view.doodle.core.IDoodleItem;
import com.sysalor.editor.view.doodle.core.IDoodlePen;
import com.sysalor.editor.view.doodle.core.IDoodleSelectableItem;
import com.sysalor.editor.view.doodle.util.DrawUtil;
import com.sysalor.editor.view.gesture.ScaleGestureDetectorApi;
import com.sysalor.editor.view.gesture.TouchGestureDetector;

import i.r.l_2;

import java.util.List;

import m.a.a0.a_2;
import m.a.a0.b;
import m.a.d0.e.e.g;
import m.a.t_2;

/**
 * Subclasses supply the refine step through magicRefine and through the beforeMagicRefine and
 * afterMagicRefine hooks, which onScrollEnd calls around it.
 */
public abstract class DoodleOnRefineTouchGestureListener extends TouchGestureDetector.OnTouchGestureListener implements l_2 {
    public DoodleView doodleView;
    public ISelectionListener selectionListener;

    /**
     * Touch positions in view pixels; toX and toY convert them to doodle coordinates wherever
     * items or paths need them.
     */
    public float touchX;
    public float touchY;
    public float lastTouchX;
    public float lastTouchY;
    public float startTouchX;
    public float startTouchY;

    public Path refinePath;
    public Paint strokePaint;

    /**
     * refineCanvas draws into refineBitmap, which onScrollBegin rebuilds at the start of each
     * refine stroke; currentBitmap is the view bitmap at that moment and is passed on to
     * magicRefine.
     */
    public Canvas refineCanvas;
    public DoodleRefineBitmap refineItem;
    public Bitmap refineBitmap;
    public Bitmap currentBitmap;
    public Paint bitmapPaint;

    /**
     * Null between onScaleBegin and the first onScale, so the first scale event only records a
     * focus and does not move the canvas.
     */
    public Float lastFocusX;
    public Float lastFocusY;
    public float focusX;
    public float focusY;

    public ValueAnimator scaleAnimator;
    public float animStartTranslationX;
    public float animStartTranslationY;

    public IDoodleSelectableItem selectedItem;
    /**
     * Start point of a drag. It is the selected item's location in doodle coordinates, or the view
     * translation in view pixels when panning with nothing selected.
     */
    public float dragOriginX;
    public float dragOriginY;
    /**
     * Item rotation minus the touch angle around the pivot at drag start, so the item does not
     * jump when rotation begins.
     */
    public float rotationOffset;
    public CopyLocation copyLocation;

    /**
     * Focus movement of at most one pixel, collected by onScale and added to the next larger move.
     */
    public float pendingTranslationX;
    public float pendingTranslationY;

    public interface ISelectionListener {
        void onSelectedItem(IDoodle doodle, IDoodleSelectableItem selectableItem, boolean selected);

        void onCreateSelectableItem(IDoodle doodle, float x, float y);
    }

    /**
     * When true and an item is selected, a pinch scales that item and focus movement is dropped
     * instead of panning.
     */
    public boolean supportScaleItem = true;
    public float pendingScale = 1f;

    /**
     * onScrollEnd adds each refine result handler here, and detach calls d on it.
     */
    public a_2 disposables;

    public DoodleOnRefineTouchGestureListener(final DoodleView doodleView, ISelectionListener selectionListener) {
        super();
        disposables = new a_2();
        this.doodleView = doodleView;
        // If the copy pen has a location, it is reset and placed at the bitmap centre, for example
        // (500, 300) for a 1000 by 600 bitmap.
        copyLocation = DoodlePen.COPY.getCopyLocation();
        if(copyLocation != null) {
            copyLocation.reset();
            copyLocation.updateLocation(doodleView.getBitmap().getWidth() / 2f, doodleView.getBitmap().getHeight() / 2f);
        }
        this.selectionListener = selectionListener;

        refineCanvas = new Canvas();
        strokePaint = new Paint();
        // The width is divided by the total scale so the stroke keeps its on-screen size when
        // drawn in bitmap coordinates: size 20 at scale 2 gives 10. onScrollBegin recomputes it
        // because the scale can change between strokes.
        strokePaint.setStrokeWidth(doodleView.getSize() / doodleView.getAllScale());
        strokePaint.setColor(Color.parseColor("#C0FC5730"));
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setAntiAlias(true);

        bitmapPaint = new Paint();
        bitmapPaint.setAntiAlias(true);
        // SRC_IN with opaque white paints every non-transparent pixel of a drawn bitmap white
        // while keeping its alpha, so drawing onto black yields a mask of the bitmap's content.
        bitmapPaint.setColorFilter(new PorterDuffColorFilter(0xffffffff, PorterDuff.Mode.SRC_IN));
    }


    @Override
    public boolean onDown(MotionEvent e) {
        if (e == null) {
            return false;
        }
        // Start point for the whole gesture; onScroll measures drag offsets from it.
        startTouchX = e.getX();
        startTouchY = e.getY();
        touchX = startTouchX;
        touchY = startTouchY;
        doodleView.setScrolling(true);
        return true;
    }

    @Override
    public void onUpOrCancel(MotionEvent e) {
        super.onUpOrCancel(e);
        doodleView.setScrolling(false);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        if (e == null) {
            return false;
        }
        doodleView.setScrolling(false);
        lastTouchX = touchX;
        lastTouchY = touchY;
        touchX = e.getX();
        touchY = e.getY();
        // Edit mode hit-tests items from the last in the list to the first, so the topmost
        // editable selectable item under the tap wins; missing every item clears the selection.
        if (doodleView.isEditMode()) {
            boolean contains = false;
            List<IDoodleItem> allItems = doodleView.getAllItem();
            for (int i = allItems.size() - 1; i >= 0; i--) {
                IDoodleItem doodleItem = allItems.get(i);
                if (doodleItem.isDoodleEditable() && doodleItem instanceof IDoodleSelectableItem) {
                    IDoodleSelectableItem selectableItem = (IDoodleSelectableItem) doodleItem;
                    if (selectableItem.contains(doodleView.toX(touchX), doodleView.toY(touchY))) {
                        setSelectedItem(selectableItem);
                        contains = true;
                        PointF location = selectableItem.getLocation();
                        dragOriginX = location.x;
                        dragOriginY = location.y;
                        break;
                    }
                }
            }
            if (!contains) {
                IDoodleSelectableItem selectedItem = this.selectedItem;
                if (selectedItem != null) {
                    setSelectedItem(null);
                }
            }
        } else if (isTextOrBitmapPen(doodleView.getPen())) {
            if (selectionListener != null) {
                selectionListener.onCreateSelectableItem(doodleView, doodleView.toX(touchX), doodleView.toY(touchY));
            }
        } else {
            // With the refine pen, the tap is replayed as a tiny drag so that a dot is refined. A
            // tap at (100, 100) begins the path there, and the event is shifted to (101, 101).
            // onScroll then adds a curve ending at the midpoint (100.5, 100.5) in view pixels, and
            // onScrollEnd runs the refine.
            onScrollBegin(e);
            e.offsetLocation(1, 1);
            onScroll(e, e, 1f, 1f);
            onScrollEnd(e);
        }
        doodleView.refresh();
        return true;
    }

    @Override
    public void onScrollBegin(MotionEvent e) {
        if (e == null) {
            return;
        }
        doodleView.setScrolling(true);
        touchX = e.getX();
        touchY = e.getY();
        lastTouchX = touchX;
        lastTouchY = touchY;

        // In refine mode, each stroke gets a fresh mask the size of the current bitmap: black,
        // with the bitmap's content in white. The path starts at the touch point in doodle
        // coordinates.
        if (!doodleView.isEditMode() && !isTextOrBitmapPen(doodleView.getPen())) {
            //create refine item
            strokePaint.setStrokeWidth(doodleView.getSize() / doodleView.getAllScale());
            currentBitmap = doodleView.getCurrentBitmap();
            refineBitmap = Bitmap.createBitmap(currentBitmap.getWidth(), currentBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            refineCanvas.setBitmap(refineBitmap);
            refineCanvas.drawColor(Color.BLACK);
            refineCanvas.drawBitmap(doodleView.getCurrentBitmap(), 0, 0, bitmapPaint);

            refinePath = new Path();
            refinePath.moveTo(doodleView.toX(touchX), doodleView.toY(touchY));

            // The refine item shows the path while drawing. With optimized drawing on, it goes to
            // markItemToOptimizeDrawing instead of addItem.
            refineItem = new DoodleRefineBitmap(doodleView, null, refinePath);
            if(doodleView.isOptimizeDrawing()) {
                doodleView.markItemToOptimizeDrawing(refineItem);
            }else {
                doodleView.addItem(refineItem);
            }

            // A new item makes the redo stack stale, so it is cleared.
            doodleView.clearItemRedoStack();

        } else if (selectedItem != null) {
            PointF location = selectedItem.getLocation();
            dragOriginX = location.x;
            dragOriginY = location.y;
            if (selectedItem instanceof DoodleRotatableItemBase) {
                DoodleRotatableItemBase rotatableItem = (DoodleRotatableItemBase) selectedItem;
                // Rotation starts only if canRotate accepts the touch point; otherwise the drag
                // moves the item. Example: an item at 30 degrees touched at 10 degrees around the
                // pivot gives offset 20, and a later touch at 50 degrees sets the rotation to 70.
                if (rotatableItem.canRotate(doodleView.toX(touchX), doodleView.toY(touchY))) {
                    rotatableItem.setIsRotating(true);
                    rotationOffset = selectedItem.getItemRotate() - DrawUtil.computeAngle(selectedItem.getPivotX(), selectedItem.getPivotY(),
                            doodleView.toX(touchX), doodleView.toY(touchY));
                }
            }
        } else if (doodleView.isEditMode()) {
            // With nothing selected in edit mode, the drag pans the canvas from its current
            // translation.
            dragOriginX = doodleView.getDoodleTranslationX();
            dragOriginY = doodleView.getDoodleTranslationY();
        }
        doodleView.refresh();
    }

    /**
     * True only when the pen argument and the view's current pen are both TEXT or both BITMAP;
     * callers pass getPen, so in practice it tests the current pen.
     */
    public final boolean isTextOrBitmapPen(IDoodlePen pen) {
        IDoodlePen pen1 = doodleView.getPen();
        return (pen1 == DoodlePen.TEXT && pen == DoodlePen.TEXT) ||
                (pen1 == DoodlePen.BITMAP && pen == DoodlePen.BITMAP);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2 == null) {
            return false;
        }
        doodleView.setScrolling(true);
        lastTouchX = touchX;
        lastTouchY = touchY;
        touchX = e2.getX();
        touchY = e2.getY();
        if (doodleView.isEditMode() || isTextOrBitmapPen(doodleView.getPen())) {
            if (selectedItem != null) {
                if (selectedItem instanceof DoodleRotatableItemBase && ((DoodleRotatableItemBase) selectedItem).isRotating()) {
                    selectedItem.setItemRotate(rotationOffset + DrawUtil.computeAngle(selectedItem.getPivotX(), selectedItem.getPivotY(), doodleView.toX(touchX), doodleView.toY(touchY)));
                } else {
                    // The new location is the start location plus the touch offset since onDown,
                    // with both points converted to doodle coordinates, so the item follows the
                    // finger at any zoom.
                    selectedItem.setLocation(
                            dragOriginX + doodleView.toX(touchX) - doodleView.toX(startTouchX),
                            dragOriginY + doodleView.toY(touchY) - doodleView.toY(startTouchY)
                    );
                }
            } else if (doodleView.isEditMode()) {
                // Canvas panning works in view pixels: a 40 pixel drag moves the translation by 40
                // whatever the scale.
                doodleView.setDoodleTranslation(dragOriginX + touchX - startTouchX, dragOriginY + touchY - startTouchY);
            }
        } else {
            if (refinePath != null && refineItem != null) {
                // This smooths the stroke. The previous touch is the control point and the
                // midpoint between the previous and current touch is the end, so consecutive
                // segments join at midpoints. The whole path is redrawn onto the mask on each
                // move, and the refine item gets the same path.
                refinePath.quadTo(doodleView.toX(lastTouchX), doodleView.toY(lastTouchY), doodleView.toX((touchX + lastTouchX) / 2), doodleView.toY((touchY + lastTouchY) / 2));
                refineCanvas.drawPath(refinePath, strokePaint);
                refineItem.updatePath(refinePath);
            }
        }
        doodleView.refresh();
        return true;
    }

    @Override
    public void onScrollEnd(MotionEvent e) {
        if (e == null) {
            return;
        }
        doodleView.setScrolling(false);
        lastTouchX = touchX;
        lastTouchY = touchY;
        touchX = e.getX();
        touchY = e.getY();
        // Item editing ends here: rotation stops, center snaps a zoomed-out canvas back to scale
        // 1, and no refine runs.
        if (doodleView.isEditMode() || isTextOrBitmapPen(doodleView.getPen())) {
            if (selectedItem instanceof DoodleRotatableItemBase) {
                ((DoodleRotatableItemBase) selectedItem).setIsRotating(false);
            }
            center();
            return;
        }
        // beforeMagicRefine runs first, and afterMagicRefine runs in both the result handler and
        // the error handler, so the two hooks pair up however the refine ends.
        beforeMagicRefine();
        t_2<Bitmap> tObservable = magicRefine(refineBitmap,refinePath, currentBitmap)
                .l(m.a.h0.a_2.c)
                .i(m.a.z.a.a_2.a());
        a_2 disposables = this.disposables;
        // a failed refine is passed to the error consumer
        b disposable = tObservable
                .j(bitmap -> {
                    // A null result or the unchanged input bitmap adds nothing. Any other bitmap
                    // becomes a new DoodleBitmap item and clears the redo stack.
                    if(bitmap != currentBitmap && bitmap != null) {
                        if(doodleView.isOptimizeDrawing()) {
                            doodleView.markItemToOptimizeDrawing(new DoodleBitmap(doodleView, bitmap, true));
                        }else {
                            doodleView.addItem(new DoodleBitmap(doodleView, bitmap, true));
                        }

                        doodleView.clearItemRedoStack();
                    }
                    afterMagicRefine();
                }, throwable -> afterMagicRefine());
        // Kept in disposables so that detach can reach the pending refine.
        disposables.b(disposable);
    }

    public abstract t_2<Bitmap> magicRefine(final Bitmap refineBitmap, final Path refinePath, final Bitmap bitmap);
    public abstract void beforeMagicRefine();
    public abstract void afterMagicRefine();

    @Override
    public boolean onScaleBegin(ScaleGestureDetectorApi scale) {
        // Clearing the last focus makes the first onScale only record the focus, so a pinch does
        // not pan by the jump from an old focus.
        lastFocusX = null;
        lastFocusY = null;
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetectorApi scale) {
        if (scale == null) {
            return false;
        }
        doodleView.setScrolling(true);
        focusX = scale.getFocusX();
        focusY = scale.getFocusY();
        if (lastFocusX != null && lastFocusY != null) {
            float focusMoveX = (focusX - lastFocusX);
            float focusMoveY = (focusY - lastFocusY);
            // Only a focus move of more than one pixel on either axis pans, and it carries the
            // earlier small moves with it. For example, moves of 0.6 and then 0.7 are held as 1.3,
            // and a following move of 2 pans by 3.3. The held amount is reset even when a selected
            // item takes the pinch.
            if (Math.abs(focusMoveX) > 1 || Math.abs(focusMoveY) > 1) {
                if (this.selectedItem != null && supportScaleItem) {
                    //do nothing
                } else {
                    doodleView.setDoodleTranslationX(doodleView.getDoodleTranslationX() + focusMoveX + pendingTranslationX);
                    doodleView.setDoodleTranslationY(doodleView.getDoodleTranslationY() + focusMoveY + pendingTranslationY);
                }
                pendingTranslationX = 0;
                pendingTranslationY = 0;
            } else {
                pendingTranslationX += focusMoveX;
                pendingTranslationY += focusMoveY;
            }
        }
        // Factors are multiplied into pendingScale until their product is more than 0.005 from 1.
        // Factor 1.003 is held, then a factor of 1.004 applies 1.003 x 1.004.
        if (Math.abs(scale.getScaleFactor() * pendingScale - 1f) > 0.005f) {
            if (selectedItem != null && supportScaleItem)
                selectedItem.setScale(selectedItem.getScale() * scale.getScaleFactor() * pendingScale);
            else {
                // Canvas zoom is pivoted on the pinch focus, converted to doodle coordinates.
                doodleView.setDoodleScale(doodleView.getDoodleScale() * scale.getScaleFactor() * pendingScale,
                        doodleView.toX(focusX), doodleView.toY(focusY));
            }
            pendingScale = 1f;
        } else {
            pendingScale *= scale.getScaleFactor();
        }
        lastFocusX = focusX;
        lastFocusY = focusY;
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetectorApi scale) {
        if (scale == null) {
            return;
        }
        // Ends the pinch and lets center undo any zoom-out below 1.
        doodleView.setScrolling(false);
        center();
    }

    /**
     * Acts only when the canvas scale is below 1, animating it linearly to 1 over 350 ms. Each
     * frame scales around the focus stored by the last onScale, read at that frame.
     */
    public void center() {
        if (doodleView.getDoodleScale() < 1) {
            if (scaleAnimator == null) {
                scaleAnimator = new ValueAnimator();
                scaleAnimator.setDuration(350);
                scaleAnimator.setInterpolator(new LinearInterpolator());
                scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (float) animation.getAnimatedValue();
                        doodleView.setDoodleScale(value,
                                doodleView.toX(focusX),
                                doodleView.toY(focusY));
                        doodleView.refresh();
                    }
                });
            }
            // One animator is created lazily and reused; cancel stops a running animation before
            // its values are replaced, for example with 0.6 to 1.
            scaleAnimator.cancel();
            // Captured once when the animation starts.
            animStartTranslationX = doodleView.getDoodleTranslationX();
            animStartTranslationY = doodleView.getDoodleTranslationY();
            scaleAnimator.setFloatValues(doodleView.getDoodleScale(), 1f);
            scaleAnimator.start();
        }
    }

    /**
     * Runs on the lifecycle ON_DESTROY event and calls d on disposables, which holds the refine
     * handlers added in onScrollEnd.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void detach() {
        if(disposables != null) {
            disposables.d();
        }
    }

    public void setSelectionListener(ISelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public ISelectionListener getSelectionListener() {
        return selectionListener;
    }

    public boolean isSupportScaleItem() {
        return supportScaleItem;
    }

    public void setSupportScaleItem(boolean supportScaleItem) {
        this.supportScaleItem = supportScaleItem;
    }

    /**
     * The previous item is deselected, reported to the listener and passed to
     * notifyItemFinishedDrawing before the new item is selected, reported and marked for optimized
     * drawing. Passing null only clears the selection; passing the current item deselects and then
     * reselects it.
     */
    public final void setSelectedItem(IDoodleSelectableItem selectableItem) {
        IDoodleSelectableItem lastItem = selectedItem;
        selectedItem = selectableItem;

        if (lastItem != null) {
            lastItem.setSelected(false);
            if (selectionListener != null) {
                selectionListener.onSelectedItem(doodleView, lastItem, false);
            }

            doodleView.notifyItemFinishedDrawing(lastItem);
        }

        if (selectedItem != null) {
            selectedItem.setSelected(true);
            if (selectionListener != null) {
                selectionListener.onSelectedItem(doodleView, selectedItem, true);
            }

            doodleView.markItemToOptimizeDrawing(selectedItem);
        }
    }
}
