/*
 * Binds each TextTemplateBean to a row by writing its text, text colour and background colour onto
 * the row's tv_template view; the row layout id comes from the constructor.
 */
package com.sysalor.quickart.adapter.text;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.quickart.bean.text.TextTemplateBean;
import com.sysalor.quickarte.R;

import java.util.List;

/** The text templates, each shown as its text in its colours. */
public class TextTemplateAdapter extends BaseQuickAdapter<TextTemplateBean, BaseViewHolder> {
    public TextTemplateAdapter(int layoutResId, @Nullable List<TextTemplateBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TextTemplateBean item) {
        TextView text = helper.getView(R.id.tv_template);
        text.setText(item.getText());
        // Colours go in as ARGB ints, so a bean left at 0 shows transparent text or a transparent
        // background.
        text.setTextColor(item.getTextColor());
        text.setBackgroundColor(item.getBackgroundColor());
    }
}
