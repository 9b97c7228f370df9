/*
 * Binds each Share entry into a row of the layout given to the constructor, with the entry's name
 * as the title and its icon drawable in the icon view.
 */
package com.sysalor.quickart.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.quickart.bean.Share;
import com.sysalor.quickarte.R;

import java.util.List;

public class BottomShareAdapter extends BaseQuickAdapter<Share, BaseViewHolder> {
    public BottomShareAdapter(int layoutResId, @Nullable List<Share> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(BaseViewHolder helper, Share item) {
        helper.setText(R.id.tv_title, item.getName())
                .setImageDrawable(R.id.iv_icon, item.getIcon());
    }
}
