/*
 * Lists fusion modes by name and marks the row whose layout position equals selectedPosition as
 * selected.
 */
package com.sysalor.quickart.adapter.edit;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.quickart.bean.FusionModeBean;
import com.sysalor.quickarte.R;

import java.util.List;

public class EditFusionModeAdapter extends BaseQuickAdapter<FusionModeBean, BaseViewHolder> {

    /**
     * Holds the layout position of the highlighted row. It is 0 by default, so the first row
     * starts selected, and a change shows only on rows that are bound again.
     */
    public int selectedPosition = 0;

    public EditFusionModeAdapter(int layoutResId, @Nullable List<FusionModeBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, FusionModeBean item) {
        int layoutPosition = holder.getLayoutPosition();
        AppCompatTextView textView = holder.getView(R.id.tv_item_fusion_mode);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setSingleLine(true);
        // A TextView scrolls its marquee only while selected, so the later setSelected call limits
        // scrolling to the chosen row.
        textView.setSelected(true);
        textView.setFocusable(true);
        textView.setFocusableInTouchMode(true);
        textView.setSelected(selectedPosition == layoutPosition);
        // A null or empty name leaves whatever text the view already holds.
        if (!TextUtils.isEmpty(item.getName())) {
            textView.setText(item.getName());
        }
    }
}
