/*
 * Binds ReportDialog's views in the ButterKnife style. The constructor assigns tvContent, checks
 * that the confirm view exists with the expected type, and makes it dismiss the dialog through a
 * debouncing click listener. unbind clears the field and the listener and may be called only once.
 */
package com.sysalor.quickart.ui.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.component.R;

public class ReportDialog_ViewBinding implements Unbinder {
    public ReportDialog target;

    /**
     * Kept only so unbind can detach the click listener; the dialog itself has no field for this
     * view.
     */
    public View confirmView;

    @UiThread
    public ReportDialog_ViewBinding(ReportDialog target, View source) {
        this.target = target;

        View view;
        // Throws IllegalStateException quoting the description if the view is missing or not an
        // AppCompatTextView.
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, com.sysalor.editor.R.id.tv_confirm, "field 'tvConfirm' and method 'onViewClicked'");
        // The cast result is discarded: the call only checks the view's type.
        Utils.castView(view, com.sysalor.editor.R.id.tv_confirm, "field 'tvConfirm'", AppCompatTextView.class);
        confirmView = view;
        // The debouncing listener ignores further clicks that arrive in quick succession, so a
        // double tap does not try to dismiss twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // dismissAllowingStateLoss does not throw if the host's state has already been
                // saved.
                target.dismissAllowingStateLoss();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ReportDialog target = this.target;
        // A second call finds target null and throws, which makes unbinding one-time only.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.tvContent = null;

        confirmView.setOnClickListener(null);
        confirmView = null;

    }
}
