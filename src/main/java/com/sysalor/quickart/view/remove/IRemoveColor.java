package com.sysalor.quickart.view.remove;

import android.graphics.Paint;

/** What an item paints with: a plain colour or a picture (a shader). */
public interface IRemoveColor {
    void config(IRemoveItem item, Paint paint);
}
