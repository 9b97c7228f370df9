/*
 * Turns a list of IconTextListItem into list rows, each showing an icon resource and a text line
 * from the pl_source_picker_item layout. Item ids come from each item's own id field rather than
 * from its position.
 */
package com.sysalor.photolab.activity.effect.sourcepicker.icontextlistadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalor.photolab.R;

import java.util.List;

public class IconTextListAdapter extends BaseAdapter {
    public Context _context;
    public List<IconTextListItem> _dataList;

    public IconTextListAdapter(Context context, List<IconTextListItem> dataList) {
        _context = context;
        _dataList = dataList;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, but getItem and getItemId would still fail on one.
        if (_dataList != null)
            return _dataList.size();

        return 0;
    }

    @Override
    public IconTextListItem getItem(int position) {
        return _dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the item's own id, such as 101 for the camera, instead of the position.
        return _dataList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconTextListItem item = getItem(position);
        // A new row is inflated on every call and convertView is never reused; the parent is
        // passed only to resolve layout params, without attaching.
        View view = LayoutInflater.from(_context).inflate(R.layout.pl_source_picker_item, parent, false);
        TextView text = (TextView) view.findViewById(R.id.text);
        ImageView icon = (ImageView) view.findViewById(R.id.icon);
        icon.setImageResource(item.getIconId());
        text.setText(item.getText());
        return view;
    }
}
