/*
 * Lays out one EffectLabelView per recognized key in a comma-separated label string.
 * setLabelString stores the string and rebuilds the children, and setupSubviews can rebuild again
 * later. A rebuild removes every child, splits the string on commas and adds a row, in order, for
 * each key that isSupportLabel accepts. labelString must be set before setupSubviews runs.
 */
package com.sysalor.photolab.activity.effect.labels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.sysalor.photolab.R;

public class EffectLabelsView extends LinearLayout
{
    public String labelString;

    public EffectLabelsView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    private void addViewForLabels(String labelsString)
    {
        // split does not trim, so "hd, print" yields "hd" and " print", and only the first is
        // shown; a null string throws NullPointerException here.
        String[] labels = labelsString.split(",");

        for (String label : labels) {
            if(isSupportLabel(label)){
                addView(viewForLabel(label));
            }
        }
    }

    private boolean isSupportLabel(String label)
    {
        int image;

        switch (label) {
            case "hd":
                image = R.mipmap.pl_flag_hd;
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
            default:
                image = 0;
                break;
        }

        // Only zero versus nonzero matters; the chosen id itself is never used.
        return image == 0 ? false : true;
    }

    private View viewForLabel(String label)
    {
        EffectLabelView labelView = new EffectLabelView(getContext());
        labelView.fillForLabel(label);

        return labelView;
    }

    public void setLabelString(String labelString)
    {
        this.labelString = labelString;
        setupSubviews();
    }

    public void setupSubviews() {
        removeAllViews();
        addViewForLabels(labelString);
    }
}
