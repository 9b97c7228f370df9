package com.sysalor.quickart.adapter.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.material.bean.MaterialBean;
import com.sysalor.quickart.view.MaskImageView;
import com.sysalor.quickarte.R;

import com.bumptech.glide.Glide;
import com.sysalor.common.util.DimenUtil;

import java.util.List;

public class EditStickerBannerItemAdapter extends BaseQuickAdapter<MaterialBean.ApplistBean.PicBean, BaseViewHolder> {

    public EditStickerBannerItemAdapter(int layoutResId, @Nullable List<MaterialBean.ApplistBean.PicBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, MaterialBean.ApplistBean.PicBean item) {
        // getPic holds either a path ending in "webp", loaded as is, or a decimal resource id. Any
        // other value makes Integer.valueOf throw NumberFormatException, which is swallowed, and
        // the view is cleared to the placeholder.
        MaskImageView mask = helper.getView(R.id.iv_item_sticker_banner_1_item);
        if (item.getPic().endsWith("webp")) {
            Glide.with(getContext())
                    .load(item.getPic())
                    .placeholder(R.drawable.ic_placeholder)
                    .into(mask);
        } else {
            try {
                int res = Integer.valueOf(item.getPic());
                //本地资源
                Glide.with(getContext())
                        .load(res)
                        .placeholder(R.drawable.ic_placeholder)
                        .into(mask);
            } catch (Exception e){
                Glide.with(getContext()).clear(mask);
                mask.setImageResource(R.drawable.ic_placeholder);
            }
        }
    }
}
