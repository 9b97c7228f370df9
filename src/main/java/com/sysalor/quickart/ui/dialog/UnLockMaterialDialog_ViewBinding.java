/*
 * Binds UnLockMaterialDialog's views in the ButterKnife style. The constructor looks up all eight
 * required views and assigns them to the dialog's fields. It also attaches a debouncing click
 * listener to each of the two option containers and keeps those containers so unbind can detach
 * the listeners. unbind nulls every field and may be called only once.
 */
package com.sysalor.quickart.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.quickarte.R;

public class UnLockMaterialDialog_ViewBinding implements Unbinder {
    public UnLockMaterialDialog target;

    /**
     * References kept solely so unbind can clear their click listeners.
     */
    public View vipUnlockView;
    public View adUnlockView;

    @UiThread
    public UnLockMaterialDialog_ViewBinding(UnLockMaterialDialog target, View source) {
        this.target = target;

        View view;
        // Each lookup throws IllegalStateException naming the field if its view is missing or has
        // the wrong type, so a layout lacking any of the eight views fails while the binding is
        // built.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", AppCompatTextView.class);
        target.ivTitle = Utils.findRequiredViewAsType(source, R.id.iv_title, "field 'ivTitle'", AppCompatImageView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, com.sysalor.component.R.id.tv_content, "field 'tvContent'", AppCompatTextView.class);
        // findRequiredView plus castView is used because the same view is needed both as a typed
        // field and as a plain click target.
        view = Utils.findRequiredView(source, R.id.cl_vip_unlock, "field 'clVipUnlock' and method 'onViewClicked'");
        target.clVipUnlock = Utils.castView(view, R.id.cl_vip_unlock, "field 'clVipUnlock'", ConstraintLayout.class);
        vipUnlockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                switch (v.getId()){
                    case R.id.cl_vip_unlock:
                        break;
                }
            }
        });
        view = Utils.findRequiredView(source, R.id.cl_ad_unlock, "field 'clAdUnlock' and method 'onViewClicked'");
        target.clAdUnlock = Utils.castView(view, R.id.cl_ad_unlock, "field 'clAdUnlock'", ConstraintLayout.class);
        adUnlockView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                switch (v.getId()){
                    case R.id.cl_ad_unlock:
                        break;
                }
            }
        });
        target.tvAdLock = Utils.findRequiredViewAsType(source, R.id.tv_ad_ok, "field 'tvAdLock'", AppCompatTextView.class);
        target.tvVipLock = Utils.findRequiredViewAsType(source, R.id.tv_vip_ok, "field 'tvVipLock'", AppCompatTextView.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, com.sysalor.editor.R.id.tv_desc, "field 'tvDesc'", AppCompatTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        UnLockMaterialDialog target = this.target;
        // A second call finds target null and throws, so unbinding happens only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        // Nulling the fields stops the dialog from holding on to the destroyed view hierarchy.
        target.tvTitle = null;
        target.ivTitle = null;
        target.tvContent = null;
        target.clVipUnlock = null;
        target.clAdUnlock = null;
        target.tvAdLock = null;
        target.tvVipLock = null;
        target.tvDesc = null;

        // The anonymous listeners hold a reference to this binding, so they are removed before the
        // container references are dropped.
        vipUnlockView.setOnClickListener(null);
        vipUnlockView = null;
        adUnlockView.setOnClickListener(null);
        adUnlockView = null;

    }
}
