/*
 * Finds the required RecyclerView in the inflated view and stores it in the fragment's field.
 * unbind clears that field and the target, and a second call throws IllegalStateException.
 */
package com.sysalor.quickart.ui.fragment.materialcenter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sysalor.quickarte.R;

public class MaterialManagementFragment_ViewBinding implements Unbinder {

    public MaterialManagementFragment target;

    @UiThread
    public MaterialManagementFragment_ViewBinding(MaterialManagementFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.RecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MaterialManagementFragment target = this.target;
        // target is cleared right after this check, so this guard catches repeated calls.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
    }
}
