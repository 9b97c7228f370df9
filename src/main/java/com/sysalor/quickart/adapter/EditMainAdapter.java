/*
 * Binds edit tools to rows made of an icon and a label. Both views are marked selected from the
 * item's flag, so state-dependent drawables and text colours follow it.
 */
package com.sysalor.quickart.adapter;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.common.util.ResourcesUtil;
import com.sysalor.common.util.ViewUtil;
import com.sysalor.quickart.bean.EditTool;
import com.sysalor.quickarte.R;

import java.util.List;

public class EditMainAdapter extends BaseQuickAdapter<EditTool, BaseViewHolder> {
    public EditMainAdapter(@Nullable List<EditTool> data) {
        super(R.layout.item_edit_main, data);
    }

    @Override
    public void convert(BaseViewHolder helper, EditTool item) {
        // getLayoutPosition is compared with getItemCount() - 1, so with five items only position
        // 4 counts as last. The last row gets only the x11 offset, while the other rows also get
        // the x5 offset as the third margin argument.
        if (helper.getLayoutPosition() == getItemCount() - 1) {
            ViewUtil.setMargins(helper.itemView, 0, ResourcesUtil.getDimensionPixelOffset(getContext(), com.sysalor.common.R.dimen.x11), 0, 0);
        } else {
            ViewUtil.setMargins(helper.itemView, 0, ResourcesUtil.getDimensionPixelOffset(getContext(), com.sysalor.common.R.dimen.x11), ResourcesUtil.getDimensionPixelOffset(getContext(), com.sysalor.common.R.dimen.x5), 0);
        }
        AppCompatImageView imageView = helper.getView(R.id.iv);
        AppCompatTextView textView = helper.getView(R.id.tv);
        imageView.setImageResource(item.getIcon());
        imageView.setSelected(item.isSelected());
        textView.setText(item.getName());
        textView.setSelected(item.isSelected());
    }
}
