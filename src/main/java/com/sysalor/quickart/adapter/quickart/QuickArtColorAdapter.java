/*
 * Shows a strip of colour choices in which row 0 is a special entry drawn in its own iv_none view.
 * singleSelect marks the tapped entry and clears any other selected entry. Visible rows are
 * redrawn at once by calling convert on their holders, and rows without a holder fall back to
 * notifyItemChanged. Selection lives in each TextColorBean, so convert only reflects that flag.
 */
package com.sysalor.quickart.adapter.quickart;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.quickart.bean.TextColorBean;
import com.sysalor.quickarte.R;

import java.util.List;

public class QuickArtColorAdapter extends BaseQuickAdapter<TextColorBean, BaseViewHolder> {
    public QuickArtColorAdapter(int layoutResId, @Nullable List<TextColorBean> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, TextColorBean item) {
        ((AppCompatImageView)helper.getView(R.id.iv_color)).setImageResource(item.getResId());
        // Row 0 shows only iv_none and every other row shows only iv_color, so one layout serves
        // both kinds of entry.
        helper.setVisible(R.id.iv_none, helper.getAdapterPosition() == 0);
        helper.setVisible(R.id.iv_color, helper.getAdapterPosition() != 0);

        // For row 0, selection is shown through the view's selected state rather than through the
        // iv_select mark.
        if (helper.getAdapterPosition() == 0) {
            helper.setImageResource(R.id.iv_none, item.getResId());
            helper.getView(R.id.iv_none).setSelected(item.isSelected());
        }

        // The select mark stays hidden on rows 0, 1 and 2 even when they are selected; from row 3
        // on it follows isSelected.
        if (helper.getAdapterPosition() != 0
                && helper.getAdapterPosition() != 1
                && helper.getAdapterPosition() != 2) {
            helper.setVisible(R.id.iv_select, item.isSelected());
        } else {
            helper.setVisible(R.id.iv_select, false);
        }
    }

    /**
     * 单选
     */
    public void singleSelect(int position, RecyclerView rv) {
        // Tapping an entry that is already selected returns early, so no other row is cleared
        // either.
        if (getData().get(position).isSelected()) {
            return;
        }
        getData().get(position).setSelected(true);
        // findViewHolderForLayoutPosition gives null when no holder is laid out at that position,
        // and notifyItemChanged then rebinds the row later.
        BaseViewHolder viewHolder = (BaseViewHolder) rv.findViewHolderForLayoutPosition(position);
        if (viewHolder != null) {
            convert(viewHolder, getItem(position));
        } else {
            notifyItemChanged(position);
        }
        // Only entries that are still selected are cleared and redrawn, so untouched rows are not
        // rebound.
        for (int i = 0, len = getData().size(); i < len; i++) {
            if (i != position) {
                TextColorBean it = getData().get(i);
                if (it.isSelected()) {
                    it.setSelected(false);
                    BaseViewHolder viewHolderNo = (BaseViewHolder) rv.findViewHolderForLayoutPosition(i);
                    if (viewHolderNo != null) {
                        convert(viewHolderNo, it);
                    } else {
                        notifyItemChanged(i);
                    }
                }
            }
        }
    }
}
