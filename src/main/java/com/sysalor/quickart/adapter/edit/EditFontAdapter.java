/*
 * Shows each font choice as a text row drawn in that font's own typeface. Colours mark the
 * selected row and a tag marks VIP fonts.
 */
package com.sysalor.quickart.adapter.edit;

import android.graphics.Typeface;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.quickarte.R;

public class EditFontAdapter extends BaseQuickAdapter<MaterialBean, BaseViewHolder> {

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MaterialBean item) {
        // Selected rows get white text on app_green and other rows get app_black on white, so both
        // colours are set on every bind.
        AppCompatTextView appCompatTextView = helper.getView(R.id.tv_item_edit_font);
        if (item.isSelected()) {
            appCompatTextView.setTextColor(ContextCompat.getColor(getContext(), com.sysalor.loginUi.R.color.white));
            appCompatTextView.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.app_green));
        } else {
            appCompatTextView.setTextColor(ContextCompat.getColor(getContext(), R.color.app_black));
            appCompatTextView.setBackgroundColor(ContextCompat.getColor(getContext(), com.sysalor.loginUi.R.color.white));
        }
        // setGone with the negated flag keeps the VIP tag only for VIP materials.
        helper.setGone(R.id.iv_vip_tag, !item.isVipMaterial());
        // This reads the first picture of the first applist entry outside the try below, so an
        // empty list throws out of convert.
        MaterialBean.ApplistBean.PicBean pic = item.getApplist().get(0).getPiclist().get(0);
        appCompatTextView.setText(item.getSubjectBaoDescription());
        // 加载字体
        try {
            Typeface tf;
            // The path picks the source: a "fonts/" prefix means an app asset, the literal
            // DEFAULT_FONT means Typeface.DEFAULT, and anything else is a file path. Any
            // exception, including a null path failing startsWith, skips setTypeface.
            if (pic.getPic().startsWith("fonts/")) {
                //assets 字体
                tf = Typeface.createFromAsset(getContext().getAssets(), pic.getPic());
            } else {
                if ("DEFAULT_FONT".equals(pic.getPic())) {
                    //默认字体
                    tf = Typeface.DEFAULT;
                } else {
                    tf = Typeface.createFromFile(pic.getPic());
                }
            }
            appCompatTextView.setTypeface(tf);
        } catch (Exception e) {
            //保持原字体
        }
    }

    /**
     * Being protected, the constructor can only be called from subclasses or code in this package.
     * The layout is fixed and no initial list is passed.
     */
    protected EditFontAdapter() {
        super(R.layout.item_edit_font);
    }
}
