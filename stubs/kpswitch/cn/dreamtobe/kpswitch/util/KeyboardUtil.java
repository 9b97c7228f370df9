// Stand-in for JKeyboardPanelSwitch's keyboard helper (cn.dreamtobe.kpswitch, not served by the
// registry): hides the keyboard, and a layout listener that hands the keyboard's height to the panel.
package cn.dreamtobe.kpswitch.util;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

public class KeyboardUtil {
    public static void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public interface OnKeyboardShowingListener {
        void onKeyboardShowing(boolean isShowing);
    }

    /** Watches the content view's visible frame; what the keyboard covers is its height. */
    public static class KeyboardStatusListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private final ViewGroup contentView;
        private final KPSwitchFSPanelLinearLayout panel;
        private final OnKeyboardShowingListener listener;
        private final int screenHeight;
        private boolean showing;

        /**
         * This stub ignores fullScreen, translucentStatus and fitsSystemWindows and always
         * measures the keyboard as the screen height minus the visible frame's bottom, unlike the
         * library, which uses these flags to choose how the keyboard's height is measured.
         */
        public KeyboardStatusListener(boolean fullScreen, boolean translucentStatus, boolean fitsSystemWindows,
                                      ViewGroup contentView, KPSwitchFSPanelLinearLayout panel,
                                      OnKeyboardShowingListener listener, int screenHeight) {
            this.contentView = contentView;
            this.panel = panel;
            this.listener = listener;
            this.screenHeight = screenHeight;
        }

        @Override
        public void onGlobalLayout() {
            Rect frame = new Rect();
            contentView.getWindowVisibleDisplayFrame(frame);
            int keyboardHeight = screenHeight - frame.bottom;
            boolean nowShowing = keyboardHeight > screenHeight / 4;
            if (nowShowing) {
                panel.refreshHeight(keyboardHeight);
            }
            if (nowShowing != showing) {
                showing = nowShowing;
                if (listener != null) {
                    listener.onKeyboardShowing(nowShowing);
                }
            }
        }
    }
}
