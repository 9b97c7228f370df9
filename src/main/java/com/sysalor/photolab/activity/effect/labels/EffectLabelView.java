/*
 * Shows one effect label as an icon beside a short tip text. The constructor inflates the row
 * layout into this frame and keeps its icon and text views, then fillForLabel turns a label key
 * into a drawable and a localized string through two parallel switches. Keys other than "hd",
 * "print", "facedetect" and "animation" yield image resource 0 and an empty string, and a null key
 * throws NullPointerException from the string switch.
 */
package com.sysalor.photolab.activity.effect.labels;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalor.photolab.R;

public class EffectLabelView extends FrameLayout
{
    public ImageView labelImage;
    public TextView labelText;

    public EffectLabelView(Context context) {
        super(context);
        createSubviews();
    }

    private void createSubviews()
    {
        // With this view as root, the layout is attached here and the root is returned, so the
        // lookups below search this row's own children.
        View contentView = inflate(getContext(), R.layout.pl_effect_info_label_row, this);
        labelImage = (ImageView) contentView.findViewById(R.id.label_icon);
        labelText = (TextView) contentView.findViewById(R.id.label_text);
    }

    private int getImageForLabel(String label)
    {
        int image;

        switch (label) {
            case "hd":
                image = R.drawable.pl_hd;
                break;
            case "print":
                image = R.mipmap.pl_flag_print;
                break;
            case "facedetect":
                image = R.mipmap.pl_flag_face;
                break;
            case "animation":
                image = R.mipmap.pl_flag_video;
                break;
            // Unknown keys fall through to 0; EffectLabelsView only creates rows for the four
            // known keys.
            default:
                image = 0;
                break;
        }

        return image;
    }

    private String getStringKeyForLabel(String label)
    {
        String value;

        switch (label) {
            case "hd":
                value = getContext().getString(R.string.pl_tip_hd);
                break;
            case "print":
                value = getContext().getString(R.string.pl_tip_print);
                break;
            case "facedetect":
                value = getContext().getString(R.string.pl_tip_face);
                break;
            case "animation":
                value = getContext().getString(R.string.pl_tip_animation);
                break;
            default:
                value = "";
                break;
        }

        return value;
    }

    /**
     * Both children are set from the same key, so the icon and the tip always match.
     */
    public void fillForLabel(String label)
    {
        labelImage.setImageResource(getImageForLabel(label));
        labelText.setText(getStringKeyForLabel(label));
    }
}
