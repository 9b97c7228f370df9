/*
 * Pans a RemoveView under a single pointer, then pulls the content back inside the view's edges.
 * onDown shifts the translation by the touch point's offset from the movable rect's centre.
 * onScrollBegin records the resulting translation. onScroll moves against the finger by its offset
 * from downX/downY, divided by getRealScale(). onScrollEnd calls limitBound(true), which works out
 * a corrected translation for each axis from getBounds(), the view size and the rotation, then
 * animates toward it. The constructor also places the copy location from RemovePen.COPY at the
 * bitmap centre.
 */
package com.sysalor.editor.view.remove.gesture;

import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.sysalor.editor.view.gesture.TouchGestureDetector;
import com.sysalor.editor.view.remove.CopyLocation;
import com.sysalor.editor.view.remove.RemovePen;
import com.sysalor.editor.view.remove.RemoveView;

import com.sysalor.common.util.HashCodeUtil;

public class OnMoveTouchGestureListener extends TouchGestureDetector.OnTouchGestureListener {
    public RemoveView removeView;

    /**
     * Created lazily by limitBound(true) and reused; its own values carry only the X translation.
     */
    public ValueAnimator animator;
    /**
     * Y start and end for the bound animation, kept in fields because the animator's values hold
     * only X.
     */
    public float animStartTranslationY;
    public float animEndTranslationY;

    public float touchX;
    public float touchY;

    public float downX;
    public float downY;

    /**
     * Translation saved in onDown and read again in onScrollBegin; onScroll offsets from it.
     */
    public float startTranslationX;
    public float startTranslationY;

    public CopyLocation copyLocation;

    public OnMoveTouchGestureListener(RemoveView removeView) {
        this.removeView = removeView;
        // Resets the copy location and then places it at the bitmap centre, for example (540, 960)
        // for a 1080×1920 bitmap.
        copyLocation = RemovePen.COPY.getCopyLocation();
        copyLocation.reset();
        copyLocation.updateLocation(removeView.getBitmap().getWidth() / 2f, removeView.getBitmap().getHeight() / 2f);
    }

    /**
     * With isAnim false the corrected translation applies at once; with true it is animated over
     * 350 ms from the translation read on entry.
     */
    public void limitBound(boolean isAnim) {
        float translationX = removeView.getTranslationX();
        float translationY = removeView.getTranslationY();

        // At most one branch per axis applies. A rect that fits inside the view is centred by
        // formula, and one that overflows but leaves a gap at one edge is shifted by that gap.
        RectF movableRect = removeView.getBounds();

        float newTranslationX = removeView.getTranslationX();
        float newTranslationY = removeView.getTranslationY();

        // Sizes are multiplied by getRotateScale(), so the centring formula uses the rotated
        // extent.
        float centerWidth = removeView.getCenterWidth() * removeView.getRotateScale();
        float centerHeight = removeView.getCenterHeight() * removeView.getRotateScale();

        if (movableRect.height() <= removeView.getHeight()) {// 不够高
            if (removeView.getRotate() == 0 || removeView.getRotate() == 180) {
                // When the content is no taller than the view, translation becomes (centerHeight −
                // centerHeight × scale) / 2, so 1000 and 0.8 give 100; at other rotations the same
                // correction goes to X.
                newTranslationY = (centerHeight - centerHeight * removeView.getScale()) / 2;
            } else {
                newTranslationX = (centerWidth - centerWidth * removeView.getScale()) / 2;
            }
        } else if (movableRect.top > 0 && movableRect.bottom >= removeView.getHeight()) {// 往下超出了
            // The top edge sits below the view's top while the bottom still reaches the view's
            // bottom, so the gap equals top.
            float disY = movableRect.top;
            // At 0° the gap is subtracted from Y and at 180° added to it; at 90° it is subtracted
            // from X and at the other quarter turn added. For example, top 50 at 0° lowers
            // translationY by 50.
            if (removeView.getRotate() == 0 || removeView.getRotate() == 180) {
                if (removeView.getRotate() == 0) {
                    newTranslationY = newTranslationY - disY;
                } else {
                    newTranslationY = newTranslationY + disY;
                }
            } else {
                if (removeView.getRotate() == 90) {
                    newTranslationX = newTranslationX - disY;
                } else {
                    newTranslationX = newTranslationX + disY;
                }
            }
        } else if (movableRect.bottom < removeView.getHeight() && movableRect.top <= 0) {// 往上超出了
            // The gap below the content is the view height minus bottom: height 1920 and bottom
            // 1800 give 120.
            float disY = removeView.getHeight() - movableRect.bottom;
            if (removeView.getRotate() == 0 || removeView.getRotate() == 180) {
                if (removeView.getRotate() == 0) {
                    newTranslationY = newTranslationY + disY;
                } else {
                    newTranslationY = newTranslationY - disY;
                }
            } else {
                // Here 90° adds to X and the other quarter turn subtracts, the reverse of the
                // top-gap branch.
                if (removeView.getRotate() != 90) {
                    newTranslationX = newTranslationX - disY;
                } else {
                    newTranslationX = newTranslationX + disY;
                }
            }
        }
        // The width pass mirrors the height pass; at 0° and 180° it corrects X, otherwise Y.
        if (movableRect.width() <= removeView.getWidth()) {// 不够宽
            if (removeView.getRotate() == 0 || removeView.getRotate() == 180) {
                newTranslationX = (centerWidth - centerWidth * removeView.getScale()) / 2;
            } else {
                newTranslationY = (centerHeight - centerHeight * removeView.getScale()) / 2;
            }
        } else if (movableRect.left > 0 && movableRect.right >= removeView.getWidth()) {// 往右超出了
            // Left gap equals left; at 90° it is added to Y and at the other quarter turn
            // subtracted.
            float disX = movableRect.left;
            if (removeView.getRotate() == 0 || removeView.getRotate() == 180) {
                if (removeView.getRotate() == 0) {
                    newTranslationX = newTranslationX - disX;
                } else {
                    newTranslationX = newTranslationX + disX;
                }
            } else {
                if (removeView.getRotate() == 90) {
                    newTranslationY = newTranslationY + disX;
                } else {
                    newTranslationY = newTranslationY - disX;
                }
            }
        } else if (movableRect.right < removeView.getWidth() && movableRect.left <= 0) {// 往左超出了
            // Right gap is width minus right, for example 1080 − 1000 = 80.
            float disX = removeView.getWidth() - movableRect.right;
            if (removeView.getRotate() == 0 || removeView.getRotate() == 180) {
                if (removeView.getRotate() == 0) {
                    newTranslationX = newTranslationX + disX;
                } else {
                    newTranslationX = newTranslationX - disX;
                }
            } else {
                if (removeView.getRotate() != 90) {
                    newTranslationY = newTranslationY + disX;
                } else {
                    newTranslationY = newTranslationY - disX;
                }
            }
        }

        // The animator is built once; each call only replaces its ranges before starting.
        if (isAnim) {
            if (animator == null) {
                animator = new ValueAnimator();
                animator.setDuration(350);
                HashCodeUtil.configureAnimator(animator);
                animator.addUpdateListener(new MoveLimitListener(OnMoveTouchGestureListener.this));
            }
            animator.setFloatValues(translationX, newTranslationX);
            animStartTranslationY = translationY;
            animEndTranslationY = newTranslationY;
            animator.start();
        } else {
            removeView.setTranslation(newTranslationX, newTranslationY);
        }

    }
    
