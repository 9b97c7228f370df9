/*
 * Binds the fragment's five views by id and wires the retry button through a debouncing click
 * listener. A retry tap shows the loading panel and reloads from page 1 when a network is
 * available; otherwise it shows the no-network panel. unbind nulls every bound field and the
 * button listener, and throws IllegalStateException on a second call.
 */
package com.sysalor.quickart.ui.fragment.materialcenter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sysalor.common.util.NetWorkUtil;
import com.sysalor.common.util.ViewUtil;
import com.sysalor.quickarte.R;

public class NewMaterialCenterFragment_ViewBinding implements Unbinder {
    public NewMaterialCenterFragment target;

    /**
     * Kept so unbind can remove its click listener.
     */
    public View retryButton;

    @UiThread
    public NewMaterialCenterFragment_ViewBinding(NewMaterialCenterFragment target, View source) {
        this.target = target;

        target.srl = Utils.findRequiredViewAsType(source, R.id.srl, "field 'srl'", SwipeRefreshLayout.class);
        target.rv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'rv'", RecyclerView.class);
        target.clLoading = Utils.findRequiredViewAsType(source, R.id.cl_loading, "field 'clLoading'", ConstraintLayout.class);
        target.clNoNet = Utils.findRequiredViewAsType(source, com.sysalor.common.R.id.cl_no_net, "field 'clNoNet'", ConstraintLayout.class);
        target.clRetry = Utils.findRequiredViewAsType(source, R.id.cl_retry, "field 'clRetry'", ConstraintLayout.class);

        retryButton = Utils.findRequiredView(source, com.sysalor.material.R.id.btn_retry, "method 'onClicked'");
        // DebouncingOnClickListener drops rapid repeat taps, so one burst of taps starts a single
        // reload.
        retryButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                if (view.getId() == com.sysalor.material.R.id.btn_retry) {
                    // Follows the same network check as init. Online, it resets page to 1 and
                    // calls loadPage, whose result replaces the list. Offline, it only shows the
                    // no-network panel.
                    if (NetWorkUtil.isNetWorkAvailable(target.requireActivity())) {
                        ViewUtil.gone(target.rv);
                        ViewUtil.visible(target.clLoading);
                        ViewUtil.gone(target.clNoNet);
                        ViewUtil.gone(target.clRetry);
                        target.page = 1;
                        target.loadPage(1);
                    } else {
                        ViewUtil.gone(target.rv);
                        ViewUtil.gone(target.clLoading);
                        ViewUtil.visible(target.clNoNet);
                        ViewUtil.gone(target.clRetry);
                    }
                }
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NewMaterialCenterFragment target = this.target;
        // target is cleared on the next line, so a second call fails here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.srl = null;
        target.rv = null;
        target.clLoading = null;
        target.clNoNet = null;
        target.clRetry = null;

        retryButton.setOnClickListener(null);
        retryButton = null;
    }
}
