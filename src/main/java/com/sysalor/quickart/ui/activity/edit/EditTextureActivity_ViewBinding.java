/*
 * Connects EditTextureActivity to its layout for ButterKnife. The constructor looks up three views
 * by id into the activity's fields and sends clicks on iv_ok_edit and btn_sub to onClicked. It
 * keeps those two views so that unbind can detach their listeners and clear each field it set.
 */
package com.sysalor.quickart.ui.activity.edit;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.quickarte.R;

public class EditTextureActivity_ViewBinding implements Unbinder {
    public EditTextureActivity target;

    public View okView;
    public View subView;

    @UiThread
    public EditTextureActivity_ViewBinding(final EditTextureActivity activity, View source) {
        target = activity;

        View view;
        // findRequiredViewAsType throws if the view is missing or of another type, naming the
        // field in its message.
        activity.mClSubscriptionTips = Utils.findRequiredViewAsType(source, R.id.cl_subscription_tips, "field 'mClSubscriptionTips'", ConstraintLayout.class);
        activity.ivPicture = Utils.findRequiredViewAsType(source, R.id.iv_picture, "field 'ivPicture'", AppCompatImageView.class);
        activity.rvTexture = Utils.findRequiredViewAsType(source, R.id.rv_texture, "field 'rvTexture'", RecyclerView.class);

        view = Utils.findRequiredView(source, R.id.iv_ok_edit, "method 'onClicked'");
        okView = view;
        // DebouncingOnClickListener ignores further clicks until its re-enabling runnable has run
        // on the main thread, then passes the click to doClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClicked(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.btn_sub, "method 'onClicked'");
        subView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                activity.onClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // target is cleared first, so a second unbind throws instead of clearing the fields again.
        EditTextureActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target = null;
        target.mClSubscriptionTips = null;
        target.ivPicture = null;
        target.rvTexture = null;
        okView.setOnClickListener(null);
        okView = null;
        subView.setOnClickListener(null);
        subView = null;
    }
}
