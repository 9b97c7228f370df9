/*
 * Binds texture entries to a list through BaseMultiItemQuickAdapter and picks a layout by item
 * type: types 1, 2 and 4 share rv_item_texture, and type 3 uses rv_item_texture_line. For a
 * texture cell, convert loads the thumbnail with Glide, colours the title strip and builds the
 * selection frame. All three shapes are driven by the same CornerType ordinal, so the rounding on
 * the image, the title and the frame lines up. Type 3 only toggles a divider. Type 4 is a fixed
 * "more" cell drawn with the same corner rules but without selection or VIP marks.
 */
package com.sysalor.quickart.adapter.edit;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.sysalor.quickart.bean.TextureBean;
import com.sysalor.common.bean.CornerType;
import com.sysalor.quickarte.R;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

import com.bumptech.glide.Glide;
import com.sysalor.common.util.DimenUtil;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class NewTextureAdapter extends BaseMultiItemQuickAdapter<TextureBean, BaseViewHolder> {
    public NewTextureAdapter(@Nullable List<TextureBean> data) {
        super(data);
        addItemType(2, R.layout.rv_item_texture);
        addItemType(1, R.layout.rv_item_texture);
        addItemType(4, R.layout.rv_item_texture);
        addItemType(3, R.layout.rv_item_texture_line);
    }

    /**
     * Builds the Glide corner transform for a thumbnail: ordinal 4 rounds top-left, 5 top-right
     * and 8 both top corners. The radius comes from dimen x9 cast to int, which drops any fraction
     * (13.5px becomes 13). Any other ordinal gets a zero-radius transform, so the image keeps
     * square corners while the transform chain has the same shape in every case.
     */
    public final RoundedCornersTransformation createCornerTransformation(CornerType cornerType){
        float radius = getContext().getResources().getDimension(com.sysalor.common.R.dimen.x9);
        // Only the corner types with ordinal 4, 5 and 8 get rounded corners
        switch (cornerType.ordinal()){
            case 4:
                return new RoundedCornersTransformation((int) radius,0, RoundedCornersTransformation.CornerType.TOP_LEFT);
            case 5:
                return new RoundedCornersTransformation((int) radius,0, RoundedCornersTransformation.CornerType.TOP_RIGHT);
            case 8:
                return new RoundedCornersTransformation((int) radius,0, RoundedCornersTransformation.CornerType.TOP);
        }
        return new RoundedCornersTransformation(0,0, RoundedCornersTransformation.CornerType.ALL);
    }

    /**
     * Paints the title view with the item's colour and rounds the bottom corners on the same side
     * as the thumbnail's rounded top corners, using dimen x8. setCornerRadii takes x/y pairs in
     * the order top-left, top-right, bottom-right, bottom-left. So ordinal 4 fills the last pair
     * (bottom-left), 5 the third (bottom-right) and 8 both; any other ordinal keeps the all-zero
     * array, a plain rectangle.
     */
    public final void applyTextureBackground(TextureBean item,View view){
        @ColorInt int color = item.getTextureTextBackgroundColor();
        // A new drawable per call keeps recycled rows from sharing one mutable background.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setGradientType(GradientDrawable.RECTANGLE);
        float radius = getContext().getResources().getDimension(com.sysalor.common.R.dimen.x8);
        float[] corner = new float[]{0,0,0,0,0,0,0,0};
        CornerType cornerType = item.getCornerType();
        switch (cornerType.ordinal()){
            case 4:
                corner = new float[]{0,0,0,0,0,0,radius,radius};
                break;
            case 5:
                corner = new float[]{0,0,0,0,radius,radius,0,0};
                break;
            case 8:
                corner = new float[]{0,0,0,0,radius,radius,radius,radius};
                break;
        }

        drawable.setCornerRadii(corner);
        view.setBackground(drawable);
    }

    @Override
    public void convert(@NonNull BaseViewHolder helper, TextureBean item) {
        AppCompatImageView ivIcon;
        switch (item.getItemType()){
            case 2:
            case 1: {
                //纹理
                ivIcon = helper.getView(R.id.iv_texture_icon);
                helper.setText(R.id.tv_texture_title, item.getTextureName())
                        .setVisible(R.id.rl_select, item.isSelect())
                        .setVisible(R.id.iv_vip_tag, item.isVipMaterial());//是否为VIP素材

                // CenterCrop runs before the corner transform, so the corners are rounded on the
                // image as already cropped to the view.
                Glide.with(getContext())
                        .load(item.getTextureInterface().getTexture(getContext()))
                        .transform(new CenterCrop(),createCornerTransformation(item.getCornerType()))
                        .into(ivIcon);
                applyTextureBackground(item,helper.getView(R.id.tv_texture_title));

                //选中状态
                CornerType cornerType = item.getCornerType();
                View rlSelect = helper.getView(R.id.rl_select);
                // The selection frame rounds the same top corners as the thumbnail, so ordinal 4
                // gives top-left, 5 top-right and 8 both. It uses the x8 radius, not the
                // thumbnail's x9.
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(ContextCompat.getColor(getContext(), R.color.black_3));
                shape.setGradientType(GradientDrawable.RECTANGLE);
                float radius = getContext().getResources().getDimension(com.sysalor.common.R.dimen.x8);
                // setStroke takes a pixel width, hence the 2dp conversion.
                shape.setStroke(DimenUtil.dp2px(getContext(),2), ContextCompat.getColor(getContext(), com.sysalor.loginUi.R.color.colorAccent));
                float[] corner = new float[]{0,0,0,0,0,0,0,0};
                switch (cornerType.ordinal()){
                    case 4:
                        corner = new float[]{radius,radius,0,0,0,0,0,0};
                        break;
                    case 5:
                        corner = new float[]{0,0,radius,radius,0,0,0,0};
                        break;
                    case 8:
                        corner = new float[]{radius,radius,radius,radius,0,0,0,0};
                        break;
                }
                shape.setCornerRadii(corner);
                rlSelect.setBackground(shape);
                break;
            }
            case 3:
                helper.setVisible(R.id.line,item.isShowLine());
                break;
            case 4:
                //更多
                ivIcon = helper.getView(R.id.iv_texture_icon);
                Glide.with(getContext())
                        .load(R.drawable.ic_texture_more)
                        .transform(new CenterCrop(),createCornerTransformation(item.getCornerType()))
                        .into(ivIcon);
                // The "more" tile hides its select and VIP marks whatever the bean's flags say.
                helper.setText(R.id.tv_texture_title, item.getTextureName())
                        .setVisible(R.id.iv_select, false)
                        .setVisible(R.id.iv_vip_tag, false);
                applyTextureBackground(item,helper.getView(R.id.tv_texture_title));
                break;
        }
    }
}
