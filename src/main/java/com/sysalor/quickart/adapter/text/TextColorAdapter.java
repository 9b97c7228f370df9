/*
 * Binds each ColorBean as a swatch filled with its colour, and shows the selected mark only on
 * beans flagged as selected.
 */
package com.sysalor.quickart.adapter.text;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.editor.bean.ColorBean;
import com.sysalor.quickarte.R;

import java.util.List;

/** A row of colour swatches; the selected one shows its mark. */
public class TextColorAdapter extends BaseQuickAdapter<ColorBean, BaseViewHolder> {

    public TextColorAdapter(int layoutResId, @Nullable List<ColorBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, ColorBean item) {
        // setVisible keeps the mark's space when it is hidden, so swatches do not shift as the
        // selection moves.
        helper.setBackgroundColor(R.id.view_color, item.getColor())
                .setVisible(R.id.iv_selected, item.isSelected());
    }
}
