/*
 * Colours the swatch in each row from a colour string, with one string per row.
 */
package com.sysalor.quickart.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.quickarte.R;

import java.util.List;

public class ColorListAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public ColorListAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, String item) {
        try {
            // The swatch background must be a GradientDrawable so its fill can be recoloured. A
            // different background type, or a string that Color.parseColor rejects, throws here,
            // and the catch only prints the trace and leaves the swatch as it was.
            GradientDrawable gradientDrawable = (GradientDrawable) helper.getView(R.id.iv_color).getBackground();
            gradientDrawable.setColor(Color.parseColor(item));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
