/*
 * Tints an image view's picture by state: the pressed colour while pressed, the selected colour
 * while selected, and no tint otherwise. Attributes read in the constructor set the two colours,
 * the start state and an optional resource to reload when deselected. Tints go onto srcDrawable, a
 * mutated drawable that the constructor, getSrcDrawable and setImageResource refresh. onTouchEvent
 * drives setPressed, which on release falls back to setSelected. It also recognises a short, still
 * touch as a tap and calls the listener given to setOnClickListener.
 */
package com.sysalor.quickart.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import androidx.core.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.sysalor.quickart.R;

public class AutomatiColorImageView extends AppCompatImageView {
    public boolean pressed;//cur pressed state
    public boolean selected;//cur selected state

    /**
     * Read from the pressedColor and selectedColor attributes, and 0 when an attribute is absent.
     */
    public int pressedColor;
    public int selectedColor;
    /**
     * When nonzero, setSelected(false) reloads this resource to get an untinted image instead of
     * clearing the tint.
     */
    public int resId;
    /**
     * Mutated drawable that tints are applied to, so tinting does not change state shared with
     * other drawables loaded from the same resource.
     */
    public Drawable srcDrawable;

    public AutomatiColorImageView(Context context) {
        this(context, null);
    }

    public AutomatiColorImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutomatiColorImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The attributes are all read into fields before recycle, since the TypedArray must not be
        // used afterwards.
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.AutomatiColorImageView);
        pressed = array.getBoolean(R.styleable.AutomatiColorImageView_pressed, false);
        selected = array.getBoolean(R.styleable.AutomatiColorImageView_selected, false);
        pressedColor = array.getColor(R.styleable.AutomatiColorImageView_pressedColor, 0);
        selectedColor = array.getColor(R.styleable.AutomatiColorImageView_selectedColor, 0);
        resId = array.getResourceId(R.styleable.AutomatiColorImageView_resId, 0);
        array.recycle();
        Drawable drawable = getDrawable();
        if (drawable != null) {
            // mutate gives this view its own drawable state, so setTint here does not spread to
            // other users of the same resource.
            srcDrawable = drawable.mutate();
            if (selected) {
                applyTint(srcDrawable, selectedColor);
            }
        }
    }

    /**
     * 使用支持兼容库的方法对图片染色
     */
    public void applyTint(@NonNull Drawable src, int color) {
        // Any exception is printed and swallowed, so a failed tint leaves the current image in
        // place.
        try {
            Drawable drawable = DrawableCompat.wrap(src);
            drawable.setTint(color);
            setImageDrawable(drawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps the parent from intercepting this view's touch events.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }

    /**
     * Fills srcDrawable lazily from the current image when nothing was captured yet; it returns
     * null if the view has no image.
     */
    public Drawable getSrcDrawable() {
        if (srcDrawable == null) {
            Drawable drawable = getDrawable();
            if (drawable != null) {
                srcDrawable = drawable.mutate();
            }
        }
        return srcDrawable;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (srcDrawable != null) {
            // Hides the tinted drawable once the view leaves the window; the drawable reference
            // itself is kept.
            srcDrawable.setVisible(false, false);
        }
    }

    /**
     * Touch-tracking state used by onTouchEvent to tell a tap from a press-and-drag.
     */
    public long pressTime;
    public float lastX;
    public float lastY;
    public int moveDeltaX;
    public int moveDeltaY;

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                lastX = event.getX();
                lastY = event.getY();
                moveDeltaX = 0;
                moveDeltaY = 0;
                pressTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                // Adds up absolute movement per step; the compound assignment narrows each float
                // step to an int, so a 0.8 px step adds 0 and a 3.6 px step adds 3.
                moveDeltaX += Math.abs(event.getX() - lastX);
                moveDeltaY += Math.abs(event.getY() - lastY);
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                setPressed(false);
                long holdTime = System.currentTimeMillis() - pressTime;
                // A tap needs a hold of at most 200 ms and at most 20 px of summed movement per
                // axis. For example, 150 ms with 12 px of movement calls the listener, but 250 ms
                // does not.
                if (holdTime <= 200 &&
                        moveDeltaX <= 20 && moveDeltaY <= 20
                        && clickListener != null) {
                    clickListener.onClick(this);
                }
                break;
        }
        // The event still reaches the superclass so the view's normal touch handling runs
        // alongside this tap check.
        return super.onTouchEvent(event);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            srcDrawable = drawable.mutate();
        }
    }

    public OnClickListener clickListener;

    @Override
    public void setOnClickListener(@Nullable OnClickListener clickListener) {
        // The listener is kept in this class's field and not passed to the superclass, so it fires
        // only from the tap check in onTouchEvent.
        setClickable(true);
        this.clickListener = clickListener;
    }

    @Override
    public void setPressed(boolean pressed) {
        // Pressing tints with pressedColor. Releasing reapplies the current selected state, which
        // restores the selected tint or removes the tint.
        this.pressed = pressed;
        if (pressed) {
            Drawable src = getSrcDrawable();
            applyTint(src, pressedColor);
        } else {
            // On release the image goes back to the selected tint, or to no tint.
            setSelected(selected);
        }
    }

    /**
     * Only stores the id; the image changes the next time setSelected(false) runs.
     */
    public void setResId(int resId) {
        this.resId = resId;
    }

    @Override
    public void setSelected(boolean selected) {
        // Selecting tints srcDrawable with selectedColor, and the tint stays until deselection or
        // a press.
        this.selected = selected;
        if (selected) {
            Drawable src = getSrcDrawable();
            applyTint(src, selectedColor);
        } else {
            // With a resId this reloads the untinted image, and the setImageResource override also
            // refreshes srcDrawable; without one the tint is taken off the current image.
            if (resId != 0) {
                setImageResource(resId);
            } else {
                Drawable src = getSrcDrawable();
                if (src != null) {
                    DrawableCompat.setTintList(src, null);
                    setImageDrawable(src);
                }
            }
        }
    }

}
