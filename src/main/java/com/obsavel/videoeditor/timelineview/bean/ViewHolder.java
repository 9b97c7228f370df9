package com.obsavel.videoeditor.timelineview.bean;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The timeline adapters' holder: each binds its item in init.
 */
public abstract class ViewHolder extends RecyclerView.ViewHolder {

    public ViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void init(int position);
}