    @Override
    public boolean onDown(MotionEvent event) {
        if (event == null) {
            return false;
        }
        removeView.setTouching(true);
        downX = event.getX();
        downY = event.getY();
        touchX = downX;
        touchY = downY;

        // Saved before the shift, so the onDown jump is measured from the translation at touch
        // time.
        startTranslationX = removeView.getTranslationX();
        startTranslationY = removeView.getTranslationY();

        // Offset from the movable rect's centre, divided by real scale: touch 600, centre 500 and
        // real scale 2 give dx 50, and translation becomes startTranslationX − 50.
        float dx = (touchX - removeView.getMovableRect().centerX()) / removeView.getRealScale();
        float dy = (touchY - removeView.getMovableRect().centerY()) / removeView.getRealScale();
        // 更新位置
        removeView.setTranslation(startTranslationX - dx, startTranslationY - dy);
        removeView.refresh();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent event) {
        super.onLongPress(event);
        removeView.getLongPressLiveData().setValue(true);
        removeView.setTouching(true);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        if (e2 == null) {
            return false;
        }
        // Ignores one-finger drags when only scaling is enabled.
        if (removeView.isEnableOnlyScale() && e2.getPointerCount() <= 1) {
            return false;
        }
        removeView.setTouching(true);
        touchX = e2.getX();
        touchY = e2.getY();

        // Uses the total offset from downX rather than the per-event distance; dragging 100 px
        // right at real scale 2 moves translation by −50.
        float dx = (touchX - downX) / removeView.getRealScale();
        float dy = (touchY - downY) / removeView.getRealScale();
        // 更新位置
        removeView.setTranslation(startTranslationX - dx, startTranslationY - dy);
        removeView.refresh();
        return true;
    }

    @Override
    public void onScrollBegin(MotionEvent event) {
        if (event == null) {
            return;
        }
        removeView.setTouching(true);
        touchX = event.getX();
        touchY = event.getY();

        // Replaces the value saved in onDown with the current translation, which includes onDown's
        // shift when that ran first.
        startTranslationX = removeView.getTranslationX();
        startTranslationY = removeView.getTranslationY();
        removeView.refresh();
    }

    @Override
    public void onScrollEnd(MotionEvent event) {
        if (event == null) {
            return;
        }
        touchX = event.getX();
        touchY = event.getY();

        // 抬起后检查位置，是否要移会原来的位置
        limitBound(true);
        // The redraw and preview reset happen as soon as the bound animation starts, not when it
        // ends.
        removeView.refresh();
        removeView.resetPreviewRect();
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        if (event == null) {
            return false;
        }
        // A tap only clears the touching state and redraws; onDown's shift stays in place.
        removeView.setTouching(false);
        touchX = event.getX();
        touchY = event.getY();
        removeView.refresh();
        return true;
    }

    @Override
    public void onUpOrCancel(MotionEvent event) {
        super.onUpOrCancel(event);
        // The long-press flag set in onLongPress resets here on every up or cancel.
        removeView.getLongPressLiveData().setValue(false);
        removeView.setTouching(false);
    }
}
