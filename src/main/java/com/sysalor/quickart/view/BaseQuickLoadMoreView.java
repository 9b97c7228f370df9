/*
 * Footer for the adapter library's load-more support: it inflates one of two layouts chosen by
 * orientation and returns the view inside that layout for each load-more state. The complete and
 * end states both resolve to the same view id, and the fail view's id comes from another module's
 * R class.
 */
package com.sysalor.quickart.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.BaseLoadMoreView;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.editor.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.jetbrains.annotations.NotNull;

public class BaseQuickLoadMoreView extends BaseLoadMoreView {
    /**
     * Source-only marker for orientation arguments; it lists no allowed values, so it restricts
     * nothing.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LOAD_MORE_ORIENTATION {
    }

    public int orientation;

    /**
     * orientation indexes this array: 0 selects the vertical layout and 1 the horizontal one; any
     * other value throws ArrayIndexOutOfBoundsException in getRootView.
     */
    public final static int[] layoutIds = {R.layout.common_layout_load_more_vertical,R.layout.common_layout_load_more_horizontal};

    public BaseQuickLoadMoreView(@LOAD_MORE_ORIENTATION int orientation){
        this.orientation = orientation;
    }

    @NotNull
    @Override
    public View getRootView(@NotNull ViewGroup parent) {
        return LayoutInflater.from(parent.getContext()).inflate(layoutIds[orientation], parent, false);
    }

    @NotNull
    @Override
    public View getLoadingView(@NotNull BaseViewHolder baseViewHolder) {
        return baseViewHolder.findView(R.id.fl_complete_layout_load_more);
    }

    @NotNull
    @Override
    public View getLoadComplete(@NotNull BaseViewHolder baseViewHolder) {
        return baseViewHolder.findView(R.id.fl_end_layout_load_more);
    }

    @NotNull
    @Override
    public View getLoadEndView(@NotNull BaseViewHolder baseViewHolder) {
        return baseViewHolder.findView(R.id.fl_end_layout_load_more);
    }

    @NotNull
    @Override
    public View getLoadFailView(@NotNull BaseViewHolder baseViewHolder) {
        return baseViewHolder.findView(com.sysalor.component.R.id.fl_fail_layout_load_more);
    }
}
