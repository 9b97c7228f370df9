// Stand-in for the GL image library's long-press listener (com.hilyfux.gles).
package com.hilyfux.gles.interfaces;

import androidx.appcompat.widget.AppCompatImageView;

public interface OnLongPressListener {
    void onLongPress(AppCompatImageView imageView);

    void onUpOrCancel(AppCompatImageView imageView);
}
