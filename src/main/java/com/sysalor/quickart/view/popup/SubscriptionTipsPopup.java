/*
 * The Builder fills a PopupParams, and create hands it to the constructor, which uses the given
 * content view, else inflates the layout resource, at the given size. showAsDropDown dims the
 * hosting activity's window to backgroundLevel, and the dismiss listener set in the constructor
 * puts the opacity back to 1.
 */
package com.sysalor.quickart.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.sysalor.quickart.view.popup.base.PopupParams;

/**
 * The tips window that tells a user a VIP material was picked, shown below the picture; its button
 * is wired by the screen (setOnViewClickListener).
 */
public class SubscriptionTipsPopup extends PopupWindow {
    public final Context context;
    public final PopupParams params;

    SubscriptionTipsPopup(Context context, PopupParams params) {
        // The default width -1 and height -2 are MATCH_PARENT and WRAP_CONTENT. Inflating with a
        // null parent means the layout root's own layout params are not applied.
        super(params.contentView != null ? params.contentView
                : LayoutInflater.from(context).inflate(params.layoutResId, null), params.width, params.height);
        this.context = context;
        this.params = params;
        setOutsideTouchable(params.outsideTouchable);
        setFocusable(params.focusable);
        setBackgroundDrawable(new ColorDrawable(0));
        // Restores full opacity however the popup closes, undoing the dimming applied in
        // showAsDropDown.
        setOnDismissListener(() -> setWindowAlpha(1f));
    }

    public void setOnViewClickListener(int viewId, View.OnClickListener listener) {
        View view = getContentView().findViewById(viewId);
        // Ids not found in the content view are skipped without error.
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    @Override
    public void showAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        // Dims only after showing; with the default level of 1 the window is left unchanged.
        setWindowAlpha(params.backgroundLevel);
    }

    private void setWindowAlpha(float alpha) {
        // Dimming needs an activity's window; with any other context the popup shows undimmed.
        if (context instanceof Activity) {
            WindowManager.LayoutParams attributes = ((Activity) context).getWindow().getAttributes();
            attributes.alpha = alpha;
            ((Activity) context).getWindow().setAttributes(attributes);
        }
    }

    public static class Builder {
        public final Context context;
        public final PopupParams params = new PopupParams();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setBackgroundLevel(float level) {
            params.backgroundLevel = level;
            return this;
        }

        public SubscriptionTipsPopup create() {
            return new SubscriptionTipsPopup(context, params);
        }
    }
}
