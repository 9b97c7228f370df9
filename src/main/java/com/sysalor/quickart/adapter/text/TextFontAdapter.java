/*
 * Lists fonts for the text editor, drawing each name in its own font, and keeps a single selection
 * across the list. selectItem updates the flags, redraws only the rows whose flag changes, and
 * then passes the chosen font to fontSelectListener. convert reads the flag back to show the mark.
 */
package com.sysalor.quickart.adapter.text;

import android.graphics.Typeface;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.quickart.bean.text.FontBean;
import com.sysalor.quickart.repository.text.TextMaterialGroupLoadUtil;
import com.sysalor.quickarte.R;

import java.util.List;
import java.util.function.Consumer;

/** The text editor's font list: each font's name in its own font, the selected one marked. */
public class TextFontAdapter extends BaseQuickAdapter<FontBean, BaseViewHolder> implements LoadMoreModule {
    /** Told of the font that selectItem selects. */
    public Consumer<FontBean> fontSelectListener;

    public TextFontAdapter(int layoutResId, @Nullable List<FontBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, FontBean item) {
        TextView name = helper.getView(R.id.tv_font);
        name.setText(item.getTitle());
        // Only type 2 fonts that have a path are loaded from file through
        // TextMaterialGroupLoadUtil; every other font shows in the default typeface.
        name.setTypeface(item.getFontType() == 2 && item.getFontPath() != null
                ? TextMaterialGroupLoadUtil.Holder.INSTANCE.load(item.getFontPath()) : Typeface.DEFAULT);
        helper.setVisible(R.id.iv_selected, item.isSelect());
    }

    /** Selects the font at position alone, and tells the listener. */
    public void selectItem(int position) {
        List<FontBean> data = getData();
        for (int i = 0; i < data.size(); i++) {
            // Example: selecting row 2 when row 0 was selected changes rows 0 and 2 only, so only
            // those two are redrawn.
            boolean select = i == position;
            if (data.get(i).isSelect() != select) {
                data.get(i).setSelect(select);
                notifyItemChanged(i);
            }
        }
        // An out-of-range position, such as -1, clears every selection without telling the
        // listener.
        if (fontSelectListener != null && position >= 0 && position < data.size()) {
            fontSelectListener.accept(data.get(position));
        }
    }
}
