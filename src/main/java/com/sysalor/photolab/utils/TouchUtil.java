/*
 * Widens the touch area of a seek bar or other view and throttles repeated clicks. Each
 * enlargeSeekBar overload installs a touch listener on the parent layout, replacing any listener
 * set there before, and forwards touches near the child as a new event aimed at the child. Both
 * isFastClick overloads read and write the static lastClickTime, so every caller shares one click
 * clock.
 */
package com.sysalor.photolab.utils;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

public class TouchUtil {
    // 两次点击按钮之间的点击间隔不能少于1000毫秒
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts at 0, so the first call of either isFastClick reports a normal click.
     */
    public static long lastClickTime;

    @SuppressLint("ClickableViewAccessibility")
    public static void enlargeSeekBar(ViewGroup pLayout, final SeekBar pSeekBar) {

        pLayout.setOnTouchListener((v, event) -> {
            Rect seekBarRect = new Rect();
            pSeekBar.getHitRect(seekBarRect);  //得到演示条的宽，高，坐标

            // 触摸点在进度条上下各扩展50像素的范围内时转发事件
            if (event.getY() >= seekBarRect.top - 50
                    && event.getY() <= seekBarRect.bottom + 50) {

                // The forwarded y is the centre of the hit rect, so top 100 and bottom 140 give
                // 120, while x is shifted by the rect's left edge.
                float y = seekBarRect.top + (seekBarRect.height() >> 1);
                float x = event.getX() - seekBarRect.left;
                // Clamped so a touch past either end lands on the end of the track: with left 20
                // and width 300, a touch at x = 10 becomes 0 and one at x = 400 becomes 300.
                if (x < 0) {
                    x = 0;
                } else if (x > seekBarRect.width()) {
                    x = seekBarRect.width();
                }

                MotionEvent er = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                        event.getAction(), x, y, event.getMetaState());
                return pSeekBar.onTouchEvent(er);
            }
            // Touches outside the band return false, leaving them unconsumed by the layout.
            return false;
        });
    }
    public static boolean isFastClick() {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        // Calls at 5000 and 5600 ms are 600 ms apart, so the second reports a fast click; the time
        // is saved on every call, so tapping every 600 ms keeps reporting fast.
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void enlargeSeekBar(ViewGroup pLayout, final View mView) {

        pLayout.setOnTouchListener((v, event) -> {
            Rect seekBarRect = new Rect();
            mView.getHitRect(seekBarRect);  //得到演示条的宽，高，坐标

            // 触摸点在进度条上下各扩展50像素的范围内时转发事件
            if (event.getY() >= seekBarRect.top - 50
                    && event.getY() <= seekBarRect.bottom + 50) {

                float y = seekBarRect.top + (seekBarRect.height() >> 1);
                float x = event.getX() - seekBarRect.left;
                if (x < 0) {
                    x = 0;
                } else if (x > seekBarRect.width()) {
                    x = seekBarRect.width();
                }

                MotionEvent er = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                        event.getAction(), x, y, event.getMetaState());
                return mView.onTouchEvent(er);
            }
            return false;
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    public static void enlargeSeekBar(ViewGroup pLayout, final SeekBar pSeekBar, boolean isAlpha) {

        pLayout.setOnTouchListener((v, event) -> {
            Rect seekBarRect = new Rect();
            pSeekBar.getHitRect(seekBarRect);  //得到演示条的宽，高，坐标

            // 触摸点在进度条上下各扩展50像素的范围内时转发事件
            if (event.getY() >= seekBarRect.top - 50
                    && event.getY() <= seekBarRect.bottom + 50) {

                float y = seekBarRect.top + (seekBarRect.height() >> 1);
                float x = event.getX() - seekBarRect.left;
                // Here x snaps to an end only when it is less than 2 px past it; farther out, such
                // as -5, it is forwarded unchanged.
                if (x < 0 && x > -2) {
                    x = 0;
                } else if (x > seekBarRect.width() && x < seekBarRect.width() + 2) {
                    x = seekBarRect.width();
                }

                MotionEvent er = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                        event.getAction(), x, y, event.getMetaState());
                return pSeekBar.onTouchEvent(er);
            }
            return false;
        });
    }

    /**
     * The parameter shadows the constant, so the caller picks the minimum gap while still sharing
     * lastClickTime with the other overload.
     */
    public static boolean isFastClick(long MIN_CLICK_DELAY_TIME) {
        boolean flag = true;
        long currentClickTime = System.currentTimeMillis();
        if ((currentClickTime - lastClickTime) >= MIN_CLICK_DELAY_TIME) {
            flag = false;
        }
        lastClickTime = currentClickTime;
        return flag;
    }
}
