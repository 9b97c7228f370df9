package com.sysalor.quickart.texture;

import android.content.Context;
import android.graphics.Bitmap;

import com.sysalor.common.util.BitmapUtil;

/** A built-in texture: its icon for the list and its picture to blend, both drawables. */
public class ResourceTexture implements TextureInterface {
    public final int icon;
    public final int sourceId;

    public ResourceTexture(int icon, int sourceId) {
        this.icon = icon;
        this.sourceId = sourceId;
    }

    @Override
    public Object getTexture(Context context) {
        return icon;
    }

    @Override
    public Bitmap getBitmap(Context context) {
        return BitmapUtil.decodeResource(context, sourceId);
    }
}
