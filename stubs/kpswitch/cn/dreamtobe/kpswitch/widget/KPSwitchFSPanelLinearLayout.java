// Stand-in for JKeyboardPanelSwitch's panel layout (cn.dreamtobe.kpswitch, not served by the
// registry): a LinearLayout that takes the height of the soft keyboard it replaces.
package cn.dreamtobe.kpswitch.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class KPSwitchFSPanelLinearLayout extends LinearLayout {
    public KPSwitchFSPanelLinearLayout(Context context) {
        super(context);
    }

    public KPSwitchFSPanelLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Called with the keyboard's height once it is known. */
    public void refreshHeight(int panelHeight) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (panelHeight > 0 && params != null && params.height != panelHeight) {
            params.height = panelHeight;
            requestLayout();
        }
    }
}
