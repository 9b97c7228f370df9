/*
 * Adapts the sorted size entries for the size spinner. The closed spinner and its dropdown each
 * inflate their own layout, so the superclass gets resource 0. Both show the size's title and
 * "width x height", and getPosition finds an entry by key.
 */
package com.sysalor.photolab.activity.result;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.sysalor.photolab.R;
import com.sysalor.photolab.data.model.json.EffectRequestResponseSizeJson;

import java.util.List;

public class SizePickerAdapter extends ArrayAdapter<EffectRequestResponseSizeJson> {
    public SizePickerAdapter(@NonNull Context context, List<EffectRequestResponseSizeJson> objects) {
        super(context, 0, objects);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getView(R.layout.pl_size_picker_item, position, convertView);
    }

    /**
     * Linear search by key; returns -1 when no entry matches. The key must not be null.
     */
    public int getPosition(String key) {
        for (int i = 0; i < getCount(); i++) {
            if (key.equals(getItem(i).getKey())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getView(R.layout.pl_size_picker_view, position, convertView);
    }

    /**
     * Reuses convertView when given, else inflates resource. An entry 1920 wide and 1080 high
     * reads "1920 x 1080". The arrow exists only in some layouts, and is hidden when there is just
     * one size.
     */
    @NonNull
    public View getView(int resource, int position, View convertView) {
        View resultView = convertView;
        if (resultView == null) {
            resultView = View.inflate(getContext(), resource, null);
        }

        EffectRequestResponseSizeJson size = getItem(position);
        TextView sizeSizeTextView = resultView.findViewById(R.id.size_size);
        ImageView sizeArrowView = resultView.findViewById(R.id.size_arrow);
        TextView sizeNameTextView = resultView.findViewById(R.id.size_name);

        sizeNameTextView.setText(size.getTitle());
        sizeSizeTextView.setText(size.getWidth() + " x " + size.getHeight());
        if (sizeArrowView != null && getCount() == 1) {
            sizeArrowView.setVisibility(View.INVISIBLE);
        }

        return resultView;
    }
}
