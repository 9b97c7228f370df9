/*
 * Provides the load-more footer for a BaseQuickAdapter list. The orientation index passed to the
 * constructor picks which of two layouts getRootView inflates. The other getters return the child
 * frames that BaseLoadMoreView shows or hides for each load state. The end-layout frame serves
 * both the end state and the complete state.
 */
package com.sysalor.common.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.common.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

public class BaseQuickLoadMoreView extends BaseLoadMoreView {

    @Retention(RetentionPolicy.SOURCE)
    public @interface LOAD_MORE_ORIENTATION {

    }

    /**
     * This value and the next are indexes into LOAD_MORE_LAYOUT_ID, so they must stay 0 and 1 in
     * the same order as that array.
     */
    public static final int LOAD_MORE_VERTICAL = 0;
    public static final int LOAD_MORE_HORIZONTAL = 1;

    /**
     * The vertical layout sits at index 0 and the horizontal layout at index 1.
     */
    private static final int[] LOAD_MORE_LAYOUT_ID = {R.layout.common_layout_load_more_vertical, R.layout.common_layout_load_more_horizontal};

    private int orientation;

    /**
     * The annotation does not restrict the value, so any orientation other than 0 or 1 only fails
     * later in getRootView, with an ArrayIndexOutOfBoundsException.
     */
    public BaseQuickLoadMoreView(@LOAD_MORE_ORIENTATION int orientation) {
        this.orientation = orientation;
    }

    @NotNull
    @Override
    public View getRootView(@NotNull ViewGroup parent) {
        // attachToRoot is false, so the adapter's view holder, not this call, adds the footer to
        // the parent.
        return LayoutInflater.from(parent.getContext()).inflate(LOAD_MORE_LAYOUT_ID[orientation], parent, false);
    }

    @NotNull
    @Override
    public View getLoadingView(@NotNull BaseViewHolder viewHolder) {
        return viewHolder.findView(R.id.fl_complete_layout_load_more);
    }

    @NotNull
    @Override
    public View getLoadFailView(@NotNull BaseViewHolder viewHolder) {
        return viewHolder.findView(R.id.fl_fail_layout_load_more);
    }

    @NotNull
    @Override
    public View getLoadEndView(@NotNull BaseViewHolder viewHolder) {
        return viewHolder.findView(R.id.fl_end_layout_load_more);
    }

    @NotNull
    @Override
    public View getLoadComplete(@NotNull BaseViewHolder viewHolder) {
        return viewHolder.findView(R.id.fl_end_layout_load_more);
    }
}
