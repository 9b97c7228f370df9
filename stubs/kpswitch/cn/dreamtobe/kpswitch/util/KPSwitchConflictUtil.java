// Stand-in for JKeyboardPanelSwitch's panel/keyboard switching (cn.dreamtobe.kpswitch, not served
// by the registry): only the members that the text editor calls.
package cn.dreamtobe.kpswitch.util;

import android.app.Activity;
import android.view.View;

public class KPSwitchConflictUtil {
    /** Shows the panel in place of the keyboard. */
    public static void showPanel(View panelLayout) {
        Activity activity = (Activity) panelLayout.getContext();
        panelLayout.setVisibility(View.VISIBLE);
        if (activity.getCurrentFocus() != null) {
            KeyboardUtil.hideKeyboard(activity.getCurrentFocus());
        }
    }

    /** A full-screen or translucent-status window can't resize, so a placeholder takes the keyboard's room. */
    public static boolean isHandleByPlaceholder(Activity activity) {
        return ViewUtil.isFullScreen(activity) || ViewUtil.isTranslucentStatus(activity);
    }
}
