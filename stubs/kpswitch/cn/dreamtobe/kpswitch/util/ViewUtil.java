// Stand-in for JKeyboardPanelSwitch's window checks (cn.dreamtobe.kpswitch, not served by the registry).
package cn.dreamtobe.kpswitch.util;

import android.app.Activity;
import android.view.WindowManager;

public class ViewUtil {
    public static boolean isFullScreen(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static boolean isTranslucentStatus(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) != 0;
    }
}
